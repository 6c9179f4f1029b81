/*
 * Brackets the tiered fan's applyProcessing for each item entity: ColdProcessing.enter runs at its
 * start and ColdProcessing.leave on its return. A static per-thread flag records whether this
 * mixin has a context open, which keeps enter and leave paired across calls.
 */
package com.lorvevia.mixin.greate;

import com.lorvevia.content.cold.ColdProcessing;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;

import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Opens a cold processing context for each item entity the tiered fan processes and
// closes it when that processing returns.
@Pseudo
@Mixin(targets = "electrolyte.greate.content.kinetics.fan.TieredFanProcessing", remap = false)
public abstract class GreateFanMixin {

    /**
     * Descriptor of applyProcessing with the time, the item entity, the processing type, the tier
     * and the tiered fan. Both injections depend on it matching exactly.
     */
    private static final String ON_THE_GROUND = "applyProcessing(FLnet/minecraft/world/entity/item/ItemEntity;Lcom/simibubi/create/content/kinetics/fan/processing/FanProcessingType;ILelectrolyte/greate/content/kinetics/fan/TieredEncasedFanBlockEntity;)Z";

    // Whether this thread currently has a context open.
    private static final ThreadLocal<Boolean> OPEN = ThreadLocal.withInitial(() -> false);

    @Inject(method = ON_THE_GROUND, remap = false, require = 0, at = @At("HEAD"))
    private static void lorvevia$coldContext(float time, ItemEntity entity, FanProcessingType type,
                                               int tier, @Coerce Object fan, CallbackInfoReturnable<Boolean> cir) {
        // A RETURN injection does not run when the method throws, so a flag still set here means
        // an earlier context was never closed, and it is left first. A recursive call also lands
        // here and closes the outer context.
        if (OPEN.get())
            ColdProcessing.leave();
        ColdProcessing.enter(entity.m_9236_(), entity.m_20183_(), entity.m_32055_());
        OPEN.set(true);
    }

    @Inject(method = ON_THE_GROUND, remap = false, require = 0, at = @At("RETURN"))
    private static void lorvevia$coldContextEnd(float time, ItemEntity entity, FanProcessingType type,
                                                  int tier, @Coerce Object fan, CallbackInfoReturnable<Boolean> cir) {
        // Only closes when a context is open. After a recursive call the inner return has already
        // cleared the flag, so the outer return does nothing.
        if (OPEN.get()) {
            ColdProcessing.leave();
            OPEN.set(false);
        }
    }
}
