// Stand-in for Minecraft's LightLayer (only what Lorvevia calls).
package net.minecraft.world.level;

/** A kind of light; the stand-in computes block light (from light-giving blocks) only. */
public enum LightLayer {
    /**
     * Minecraft's LightLayer also has SKY.
     */
    BLOCK
}
