// Stand-in for Create's AllPartialModels (only what Lorvevia calls).
package com.simibubi.create;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

/** Model parts Create draws with. */
public final class AllPartialModels {
    private AllPartialModels() {}

    public static final PartialModel SHAFT =
            PartialModel.of(ResourceLocation.fromNamespaceAndPath("create", "block/shaft"));
    public static final PartialModel SHAFT_HALF =
            PartialModel.of(ResourceLocation.fromNamespaceAndPath("create", "block/shaft_half"));
    public static final PartialModel SHAFTLESS_COGWHEEL =
            PartialModel.of(ResourceLocation.fromNamespaceAndPath("create", "block/cogwheel_shaftless"));
}
