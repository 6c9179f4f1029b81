/*
 * Wraps the tiered millstone's call to TieredRecipeHelper.getItemResults in processRecipe so that
 * it runs inside ColdProcessing.within. The millstone's first input slot is the input stack, and
 * the wrapped call's arguments pass through untouched.
 */
package com.lorvevia.mixin.greate;

import com.lorvevia.content.cold.ColdProcessing;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;

// Runs the tiered millstone's result lookup inside a cold processing context for the
// millstone's position and input stack.
@Pseudo
@Mixin(targets = "electrolyte.greate.content.kinetics.millstone.TieredMillstoneBlockEntity", remap = false)
public abstract class GreateMillstoneMixin {

    @WrapOperation(method = "processRecipe", remap = false, require = 0,
        at = @At(value = "INVOKE", target = "Lelectrolyte/greate/foundation/recipe/TieredRecipeHelper;getItemResults(Lnet/minecraft/world/item/crafting/Recipe;I)Ljava/util/List;"))
    private List<ItemStack> lorvevia$coldContext(@Coerce Object helper, Recipe<?> recipe, int tier,
                                                   Operation<List<ItemStack>> original) {
        // The cast through Object succeeds at run time only if the tiered millstone extends
        // MillstoneBlockEntity.
        MillstoneBlockEntity self = (MillstoneBlockEntity) (Object) this;
        // The input is read from slot 0 of inputInv, and within's return value becomes the wrapped
        // call's result.
        return ColdProcessing.within(self.m_58904_(), self.m_58899_(), self.inputInv.getStackInSlot(0),
            () -> original.call(helper, recipe, tier));
    }
}
