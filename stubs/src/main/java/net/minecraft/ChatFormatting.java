// Stand-in for Minecraft's ChatFormatting (only what Lorvevia calls).
package net.minecraft;

/** Text colours; the stand-in records them on components and draws nothing. */
public enum ChatFormatting {
    /**
     * Nine of Minecraft's values; it has more.
     */
    BLUE,
    GREEN,
    AQUA,
    RED,
    GOLD,
    YELLOW,
    GRAY,
    DARK_GRAY,
    WHITE
}
