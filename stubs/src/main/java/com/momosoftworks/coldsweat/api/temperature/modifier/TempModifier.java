// Stand-in for Cold Sweat's TempModifier (only what Lorvevia calls).
package com.momosoftworks.coldsweat.api.temperature.modifier;

import com.momosoftworks.coldsweat.api.util.Temperature;

import java.util.function.Function;

import net.minecraft.world.entity.LivingEntity;

/** One step of an entity's temperature chain: turns the temperature so far into a new one. */
public abstract class TempModifier {
    private int tickRate = 1;

    /** The operation this modifier applies to the trait's temperature, worked out for the entity. */
    protected abstract Function<Double, Double> calculate(LivingEntity entity, Temperature.Trait trait);

    private Function<Double, Double> operation;
    private int age;

    /** Applies the operation to the temperature so far; it is worked out again for the entity every tickRate calls. */
    public double update(LivingEntity entity, Temperature.Trait trait, double temperature) {
        if (operation == null || ++age >= tickRate) {
            operation = calculate(entity, trait);
            age = 0;
        }
        return operation.apply(temperature);
    }

    /** How often, in ticks, the operation is worked out again. */
    public TempModifier tickRate(int ticks) {
        this.tickRate = Math.max(1, ticks);
        return this;
    }
}
