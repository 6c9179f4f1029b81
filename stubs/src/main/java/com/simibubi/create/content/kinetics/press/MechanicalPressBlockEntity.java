// Stand-in for Create's MechanicalPressBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.content.processing.basin.BasinOperatingBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The press: strikes items below it, or compacts what lies in the basin two blocks down. */
public class MechanicalPressBlockEntity extends BasinOperatingBlockEntity
        implements PressingBehaviour.PressingBehaviourSpecifics {

    private static final Object COMPACTING_RECIPES_KEY = new Object();

    public PressingBehaviour pressingBehaviour;

    public MechanicalPressBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        pressingBehaviour = new PressingBehaviour(this);
        behaviours.add(pressingBehaviour);
    }

    public PressingBehaviour getPressingBehaviour() {
        return pressingBehaviour;
    }

    @Override
    public boolean tryProcessInBasin(boolean simulate) {
        if (currentRecipe == null || !matchBasinRecipe(currentRecipe))
            return false;
        if (!simulate)
            applyBasinRecipe();
        return true;
    }

    @Override
    public boolean tryProcessOnBelt(TransportedItemStack input, List<ItemStack> outputList, boolean simulate) {
        // This stub always returns false, so a depot below never starts this press and never hands
        // it an item, unlike Create, where the press applies pressing recipes to items on belts
        // and depots.
        return false;
    }

    @Override
    public boolean tryProcessInWorld(ItemEntity itemEntity, boolean simulate) {
        // This stub always returns false, so PressingBehaviour never starts in WORLD mode, unlike
        // Create, where the press works pressing recipes on item entities lying below it.
        return false;
    }

    @Override
    public boolean canProcessInBulk() {
        return false;
    }

    /** After a basin strike the press goes on while the basin can still run the recipe. */
    @Override
    public void onPressingCompleted() {
        if (pressingBehaviour.onBasin() && matchBasinRecipe(currentRecipe)
                && getBasin().filter(BasinBlockEntity.class::isInstance).isPresent())
            startProcessingBasin();
        else
            basinChecker.scheduleUpdate();
    }

    @Override
    public int getParticleAmount() {
        return 8;
    }

    @Override
    public float getKineticSpeed() {
        return getSpeed();
    }

    @Override
    public void startProcessingBasin() {
        if (pressingBehaviour.running && pressingBehaviour.runningTicks <= PressingBehaviour.CYCLE / 2)
            return;
        super.startProcessingBasin();
        pressingBehaviour.start(PressingBehaviour.Mode.BASIN);
    }

    @Override
    protected boolean matchStaticFilters(RecipeHolder<? extends Recipe<?>> recipe) {
        return recipe.value().getType() == AllRecipeTypes.COMPACTING.getType();
    }

    @Override
    protected Object getRecipeCacheKey() {
        return COMPACTING_RECIPES_KEY;
    }

    @Override
    protected boolean isRunning() {
        return pressingBehaviour.running;
    }
}
