// Stand-in for Create's StressGaugeBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.gauge;

import java.util.List;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.network.chat.Component;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A stressometer: reads the stress on its network. */
public class StressGaugeBlockEntity extends KineticBlockEntity {
    public StressGaugeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** The stress the network hands this block (0 off any network). */
    public float getNetworkStress() {
        return stress;
    }

    /** New totals from the network go to the client copy, which the goggles read. */
    @Override
    public void updateFromNetwork(float maxStress, float currentStress, int networkSize) {
        boolean changed = maxStress != capacity || currentStress != stress;
        super.updateFromNetwork(maxStress, currentStress, networkSize);
        if (changed)
            sendData();
    }

    /** Goggles: the network's stress against its capacity. */
    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.literal("Network stress: " + stress + " / " + capacity + " su"));
        return true;
    }
}
