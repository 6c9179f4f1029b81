// Stand-in for Create's SmartBlockEntity (only what Lorvevia calls).
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** A block entity made of behaviours; ticked by IBE's ticker, saved through write/read. */
public abstract class SmartBlockEntity extends BlockEntity {

    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();
    private boolean initialized;
    /**
     * This stub only clears this field and never reads it, so createRenderBoundingBox has no
     * effect here; Create builds the render box from it and caches it.
     */
    private AABB renderBounds;
    private boolean unloaded;
    private boolean invalidated;

    protected SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        List<BlockEntityBehaviour> list = new ArrayList<>();
        addBehaviours(list);
        for (BlockEntityBehaviour behaviour : list)
            behaviours.put(behaviour.getType(), behaviour);
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    /** Runs once, on the first tick in a level. */
    public void initialize() {
        for (BlockEntityBehaviour behaviour : behaviours.values())
            behaviour.initialize();
    }

    /**
     * This stub has no lazy tick, whereas Create also calls lazyTick on the block entity and its
     * behaviours every few ticks.
     */
    public void tick() {
        if (!initialized && hasLevel()) {
            initialized = true;
            initialize();
        }
        for (BlockEntityBehaviour behaviour : behaviours.values())
            behaviour.tick();
    }

    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        for (BlockEntityBehaviour behaviour : behaviours.values())
            behaviour.write(tag, registries, clientPacket);
    }

    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        for (BlockEntityBehaviour behaviour : behaviours.values())
            behaviour.read(tag, registries, clientPacket);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        write(tag, registries, false);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        read(tag, registries, false);
    }

    /** The client copy: what write puts into a client packet. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        write(tag, registries, true);
        return tag;
    }

    /** A client's copy reads what getUpdateTag wrote, as a client packet. */
    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        read(tag, registries, true);
    }

    /** The chunk holding this block entity unloads: it leaves the level without being destroyed. */
    public void onChunkUnloaded() {
        unloaded = true;
        invalidate();
    }

    /** Leaves the level; a removal that is not a chunk unload also destroys it (remove). */
    @Override
    public void setRemoved() {
        super.setRemoved();
        if (!unloaded)
            remove();
        invalidate();
    }

    /** Called once when this block entity leaves the level, whatever the reason. */
    public void invalidate() {
        if (invalidated)
            return;
        invalidated = true;
        for (BlockEntityBehaviour behaviour : behaviours.values())
            behaviour.unload();
    }

    /** Called when the block entity is destroyed (not unloaded). */
    protected void remove() {}

    /** Marks the block entity changed and tells the level to send it to clients. */
    public void sendData() {
        if (level == null || level.isClientSide)
            return;
        setChanged();
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
    }

    /** True for block entities living outside a real level (schematics, ponder scenes). */
    public boolean isVirtual() {
        // This stub always gives false, even for ponder scenes or schematics, where Create's
        // returns true.
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) {
        return (T) behaviours.get(type);
    }

    /** Every behaviour, in the order added. */
    public java.util.Collection<BlockEntityBehaviour> getAllBehaviours() {
        return behaviours.values();
    }

    protected AABB createRenderBoundingBox() {
        return new AABB(worldPosition);
    }

    public void invalidateRenderBoundingBox() {
        renderBounds = null;
    }
}
