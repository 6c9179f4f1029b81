// Stand-in for Minecraft's GameType (only what Lorvevia calls).
package net.minecraft.world.level;

/** A player's game mode. */
public enum GameType {
    /**
     * Minecraft's GameType also has ADVENTURE, which is missing here.
     */
    SURVIVAL,
    CREATIVE,
    SPECTATOR
}
