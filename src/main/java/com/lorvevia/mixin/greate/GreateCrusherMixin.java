/*
 * Wraps the tiered crushing wheel controller's call to TieredRecipeHelper.getItemResults in
 * applyValidRecipe so that it runs inside ColdProcessing.within, with the controller's first
 * inventory slot as the input stack. GreateRecipeHelperMixin reads ColdProcessing.context() inside
 * that helper, which is how the results rolled there can see this machine.
 */
package com.lorvevia.mixin.greate;

import com.lorvevia.content.cold.ColdProcessing;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlockEntity;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;

// Runs the tiered crushing wheel's result lookup inside a cold processing context for
// the wheel's position and input stack.
@Pseudo
@Mixin(targets = "electrolyte.greate.content.kinetics.crusher.TieredCrushingWheelControllerBlockEntity", remap = false)
public abstract class GreateCrusherMixin {

    @WrapOperation(method = "applyValidRecipe", remap = false, require = 0,
        at = @At(value = "INVOKE", target = "Lelectrolyte/greate/foundation/recipe/TieredRecipeHelper;getItemResults(Lnet/minecraft/world/item/crafting/Recipe;I)Ljava/util/List;"))
    private List<ItemStack> lorvevia$coldContext(@Coerce Object helper, Recipe<?> recipe, int tier,
                                                   Operation<List<ItemStack>> original) {
        // The cast goes through Object because the mixin class is not a subtype at compile time.
        // At run time this cast succeeds only if the tiered controller extends
        // CrushingWheelControllerBlockEntity.
        CrushingWheelControllerBlockEntity self = (CrushingWheelControllerBlockEntity) (Object) this;
        // Slot 0 is taken as the input stack, and whatever within returns becomes the result of
        // the wrapped call.
        return ColdProcessing.within(self.m_58904_(), self.m_58899_(), self.inventory.getStackInSlot(0),
            () -> original.call(helper, recipe, tier));
    }
}
