// Stand-in for Minecraft's Abilities (only what Lorvevia calls).
package net.minecraft.world.entity.player;

/** A player's game-mode abilities. */
public class Abilities {
    /** Takes no damage (creative). */
    public boolean invulnerable;
    /** Places and breaks without using items up (creative). */
    public boolean instabuild;
}
