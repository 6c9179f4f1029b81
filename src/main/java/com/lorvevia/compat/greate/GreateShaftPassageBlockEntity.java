package com.lorvevia.compat.greate;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import electrolyte.greate.content.kinetics.simpleRelays.ITieredKineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The passage's tiered kinetic block entity; its capacity and model follow the encased shaft.
 */
public class GreateShaftPassageBlockEntity extends KineticBlockEntity implements ITieredKineticBlockEntity {
    /** The encased shaft's block; null when none is known. */
    @Nullable
    private Block shaft;

    public GreateShaftPassageBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Nullable
    public Block shaft() {
        return shaft;
    }

    public void setShaft(Block shaft) {
        this.shaft = shaft;
        // the block state does not change, so save, sync and update the network by hand
        m_6596_();
        // Clients get the new shaft through read(), which rebuilds the visual.
        sendData();
        if (hasNetwork()) {
            // The network recomputes capacity, which now follows the new shaft's tier through
            // getMaxCapacityFromBlock.
            getOrCreateNetwork().updateNetwork();
        }
    }

    @Override
    public float getMaxCapacityFromBlock(Block ignored) {
        // Capacity comes from the encased shaft's tier, not from the passage's own block; the
        // given block is used only while no shaft is known.
        return ITieredKineticBlockEntity.super.getMaxCapacityFromBlock(shaft != null ? shaft : ignored);
    }

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        if (shaft != null) {
            // Stored as a registry id string; with no shaft the key is left out, so read()
            // restores null.
            tag.m_128359_("Shaft", BuiltInRegistries.f_256975_.m_7981_(shaft).toString());
        }
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        // Kept so a client packet redraws only when the shaft actually changed; blocks are
        // registry singletons, so != is enough.
        Block before = shaft;
        // an unknown or invalid id reads as no shaft; the registry's default block is air
        ResourceLocation id = tag.m_128441_("Shaft") ? ResourceLocation.m_135820_(tag.m_128461_("Shaft")) : null;
        Block read = id == null ? null : BuiltInRegistries.f_256975_.m_7745_(id);
        shaft = read == null || read == Blocks.f_50016_ ? null : read;
        if (clientPacket && before != shaft && f_58857_ != null && f_58857_.f_46443_) {
            GreateShaftPassageVisual.redraw(this);
        }
    }
}
