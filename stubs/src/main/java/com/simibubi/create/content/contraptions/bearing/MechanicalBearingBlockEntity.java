// Stand-in for Create's MechanicalBearingBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.contraptions.bearing;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A mechanical bearing. The stand-in builds no contraptions: {@code assembleNextTick} is never acted on,
 * {@code movedContraption} stays null and {@code angle} stays 0 (the game tests read these fields by name).
 */
public class MechanicalBearingBlockEntity extends KineticBlockEntity {
    private boolean assembleNextTick;
    @Nullable
    private AbstractContraptionEntity movedContraption;
    private float angle;

    public MechanicalBearingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Degrees per tick at the bearing's speed: rpm × 360° / 1200 ticks a minute. */
    public float getAngularSpeed() {
        // This stub always uses the current speed, while Create uses the generated speed for
        // windmill bearings.
        return getSpeed() * 360f / 1200f;
    }

    /** Puts the moved blocks back into the world and drops the contraption. */
    public void disassemble() {
        if (movedContraption != null) movedContraption.discard();
        movedContraption = null;
        angle = 0;
    }
}
