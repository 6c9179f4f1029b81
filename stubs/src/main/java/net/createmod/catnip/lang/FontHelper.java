// Stand-in for Catnip's FontHelper (only what Lorvevia calls).
package net.createmod.catnip.lang;

import net.minecraft.ChatFormatting;

/** Text styling helpers. */
public final class FontHelper {
    private FontHelper() {}

    /** The two colours of a styled description: plain text and highlighted text. */
    public record Palette(ChatFormatting primary, ChatFormatting highlight) {
        public static final Palette STANDARD_CREATE = new Palette(ChatFormatting.GRAY, ChatFormatting.GOLD);
    }
}
