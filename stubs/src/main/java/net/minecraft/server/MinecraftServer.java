// Stand-in for Minecraft's MinecraftServer (only what Lorvevia calls).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

/** The server: its registries and recipes, its levels, its players and its tick count. */
public class MinecraftServer {
    private final RegistryAccess registries;
    private final RecipeManager recipes;
    private final PlayerList playerList = new PlayerList();
    private final List<ServerLevel> levels = new ArrayList<>();
    private int tickCount;

    public MinecraftServer(RegistryAccess registries, RecipeManager recipes) {
        this.registries = registries;
        this.recipes = recipes;
    }

    public RegistryAccess registryAccess() {
        return registries;
    }

    public RecipeManager getRecipeManager() {
        return recipes;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Host side: counts one server tick (the host runs the tick's work). */
    public void tickServer() {
        tickCount++;
    }

    /** Host side: adds a level to this server. */
    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

}
