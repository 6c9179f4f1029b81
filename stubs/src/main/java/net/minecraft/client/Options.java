// Stand-in for Minecraft's Options (only what Lorvevia calls).
package net.minecraft.client;

/** The player's settings. */
public class Options {
    /** F1: the HUD is hidden. */
    public boolean hideGui;
}
