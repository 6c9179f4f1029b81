// Stand-in for Minecraft's ClientLevel (only what Lorvevia calls).
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/** The client's copy of a level, filled by the host. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registries, RecipeManager recipes, long seed) {
        super(dimension, true, registries, recipes, seed);
    }
}
