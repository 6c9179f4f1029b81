// Stand-in for Create's MillstoneBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.millstone;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/** The millstone: grinds the item in its input slot by a milling recipe while it turns. */
public class MillstoneBlockEntity extends KineticBlockEntity {

    public ItemStackHandler inputInv = new ItemStackHandler(1);
    public ItemStackHandler outputInv = new ItemStackHandler(9);
    public int timer;

    public MillstoneBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide || getSpeed() == 0 || inputInv.getStackInSlot(0).isEmpty())
            return;
        if (timer > 0) {
            timer -= getProcessingSpeed();
            if (timer <= 0)
                process();
            return;
        }
        Optional<MillingRecipe> recipe = findRecipe();
        // When no recipe matches, the timer stays 0 and the search runs again on the next tick;
        // Create instead sets the timer to 100, so the search waits while the input sits unmilled.
        timer = recipe.map(r -> Math.max(1, r.getProcessingDuration())).orElse(0);
        if (recipe.isPresent())
            sendData();
    }

    /** Work done per tick, growing with speed. */
    public int getProcessingSpeed() {
        return Math.max(1, (int) Math.abs(getSpeed() / 16f));
    }

    private Optional<MillingRecipe> findRecipe() {
        RecipeType<MillingRecipe> type = AllRecipeTypes.MILLING.getType();
        return level.getRecipeManager()
                .getRecipeFor(type, new SingleRecipeInput(inputInv.getStackInSlot(0)), level)
                .map(RecipeHolder::value);
    }

    /** One input item becomes the rolled results of its milling recipe. */
    private void process() {
        Optional<MillingRecipe> found = findRecipe();
        if (found.isEmpty())
            return;
        MillingRecipe recipe = found.get();
        List<ItemStack> results = recipe.rollResults(level.random);
        inputInv.extractItem(0, 1, false);
        for (ItemStack stack : results) {
            ItemStack rest = stack;
            for (int slot = 0; slot < outputInv.getSlots() && !rest.isEmpty(); slot++)
                rest = outputInv.insertItem(slot, rest, false);
        }
        sendData();
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putInt("Timer", timer);
        tag.put("InputInventory", inputInv.serializeNBT(registries));
        tag.put("OutputInventory", outputInv.serializeNBT(registries));
        super.write(tag, registries, clientPacket);
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        timer = tag.getInt("Timer");
        inputInv.deserializeNBT(registries, tag.getCompound("InputInventory"));
        outputInv.deserializeNBT(registries, tag.getCompound("OutputInventory"));
        super.read(tag, registries, clientPacket);
    }
}
