// Stand-in for Create's MillingRecipe (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.millstone;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.recipe.StandardProcessingRecipe;

import net.minecraft.world.item.crafting.SingleRecipeInput;

/** A millstone recipe: one item in, chance outputs. */
public class MillingRecipe extends StandardProcessingRecipe<SingleRecipeInput> {

    public MillingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.MILLING, params);
    }

    @Override
    protected int getMaxInputCount() {
        return 1;
    }

    @Override
    protected int getMaxOutputCount() {
        return 4;
    }
}
