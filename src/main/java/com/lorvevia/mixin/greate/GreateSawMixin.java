/*
 * Wraps the tiered saw's rollResults call in applyValidRecipe with ColdProcessing.roll. The saw's
 * first inventory slot is the input, and the recipe's rollable outputs are the results to work on.
 * Unlike the other machines, no context is opened; everything is passed directly.
 */
package com.lorvevia.mixin.greate;

import com.lorvevia.content.cold.ColdProcessing;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.simibubi.create.content.kinetics.saw.SawBlockEntity;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

// Applies cold processing to the results of Greate's tiered saw.
@Pseudo
@Mixin(targets = "electrolyte.greate.content.kinetics.saw.TieredSawBlockEntity", remap = false)
public abstract class GreateSawMixin {

    /**
     * Only the no-argument rollResults call inside applyValidRecipe is wrapped.
     */
    @WrapOperation(method = "applyValidRecipe", remap = false, require = 0,
        at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/processing/recipe/ProcessingRecipe;rollResults()Ljava/util/List;"))
    private List<ItemStack> lorvevia$coldProcessing(ProcessingRecipe<?> recipe, Operation<List<ItemStack>> original) {
        // The input is read from the saw's first inventory slot.
        SawBlockEntity saw = (SawBlockEntity) (Object) this;
        // recipe::rollResults calls the recipe directly, while the fallback goes through original,
        // so any other wrappers on the same call still run only on the fallback path.
        return ColdProcessing.roll(recipe, saw.inventory.getStackInSlot(0), recipe.getRollableResults(),
            saw.m_58904_(), saw.m_58899_(), recipe::rollResults, () -> original.call(recipe));
    }
}
