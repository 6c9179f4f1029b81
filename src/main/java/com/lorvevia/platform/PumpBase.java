package com.lorvevia.platform;

import com.simibubi.create.content.fluids.pump.PumpBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/** Platform base for pump block entities: NBT hooks and handler accessors. */
public abstract class PumpBase extends PumpBlockEntity {

    /**
     * Adds empty NBT hooks to Create's pump block entity, and these hooks run after the parent's
     * write and read. A subclass extends the pump's saved and synced state there without
     * overriding write or read. Both handler accessors return null until a subclass overrides
     * them. refreshHandlers makes the level drop cached capabilities at this position so later
     * lookups see a changed handler.
     */
    protected PumpBase(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // ---- persistence: subclasses extend NBT via writeFw/readFw ----
    protected void writeFw(CompoundTag tag, @Nullable HolderLookup.Provider registries, boolean clientPacket) {}

    protected void readFw(CompoundTag tag, @Nullable HolderLookup.Provider registries, boolean clientPacket) {}

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Runs after super.write, so any key that matches a parent key replaces the parent's value
        // in the tag.
        writeFw(tag, registries, clientPacket);
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // The pump's own state is restored before the hook runs, so readFw can read it.
        readFw(tag, registries, clientPacket);
    }

    // ---- capabilities ----
    /** Refresh the cached NeoForge handlers (item/fluid) on this block entity. */
    protected void refreshHandlers() {
        // Does nothing until the entity is in a level.
        if (level != null) level.invalidateCapabilities(worldPosition);
    }

    @Nullable
    public IFluidHandler getFluidHandler(@Nullable Direction side) {
        // Null on every side, including the null side, unless overridden.
        return null;
    }

    @Nullable
    public IItemHandler getItemHandler(@Nullable Direction side) {
        return null;
    }

}
