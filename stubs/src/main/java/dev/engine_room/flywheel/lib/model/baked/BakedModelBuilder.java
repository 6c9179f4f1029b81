// Stand-in for Flywheel's BakedModelBuilder (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.model.baked;

import dev.engine_room.flywheel.api.material.Material;
import dev.engine_room.flywheel.api.model.Model;

import java.util.function.BiFunction;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;

import org.jetbrains.annotations.Nullable;

/** Turns a baked model into an instanceable model, choosing a material per render layer and shading. */
public final class BakedModelBuilder {
    @Nullable private final BakedModel bakedModel;
    @Nullable private BiFunction<RenderType, Boolean, Material> materialFunc;

    public BakedModelBuilder(@Nullable BakedModel bakedModel) {
        this.bakedModel = bakedModel;
    }

    public BakedModelBuilder materialFunc(BiFunction<RenderType, Boolean, Material> materialFunc) {
        this.materialFunc = materialFunc;
        return this;
    }

    public Model build() {
        // Only keeps the baked model and material function, unlike Flywheel, whose build turns the
        // baked quads into meshes.
        return new Built(bakedModel, materialFunc);
    }

    private record Built(@Nullable BakedModel bakedModel, @Nullable BiFunction<RenderType, Boolean, Material> materialFunc)
            implements Model {
    }
}
