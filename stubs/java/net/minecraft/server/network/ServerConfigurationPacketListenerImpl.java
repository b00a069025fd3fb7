// Stand-in for Minecraft's ServerConfigurationPacketListenerImpl (the host is not served): a joining connection.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundClientInformationPacket;
import net.minecraft.server.level.ClientInformation;

/**
 * The connection of a player in the configuration phase, before it is in the world.
 */
public class ServerConfigurationPacketListenerImpl {
    private final GameProfile gameProfile;
    private ClientInformation clientInformation;
    private Component disconnectReason;

    public ServerConfigurationPacketListenerImpl(GameProfile gameProfile) {
        this.gameProfile = gameProfile;
    }

    public void handleClientInformation(ServerboundClientInformationPacket packet) {
        clientInformation = packet.information();
    }

    /**
     * Only records the reason, unlike Minecraft, which also closes the connection.
     */
    public void disconnect(Component reason) {
        disconnectReason = reason;
    }

    public ClientInformation getClientInformation() {
        return clientInformation;
    }

    /** {@code null} while the connection is open. */
    public Component getDisconnectReason() {
        return disconnectReason;
    }
}
