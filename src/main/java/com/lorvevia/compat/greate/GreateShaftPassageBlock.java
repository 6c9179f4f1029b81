/*
 * Turns an encased Greate tiered shaft into a passage and stores that shaft's block in a
 * GreateShaftPassageBlockEntity, so the passage can give the shaft back later. Encasing must read
 * the shaft before the parent call replaces the state. The stored shaft then decides both the
 * drops and the picked item. Both fall back to the cold wall alone when no shaft is known.
 */
package com.lorvevia.compat.greate;

import com.lorvevia.content.passage.ShaftPassageBlock;
import com.lorvevia.registry.FwBlocks;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A shaft passage that remembers which Greate shaft it encases, for its drops and pick block.
 */
public class GreateShaftPassageBlock extends ShaftPassageBlock {
    public GreateShaftPassageBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void handleEncasing(BlockState state, Level level, BlockPos pos, ItemStack heldItem, Player player, InteractionHand hand, BlockHitResult ray) {
        Block shaft = state.m_60734_();
        super.handleEncasing(state, level, pos, heldItem, player, hand, ray);
        // The block entity is looked up only after encasing, because that call places the passage
        // that owns it.
        if (level.m_7702_(pos) instanceof GreateShaftPassageBlockEntity be) {
            be.setShaft(shaft); // the shaft block was read before encasing replaced the state
        }
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        // Capacity two fits at most the shaft and the cold wall.
        List<ItemStack> drops = new ArrayList<>(2);
        // With no block entity in the loot context, only the cold wall drops.
        BlockEntity be = params.m_287159_(LootContextParams.f_81462_);
        if (be instanceof GreateShaftPassageBlockEntity passage && passage.shaft() != null) {
            drops.add(new ItemStack(passage.shaft()));
        }
        drops.add(new ItemStack(FwBlocks.COLD_WALL.get()));
        return drops;
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        if (level.m_7702_(pos) instanceof GreateShaftPassageBlockEntity be && be.shaft() != null) {
            return new ItemStack(be.shaft());
        }
        // Reached when the block entity is missing or its shaft id read as unknown.
        return new ItemStack(FwBlocks.COLD_WALL.get());
    }

    @Override
    public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
        // Makes the passage create the Greate block entity registered in GreatePassages.init,
        // which holds the shaft.
        return GreatePassages.BLOCK_ENTITY.get();
    }
}
