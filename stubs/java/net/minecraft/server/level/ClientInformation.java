// Stand-in for Minecraft's ClientInformation (the host is not served): the client's language only.
package net.minecraft.server.level;

/**
 * A client's settings, such as {@code "ru_ru"} for its language.
 */
public record ClientInformation(String language) {
}
