// Stand-in for Minecraft's PlainTextContents (only what Lorvevia calls).
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/** Literal text. */
public record PlainTextContents(String text) implements ComponentContents {
}
