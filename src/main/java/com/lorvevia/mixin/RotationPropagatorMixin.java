/*
 * Hooks Create's RotationPropagator while a new speed source spreads to a neighbour: each read of
 * the maximum-speed config value there is routed through Overspeed.limitFor, together with both
 * block entities and both speeds taken from the method's locals. Overspeed decides the limit; this
 * mixin only supplies the inputs.
 */
package com.lorvevia.mixin;

import com.lorvevia.overspeed.Overspeed;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.kinetics.RotationPropagator;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.createmod.catnip.config.ConfigBase;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Lets kinetic blocks in a cold room pass Create's speed limit, as {@link Overspeed} allows. */
@Mixin(value = RotationPropagator.class, remap = false)
public abstract class RotationPropagatorMixin {

	/**
	 * Wraps each read of Create's maximum rotation speed while a new source's speed is handed on,
	 * so the limit checked is the one the connection between the two blocks is allowed.
	 */
	@WrapOperation(
		method = "propagateNewSource",
		at = @At(
			value = "INVOKE",
			target = "Lnet/createmod/catnip/config/ConfigBase$ConfigInt;get()Ljava/lang/Object;"
		),
		// optional: without this target machines keep Create's limit everywhere
		require = 0
	)
	private static Object lorvevia$coldLimit(ConfigBase.ConfigInt limit, Operation<Object> original,
		@Local(argsOnly = true) KineticBlockEntity current, @Local(ordinal = 1) KineticBlockEntity neighbour,
		@Local(ordinal = 2) float newSpeed, @Local(ordinal = 3) float oppositeSpeed) {
		// The original config read still runs, so Create's own limit is always computed and handed
		// over as the base value; whatever limitFor returns replaces the boxed value Create
		// compares speeds against.
		return Overspeed.limitFor(original.call(limit), current, neighbour, newSpeed, oppositeSpeed);
	}
}
