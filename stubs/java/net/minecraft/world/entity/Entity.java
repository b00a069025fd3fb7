// Stand-in for Minecraft's Entity (the host is not served): what a command source may stand for.
package net.minecraft.world.entity;

/**
 * Anything in the world; here only the base of ServerPlayer.
 */
public class Entity {
}
