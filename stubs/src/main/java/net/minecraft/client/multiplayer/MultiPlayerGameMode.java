// Stand-in for Minecraft's MultiPlayerGameMode (only what Lorvevia calls).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

/** The client's side of the player's game mode. */
public class MultiPlayerGameMode {
    private GameType mode;

    public MultiPlayerGameMode(GameType mode) {
        this.mode = mode;
    }

    public GameType getPlayerMode() {
        return mode;
    }

}
