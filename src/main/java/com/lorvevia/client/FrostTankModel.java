/*
 * Builds the frost tank's baked model by giving Create's FluidTankModel three connected-texture
 * sheets, one each for side, top and inner faces, all created once as static fields. create wraps
 * an existing baked model, reaches FluidTankModel's constructor by reflection, and turns any
 * reflection failure into an IllegalStateException.
 */
package com.lorvevia.client;

import com.lorvevia.Lorvevia;
import com.simibubi.create.content.fluids.tank.FluidTankModel;
import com.simibubi.create.foundation.block.connected.AllCTTypes;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.CTSpriteShifter;

import net.minecraft.client.resources.model.BakedModel;

/** Frost tank model: Create's fluid tank model with the frost tank's connected-texture sheets. */
public final class FrostTankModel {
    private FrostTankModel() {}

    private static final CTSpriteShiftEntry SIDE = sheet("frost_tank");
    private static final CTSpriteShiftEntry TOP = sheet("frost_tank_top");
    private static final CTSpriteShiftEntry INNER = sheet("frost_tank_inner");

    /**
     * Each sheet pairs a base texture with a "_connected" one; for example, "frost_tank_top" maps
     * to block/frost_tank/frost_tank_top and block/frost_tank/frost_tank_top_connected.
     */
    private static CTSpriteShiftEntry sheet(String name) {
        return CTSpriteShifter.getCT(AllCTTypes.RECTANGLE,
                Lorvevia.id("block/frost_tank/" + name),
                Lorvevia.id("block/frost_tank/" + name + "_connected"));
    }

    public static FluidTankModel create(BakedModel original) {
        // The constructor taking the sheets is not accessible, so it is reached by reflection.
        try {
            // The lookup needs these exact parameter types in this order, so a changed signature
            // throws NoSuchMethodException.
            var c = FluidTankModel.class.getDeclaredConstructor(
                    BakedModel.class, CTSpriteShiftEntry.class, CTSpriteShiftEntry.class, CTSpriteShiftEntry.class);
            c.setAccessible(true);
            // The sheets are passed in the same order as the parameter types: side, top, inner.
            return c.newInstance(original, SIDE, TOP, INNER);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an unchecked exception, so model creation stops with
            // this message instead of going on without a model.
            throw new IllegalStateException("Create's tank model changed", e);
        }
    }
}
