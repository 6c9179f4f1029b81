package com.lorvevia.mixin;

import com.lorvevia.registry.FwFluids;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.foundation.fluid.SmartFluidTank;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Create's own fluid tanks refuse Frosium.
@Mixin(value = FluidTankBlockEntity.class, remap = false)
public abstract class CreateTankMixin {

    /**
     * Runs after createInventory has built the tank, so the validator goes onto the tank that is
     * returned. A null return is passed through unchanged. Remap is off because the target is
     * Create code.
     */
    @Inject(method = "createInventory", at = @At("RETURN"), remap = false)
    private void lorvevia$refuseFrosium(CallbackInfoReturnable<SmartFluidTank> cir) {
        // Only the plain tank class gets the validator; subclasses keep their own behaviour.
        SmartFluidTank tank = cir.getReturnValue();
        if (tank != null && ((Object) this).getClass() == FluidTankBlockEntity.class)
            tank.setValidator(stack -> !FwFluids.isFrosium(stack));
    }
}
