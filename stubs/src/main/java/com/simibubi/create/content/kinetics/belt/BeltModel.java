// Stand-in for Create's BeltModel (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.belt;

import net.neoforged.neoforge.client.model.data.ModelProperty;

/** The model data keys of a belt segment: its casing and whether the casing has a cover. */
public final class BeltModel {
    public static final ModelProperty<BeltBlockEntity.CasingType> CASING_PROPERTY = new ModelProperty<>();
    public static final ModelProperty<Boolean> COVER_PROPERTY = new ModelProperty<>();

    private BeltModel() {}
}
