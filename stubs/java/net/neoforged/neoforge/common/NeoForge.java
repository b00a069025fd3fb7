// Stand-in for NeoForge's NeoForge class (the loader is not served): the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.EventBus;

/**
 * Holds the bus for game events such as server start and command registration.
 */
public class NeoForge {
    public static final EventBus EVENT_BUS = new EventBus();
}
