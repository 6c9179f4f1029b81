// Stand-in for Create's CrushingWheelControllerBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.crusher;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.StandardProcessingRecipe;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The space between two crushing wheels: while VALID it takes in an item entity inside its block
 * (inventory slot 0), crushes the stack, when the wheels turn at crushSpeed, into the rolled
 * results of its crushing recipe (slots 1 on) and lets them out on its FACING side.
 */
public class CrushingWheelControllerBlockEntity extends SmartBlockEntity {

    public ItemStackHandler inventory = new ItemStackHandler(10);
    public float crushSpeed;
    private float progress;

    public CrushingWheelControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide)
            return;
        letOut();
        if (crushSpeed == 0 || !getBlockState().getValue(CrushingWheelControllerBlock.VALID))
            return;
        if (inventory.getStackInSlot(0).isEmpty())
            takeIn();
        if (inventory.getStackInSlot(0).isEmpty())
            return;
        progress += Math.abs(crushSpeed) / 16f;
        if (progress < 20)
            return;
        progress = 0;
        applyRecipe();
    }

    /** Takes the stack of one item entity lying in the controller's block. */
    private void takeIn() {
        // Only item entities are caught here; Create's controller also grabs living entities and
        // hurts them.
        for (ItemEntity entity : level.getEntitiesOfClass(ItemEntity.class, new AABB(worldPosition))) {
            if (!entity.isAlive() || entity.getItem().isEmpty())
                continue;
            inventory.setStackInSlot(0, entity.getItem().copy());
            entity.discard();
            progress = 0;
            sendData();
            return;
        }
    }

    /** The crushed results leave as item entities in the block the controller faces. */
    private void letOut() {
        Direction facing = getBlockState().getValue(CrushingWheelControllerBlock.FACING);
        Vec3 out = Vec3.atCenterOf(worldPosition.relative(facing));
        for (int slot = 1; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack.isEmpty())
                continue;
            ItemEntity entity = new ItemEntity(level, out.x, out.y, out.z, stack.copy());
            entity.setDeltaMovement(Vec3.ZERO);
            level.addFreshEntity(entity);
            inventory.setStackInSlot(slot, ItemStack.EMPTY);
        }
    }

    private Optional<StandardProcessingRecipe<SingleRecipeInput>> findRecipe() {
        // Create falls back to milling recipes when no crushing recipe matches; this stub tries
        // crushing only.
        RecipeType<StandardProcessingRecipe<SingleRecipeInput>> type = AllRecipeTypes.CRUSHING.getType();
        return level.getRecipeManager()
                .getRecipeFor(type, new SingleRecipeInput(inventory.getStackInSlot(0)), level)
                .map(RecipeHolder::value);
    }

    /** The whole input stack is crushed: every item rolls the recipe's results once. */
    private void applyRecipe() {
        Optional<StandardProcessingRecipe<SingleRecipeInput>> found = findRecipe();
        ItemStack input = inventory.getStackInSlot(0);
        if (found.isEmpty())
            return;
        StandardProcessingRecipe<?> recipe = found.get();
        List<ItemStack> list = new ArrayList<>();
        for (int roll = 0; roll < input.getCount(); roll++)
            list.addAll(recipe.rollResults(level.random));
        inventory.setStackInSlot(0, ItemStack.EMPTY);
        for (ItemStack stack : list) {
            ItemStack rest = stack;
            for (int slot = 1; slot < inventory.getSlots() && !rest.isEmpty(); slot++)
                rest = inventory.insertItem(slot, rest, false);
        }
        sendData();
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.put("Inventory", inventory.serializeNBT(registries));
        tag.putFloat("Speed", crushSpeed);
        super.write(tag, registries, clientPacket);
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        crushSpeed = tag.getFloat("Speed");
        super.read(tag, registries, clientPacket);
    }
}
