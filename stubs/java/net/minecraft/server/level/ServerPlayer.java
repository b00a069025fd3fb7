// Stand-in for Minecraft's ServerPlayer (the host is not served): an online player and its language.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

/**
 * A player who has joined.
 */
public class ServerPlayer extends Entity {
    private final String language;

    public ServerPlayer(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
