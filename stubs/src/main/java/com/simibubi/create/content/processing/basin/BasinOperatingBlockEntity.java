// Stand-in for Create's BasinOperatingBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.advancement.CreateAdvancement;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.simple.DeferralBehaviour;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A machine working a basin two blocks below it: it picks a recipe the basin can run and runs it. */
public abstract class BasinOperatingBlockEntity extends KineticBlockEntity {

    /**
     * Unlike Create's own class, this does not call getRecipeCacheKey and keeps no recipe cache.
     * The list comes back in registry order, so updateBasin starts whichever matching recipe is
     * found first. Create caches its lookup by that key and tries recipes with the most
     * ingredients first.
     */
    protected DeferralBehaviour basinChecker;
    protected Recipe<?> currentRecipe;

    public BasinOperatingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        basinChecker = new DeferralBehaviour(this, this::updateBasin);
        behaviours.add(basinChecker);
    }

    @Override
    public void tick() {
        super.tick();
        // the basin is looked at again once a second while idle
        if (level != null && !level.isClientSide && level.getGameTime() % 20 == 0 && !isRunning())
            basinChecker.scheduleUpdate();
    }

    /** Picks the first recipe the basin can run and starts it; true when the check is done. */
    protected boolean updateBasin() {
        if (isRunning() || getSpeed() == 0)
            return true;
        if (getBasin().isEmpty())
            return true;
        List<Recipe<?>> recipes = getMatchingRecipes();
        if (recipes.isEmpty())
            return true;
        currentRecipe = recipes.get(0);
        startProcessingBasin();
        sendData();
        return true;
    }

    protected boolean matchBasinRecipe(Recipe<?> recipe) {
        if (recipe == null)
            return false;
        Optional<BasinBlockEntity> basin = getBasin();
        return basin.isPresent() && BasinRecipe.match(basin.get(), recipe);
    }

    /**
     * Unlike Create's own class, a successful apply here awards no getProcessedRecipeTrigger
     * advancement. It also does not notify the basin or go straight on to a next run.
     */
    protected void applyBasinRecipe() {
        if (currentRecipe == null)
            return;
        Optional<BasinBlockEntity> basin = getBasin();
        if (basin.isPresent())
            BasinRecipe.apply(basin.get(), currentRecipe);
    }

    /** Every loaded recipe that passes the machine's filter and that the basin can run now. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected List<Recipe<?>> getMatchingRecipes() {
        List<Recipe<?>> matching = new ArrayList<>();
        if (level == null)
            return matching;
        for (RecipeType type : BuiltInRegistries.RECIPE_TYPE)
            for (Object o : level.getRecipeManager().getAllRecipesFor(type)) {
                RecipeHolder<? extends Recipe<?>> holder = (RecipeHolder<? extends Recipe<?>>) o;
                if (matchStaticFilters(holder) && matchBasinRecipe(holder.value()))
                    matching.add(holder.value());
            }
        return matching;
    }

    public void startProcessingBasin() {}

    public Optional<BasinBlockEntity> getBasin() {
        if (level == null)
            return Optional.empty();
        return level.getBlockEntity(worldPosition.below(2)) instanceof BasinBlockEntity basin
                ? Optional.of(basin) : Optional.empty();
    }

    protected Optional<CreateAdvancement> getProcessedRecipeTrigger() {
        return Optional.empty();
    }

    protected abstract boolean isRunning();

    protected abstract boolean matchStaticFilters(RecipeHolder<? extends Recipe<?>> recipe);

    protected abstract Object getRecipeCacheKey();
}
