// Stand-in for Mojang's authlib GameProfile, which Maven Central does not serve: the player's name only.
package com.mojang.authlib;

/**
 * The profile of a connecting player.
 */
public class GameProfile {
    private final String name;

    public GameProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
