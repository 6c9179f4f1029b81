// Stand-in for Create's BlockEntityBehaviour (only what Lorvevia calls).
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;

/** One part of a SmartBlockEntity: ticked, saved and read with it. */
public abstract class BlockEntityBehaviour {

    public final SmartBlockEntity blockEntity;

    protected BlockEntityBehaviour(SmartBlockEntity be) {
        this.blockEntity = be;
    }

    public abstract BehaviourType<?> getType();

    public void initialize() {}

    public void tick() {}

    /** The block entity leaves the level. */
    public void unload() {}

    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {}

    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {}

    public Level getWorld() {
        return blockEntity.getLevel();
    }

    public BlockPos getPos() {
        return blockEntity.getBlockPos();
    }

    /** The behaviour of the given type on the smart block entity at pos, or null. */
    public static <T extends BlockEntityBehaviour> T get(BlockGetter level, BlockPos pos, BehaviourType<T> type) {
        return level.getBlockEntity(pos) instanceof SmartBlockEntity be ? be.getBehaviour(type) : null;
    }
}
