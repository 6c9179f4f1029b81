// Stand-in for Minecraft's MoverType (only what Lorvevia calls).
package net.minecraft.world.entity;

/** What makes an entity move. */
public enum MoverType {
    /**
     * Minecraft's enum also has piston and shulker movers.
     */
    SELF,
    /** The move a player's client reports. */
    PLAYER
}
