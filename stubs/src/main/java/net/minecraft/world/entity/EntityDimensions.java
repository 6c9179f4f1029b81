// Stand-in for Minecraft's EntityDimensions (only what Lorvevia calls).
package net.minecraft.world.entity;

/** An entity's box size: width across (x and z) and height. */
public record EntityDimensions(float width, float height) {
}
