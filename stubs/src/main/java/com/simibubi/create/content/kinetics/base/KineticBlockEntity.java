// Stand-in for Create's KineticBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.RotationPropagator;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block entity that turns: its speed, the neighbour it gets the speed from (source) and the
 * network that weighs its stress against the capacity of the sources.
 */
public class KineticBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {

    protected float speed;
    public BlockPos source;
    public Long network;
    protected float lastStressApplied;
    protected float lastCapacityProvided;
    protected float capacity;
    protected float stress;
    protected boolean overStressed;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    @Override
    public void initialize() {
        super.initialize();
        if (level.isClientSide)
            return;
        if (hasNetwork())
            getOrCreateNetwork().add(this);
        else
            attachKinetics();
    }

    @Override
    public void tick() {
        // Only the base tick runs here; Create's kinetic block entity also rechecks its source and
        // network from its tick.
        super.tick();
    }

    /** The speed the block turns at: 0 while its network is overstressed. */
    public float getSpeed() {
        return overStressed ? 0 : getTheoreticalSpeed();
    }

    public float getTheoreticalSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        float previous = this.speed;
        this.speed = speed;
        if (previous != speed)
            onSpeedChanged(previous);
    }

    public void onSpeedChanged(float previousSpeed) {
        if (hasNetwork() && level != null && !level.isClientSide)
            getOrCreateNetwork().sync();
        sendData();
    }

    /** Speed this block makes by itself; 0 unless it is a generator. */
    public float getGeneratedSpeed() {
        return 0;
    }

    public boolean isSource() {
        return getGeneratedSpeed() != 0;
    }

    public boolean hasSource() {
        return source != null;
    }

    public void setSource(BlockPos source) {
        this.source = source;
    }

    public boolean hasNetwork() {
        return network != null;
    }

    /** Moves this block onto the network with the given id (null: off every network). */
    public void setNetwork(Long network) {
        if (java.util.Objects.equals(this.network, network))
            return;
        if (hasNetwork() && level != null)
            getOrCreateNetwork().remove(this);
        this.network = network;
        if (network == null) {
            overStressed = false;
            capacity = 0;
            stress = 0;
        } else if (level != null) {
            getOrCreateNetwork().add(this);
        }
    }

    public KineticNetwork getOrCreateNetwork() {
        return KineticNetwork.of(level, network);
    }

    /** Stress per rpm this block puts on its network. */
    public float calculateStressApplied() {
        float impact = (float) BlockStressValues.getImpact(getBlockState().getBlock());
        lastStressApplied = impact;
        return impact;
    }

    /** Capacity per rpm this block adds to its network, when it is a source. */
    public float calculateAddedStressCapacity() {
        float added = (float) BlockStressValues.getCapacity(getBlockState().getBlock());
        lastCapacityProvided = added;
        return added;
    }

    /** Totals handed down by the network; overstressed when stress is above capacity. */
    public void updateFromNetwork(float maxStress, float currentStress, int networkSize) {
        boolean wasOverStressed = overStressed;
        capacity = maxStress;
        stress = currentStress;
        overStressed = currentStress > maxStress;
        if (wasOverStressed != overStressed)
            sendData();
    }

    /** Takes the speed from the neighbours (or its own generator) and passes it on. */
    public void attachKinetics() {
        RotationPropagator.handleAdded(level, worldPosition, this);
    }

    /** Stops the blocks this one drives and leaves the network. */
    public void detachKinetics() {
        source = null;
        if (level != null && level.getBlockEntity(worldPosition) == this)
            setSpeed(0);
        else
            speed = 0;
        RotationPropagator.handleRemoved(level, worldPosition, this);
    }

    /** Positions beyond the direct neighbours that may share rotation with this block. */
    public List<BlockPos> addPropagationLocations(IRotate block, BlockState state, List<BlockPos> neighbours) {
        return neighbours;
    }

    /** Extra speed ratio towards a target; 0 means no connection of this kind. */
    public float propagateRotationTo(KineticBlockEntity target, BlockState stateFrom, BlockState stateTo,
            BlockPos diff, boolean connectedViaAxes, boolean connectedViaCogs) {
        return 0;
    }

    @Override
    protected void remove() {
        super.remove();
        if (level != null && !level.isClientSide)
            detachKinetics();
    }

    /** Replaces the state at pos; the kinetics are rebuilt for the new state. */
    public static void switchToBlockState(Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide)
            return;
        BlockEntity before = level.getBlockEntity(pos);
        if (before instanceof KineticBlockEntity kinetic)
            kinetic.detachKinetics();
        level.setBlock(pos, state, 3);
        BlockEntity after = level.getBlockEntity(pos);
        if (after == before && after instanceof KineticBlockEntity kinetic)
            kinetic.attachKinetics();
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putFloat("Speed", speed);
        tag.putFloat("StressApplied", lastStressApplied);
        tag.putFloat("CapacityProvided", lastCapacityProvided);
        if (source != null)
            tag.putLong("Source", source.asLong());
        if (network != null)
            tag.putLong("Network", network);
        if (clientPacket) {
            tag.putFloat("NetworkCapacity", capacity);
            tag.putFloat("NetworkStress", stress);
            tag.putBoolean("Overstressed", overStressed);
        }
        super.write(tag, registries, clientPacket);
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        speed = tag.getFloat("Speed");
        lastStressApplied = tag.getFloat("StressApplied");
        lastCapacityProvided = tag.getFloat("CapacityProvided");
        source = tag.contains("Source") ? BlockPos.of(tag.getLong("Source")) : null;
        network = tag.contains("Network") ? tag.getLong("Network") : null;
        if (clientPacket) {
            capacity = tag.getFloat("NetworkCapacity");
            stress = tag.getFloat("NetworkStress");
            overStressed = tag.getBoolean("Overstressed");
        }
        super.read(tag, registries, clientPacket);
    }
}
