// Stand-in for Minecraft's ComponentContents (only what Lorvevia calls).
package net.minecraft.network.chat;

/** What a component holds before its siblings: literal text or a translation. */
public interface ComponentContents {
}
