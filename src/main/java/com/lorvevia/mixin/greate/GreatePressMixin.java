/*
 * Wraps both applyRecipeOn overloads of TieredRecipeApplier that the tiered press calls, so that
 * each runs inside ColdProcessing.within. The stack overload is used from both tryProcessOnBelt
 * and tryProcessInWorld. The item entity overload is used only in tryProcessInWorld, where the
 * entity's stack is the input. Each wrapper passes its arguments to the original call unchanged.
 */
package com.lorvevia.mixin.greate;

import com.lorvevia.content.cold.ColdProcessing;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;

import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

// Runs the tiered press's recipe applications inside a cold processing context for the
// press's position and the item being pressed.
@Pseudo
@Mixin(targets = "electrolyte.greate.content.kinetics.press.TieredMechanicalPressBlockEntity", remap = false)
public abstract class GreatePressMixin {

    /**
     * Both press methods are hooked at the Level and ItemStack overload, and the stack being
     * pressed becomes the context's input.
     */
    @WrapOperation(
        method = { "tryProcessOnBelt", "tryProcessInWorld" },
        remap = false,
        require = 0,
        at = @At(value = "INVOKE", target = "Lelectrolyte/greate/foundation/recipe/TieredRecipeApplier;applyRecipeOn(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/crafting/Recipe;IZ)Ljava/util/List;"))
    private List<ItemStack> lorvevia$coldContext(
        Level level,
        ItemStack stack,
        Recipe<?> recipe,
        int tier,
        boolean returnRemainder,
        Operation<List<ItemStack>> original) {
        // The cast through Object succeeds at run time only if the tiered press extends
        // MechanicalPressBlockEntity.
        MechanicalPressBlockEntity self = (MechanicalPressBlockEntity) (Object) this;
        // Whatever within returns, possibly a list ColdProcessing altered, is handed back to the
        // press method.
        return ColdProcessing.within(self.m_58904_(), self.m_58899_(), stack,
            () -> original.call(level, stack, recipe, tier, returnRemainder));
    }

    // The item entity variant used when pressing in the world.
    @WrapOperation(
        method = "tryProcessInWorld",
        remap = false,
        require = 0,
        at = @At(value = "INVOKE", target = "Lelectrolyte/greate/foundation/recipe/TieredRecipeApplier;applyRecipeOn(Lnet/minecraft/world/entity/item/ItemEntity;Lnet/minecraft/world/item/crafting/Recipe;IZ)V"))
    private void lorvevia$coldContextInWorld(ItemEntity entity, Recipe<?> recipe, int tier,
                                               boolean returnRemainder, Operation<Void> original) {
        MechanicalPressBlockEntity self = (MechanicalPressBlockEntity) (Object) this;
        // The context input is the stack read from the item entity through m_32055_().
        ColdProcessing.within(self.m_58904_(), self.m_58899_(), entity.m_32055_(), () -> {
            original.call(entity, recipe, tier, returnRemainder);
            // within expects a value back, so the void call is followed by a null that is
            // discarded.
            return null;
        });
    }
}
