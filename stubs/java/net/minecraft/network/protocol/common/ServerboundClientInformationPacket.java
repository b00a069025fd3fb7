// Stand-in for Minecraft's ServerboundClientInformationPacket (the host is not served): the client's settings.
package net.minecraft.network.protocol.common;

import net.minecraft.server.level.ClientInformation;

/**
 * Sent by a joining client with its settings.
 */
public record ServerboundClientInformationPacket(ClientInformation information) {
}
