package com.lorvevia.mixin;

import com.lorvevia.overspeed.ColdStress;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scales a kinetic block entity's applied stress by its {@link ColdStress} step.
 *
 * <p>{@code require} is 0, so without {@code calculateStressApplied} the feature idles.
 */
@Mixin(value = KineticBlockEntity.class, priority = 1500, remap = false)
public abstract class KineticStressMixin {

	@Shadow
	protected float lastStressApplied;

	/**
	 * A step of 0 means no cold, and the stress is then passed through untouched.
	 */
	@Unique
	private int lorvevia$coldStep;

	@ModifyReturnValue(method = "calculateStressApplied", at = @At("RETURN"), require = 0)
	private float lorvevia$coldStress(float stress) {
		if (lorvevia$coldStep == ColdStress.NONE)
			return stress;
		// For example, a factor of 0.5 turns a stress of 8 into 4.
		float reduced = stress * ColdStress.factor(lorvevia$coldStep);
		// The stored field is kept equal to the reduced value that is returned.
		lastStressApplied = reduced;
		return reduced;
	}

	/**
	 * Re-checks the cold step on the server whenever {@link ColdStress} says it is due,
	 * and applies it when it changed.
	 */
	@Inject(method = "tick", at = @At("HEAD"), require = 0)
	private void lorvevia$checkColdStep(CallbackInfo ci) {
		KineticBlockEntity self = (KineticBlockEntity) (Object) this;
		// Only the server decides the step, and clients get it through write and read.
		if (!(self.getLevel() instanceof ServerLevel level))
			return;
		if (!ColdStress.due(level, self))
			return;
		int step = ColdStress.stepFor(level, self);
		// Only a change in the step triggers ColdStress.apply. A repeated step does nothing.
		if (step != lorvevia$coldStep) {
			lorvevia$coldStep = step;
			ColdStress.apply(self);
		}
	}

	/**
	 * Syncs the step to the client; a step of 0 is not written.
	 */
	@Inject(method = "write", at = @At("RETURN"), require = 0)
	private void lorvevia$writeColdStep(CompoundTag tag, HolderLookup.Provider registries,
		boolean clientPacket, CallbackInfo ci) {
		// The step is written only into client packets and is never saved with the world.
		if (clientPacket && lorvevia$coldStep != ColdStress.NONE)
			tag.putByte("lorvevia:cold_stress", (byte) lorvevia$coldStep);
	}

	@Inject(method = "read", at = @At("RETURN"), require = 0)
	private void lorvevia$readColdStep(CompoundTag tag, HolderLookup.Provider registries,
		boolean clientPacket, CallbackInfo ci) {
		// A missing key reads as 0, so an unwritten step of 0 resets the client to 0.
		if (clientPacket)
			lorvevia$coldStep = tag.getByte("lorvevia:cold_stress");
	}
}
