// Stand-in for Create's SpeedGaugeBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.gauge;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.infrastructure.config.AllConfigs;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A speedometer: its dial shows the speed as a share of Create's speed limit. */
public class SpeedGaugeBlockEntity extends KineticBlockEntity {
    /** Where the dial goes: |speed| over the configured maximum speed (1 at the limit). */
    public float dialTarget;

    public SpeedGaugeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void onSpeedChanged(float previousSpeed) {
        super.onSpeedChanged(previousSpeed);
        // Linear here; Create's dial instead bends through the configured medium and fast speed
        // thresholds.
        dialTarget = Math.abs(getSpeed()) / AllConfigs.server().kinetics.maxRotationSpeed.get();
    }
}
