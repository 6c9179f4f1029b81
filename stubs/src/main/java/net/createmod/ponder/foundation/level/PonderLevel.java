// Stand-in for Ponder's PonderLevel (only what Lorvevia calls).
package net.createmod.ponder.foundation.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/** The client-side level a scene plays in: one chunk at the origin, which holds every scene's base plate. */
public class PonderLevel extends Level {
    public PonderLevel(RegistryAccess registries, RecipeManager recipes) {
        super(ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
                ResourceLocation.fromNamespaceAndPath("ponder", "scene")), true, registries, recipes, 0L);
        getChunkSource().load(0, 0);
    }
}
