package com.lorvevia.mixin.greate;

import com.lorvevia.content.cold.ColdProcessing;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

// Applies cold processing to the results Greate's tiered recipe helper rolls, using the
// machine context opened by the caller.
@Pseudo
@Mixin(targets = "electrolyte.greate.foundation.recipe.TieredRecipeHelper", remap = false)
public abstract class GreateRecipeHelperMixin {

    /**
     * Contexts are opened by the crusher, millstone, press and fan mixins around their processing.
     * Only rollResults(List) inside getItemResults is wrapped.
     */
    @WrapOperation(method = "getItemResults", remap = false, require = 0,
        at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/processing/recipe/ProcessingRecipe;rollResults(Ljava/util/List;)Ljava/util/List;"))
    private List<ItemStack> lorvevia$coldProcessing(ProcessingRecipe<?> recipe, List<ProcessingOutput> results,
                                                      Operation<List<ItemStack>> original) {
        // Outside a machine's processing context the roll is left to the recipe.
        ColdProcessing.Context machine = ColdProcessing.context();
        if (machine == null)
            return original.call(recipe, results);

        // The first callback lets ColdProcessing roll the recipe over a results list of its
        // choosing. The second rolls the unchanged list through the original call.
        return ColdProcessing.roll(recipe, machine.input(), results, machine.level(), machine.pos(),
            subteams -> original.call(recipe, subteams), () -> original.call(recipe, results));
    }
}
