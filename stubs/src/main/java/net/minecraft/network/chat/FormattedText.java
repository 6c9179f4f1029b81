// Stand-in for Minecraft's FormattedText (only what Lorvevia calls).
package net.minecraft.network.chat;

/** Plain text cut from a component. */
public interface FormattedText {
    String getString();

    static FormattedText of(String text) {
        return () -> text;
    }
}
