// Stand-in for Minecraft's PlayerList (the host is not served): the operators.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.Set;

/**
 * Knows which names are operators.
 */
public class PlayerList {
    private final Set<String> ops = new HashSet<>();

    public void op(String name) {
        ops.add(name);
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getName());
    }
}
