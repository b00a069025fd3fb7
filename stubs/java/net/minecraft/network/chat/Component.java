// Stand-in for Minecraft's Component (the host is not served): a plain chat text.
package net.minecraft.network.chat;

/**
 * A chat message; only plain text.
 */
public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }
}
