// Stand-in for Flywheel's PartialModel (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.model.baked;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** A model loaded by id outside any block state; one per id. Its baked form is set when models bake. */
public final class PartialModel {
    private static final Map<ResourceLocation, PartialModel> ALL = new ConcurrentHashMap<>();

    private final ResourceLocation modelLocation;
    @Nullable BakedModel bakedModel;

    private PartialModel(ResourceLocation modelLocation) {
        this.modelLocation = modelLocation;
    }

    public static PartialModel of(ResourceLocation modelLocation) {
        return ALL.computeIfAbsent(modelLocation, PartialModel::new);
    }

    public ResourceLocation modelLocation() {
        return modelLocation;
    }

    /** The baked model, or null before models have baked (the stand-in bakes none). */
    @Nullable
    public BakedModel get() {
        return bakedModel;
    }

    @Override
    public String toString() { return "PartialModel[" + modelLocation + "]"; }
}
