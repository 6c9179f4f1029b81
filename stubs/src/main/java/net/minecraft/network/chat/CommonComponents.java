// Stand-in for Minecraft's CommonComponents (only what Lorvevia calls).
package net.minecraft.network.chat;

/** Texts used in many places. */
public final class CommonComponents {
    private CommonComponents() {}

    /** No text, e.g. a blank tooltip line. */
    public static final Component EMPTY = Component.empty();
}
