// Stand-in for Minecraft's ModelManager (only what Lorvevia calls).
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** The baked models and texture atlases of the last resource load; an unknown model id gives the missing model. */
public class ModelManager {
    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final BakedModel missing = new BakedModel() {
        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
            // This missing model has no quads, unlike Minecraft's, which draws a textured cube.
            return List.of();
        }

        @Override
        public boolean isGui3d() {
            return false;
        }

        @Override
        public boolean isCustomRenderer() {
            return false;
        }
    };

    public BakedModel getModel(ModelResourceLocation id) {
        return models.getOrDefault(id, missing);
    }

    public BakedModel getMissingModel() {
        return missing;
    }

    public TextureAtlas getAtlas(ResourceLocation location) {
        // An unknown location makes a new empty atlas here, unlike Minecraft, which knows only the
        // atlases it was built with.
        return atlases.computeIfAbsent(location, TextureAtlas::new);
    }

    /** Host side: the models a resource load baked, in place of the last ones. */
    public void setModels(Map<ModelResourceLocation, BakedModel> baked) {
        models.clear();
        models.putAll(baked);
    }
}
