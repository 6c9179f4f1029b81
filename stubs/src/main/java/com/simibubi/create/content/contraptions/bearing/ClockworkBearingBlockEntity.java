// Stand-in for Create's ClockworkBearingBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.contraptions.bearing;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A clockwork bearing. The stand-in builds no contraptions: {@code hourHand} (read by name) stays null. */
public class ClockworkBearingBlockEntity extends KineticBlockEntity {
    @Nullable
    private AbstractContraptionEntity hourHand;

    public ClockworkBearingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Puts the hands' blocks back into the world and drops them. */
    public void disassemble() {
        // This stub only discards the entity, while Create also places the hands' blocks back and
        // handles the minute hand.
        if (hourHand != null) hourHand.discard();
        hourHand = null;
    }
}
