// Stand-in for Minecraft's FormattedCharSequence (only what Lorvevia calls).
package net.minecraft.util;

/** A line of text ready to draw, in visual order. */
public record FormattedCharSequence(String text) {
}
