package com.lorvevia.content.infuser;

import com.lorvevia.registry.FwRecipeTypes;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;

/**
 * Basin recipe of the freezing type. Inherits everything from {@link BasinRecipe}.
 */
public class FreezingRecipe extends BasinRecipe {
	/**
	 * Differs from a plain basin recipe only by its recipe type, so freezing recipes are looked up
	 * separately.
	 */
	public FreezingRecipe(ProcessingRecipeParams params) {
		super(FwRecipeTypes.FREEZING, params);
	}
}
