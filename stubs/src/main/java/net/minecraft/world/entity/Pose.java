// Stand-in for Minecraft's Pose (only what Lorvevia calls).
package net.minecraft.world.entity;

/** How an entity holds itself; its size may depend on it. */
public enum Pose {
    /**
     * Minecraft's Pose also has swimming, sleeping and other poses.
     */
    STANDING,
    CROUCHING
}
