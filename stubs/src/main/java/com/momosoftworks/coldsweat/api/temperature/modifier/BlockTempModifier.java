// Stand-in for Cold Sweat's BlockTempModifier (only what Lorvevia calls).
package com.momosoftworks.coldsweat.api.temperature.modifier;

import com.momosoftworks.coldsweat.api.util.Temperature;

import java.util.function.Function;

import net.minecraft.world.entity.LivingEntity;

/** The modifier for nearby heating and cooling blocks; the stand-in's world has none, so it adds 0. */
public class BlockTempModifier extends TempModifier {
    @Override
    protected Function<Double, Double> calculate(LivingEntity entity, Temperature.Trait trait) {
        return temperature -> temperature;
    }
}
