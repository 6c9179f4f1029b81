// Stand-in for Minecraft's BlockAndTintGetter (only what Lorvevia calls).
package net.minecraft.world.level;

/**
 * Declares nothing of its own, unlike Minecraft's, which adds shade, light engine and tint
 * queries.
 */
public interface BlockAndTintGetter extends BlockGetter {
}
