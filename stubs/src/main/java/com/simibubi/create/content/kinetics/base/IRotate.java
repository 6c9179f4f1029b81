// Stand-in for Create's IRotate (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** A block that takes part in rotation: its axis and the faces its shafts come out of. */
public interface IRotate extends IWrenchable {

    boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face);

    Direction.Axis getRotationAxis(BlockState state);

    /** How heavy a block's stress impact reads; the stand-in always weighs stress. */
    enum StressImpact {
        LOW, MEDIUM, HIGH, OVERSTRESSED;

        public static boolean isEnabled() {
            // Create reads this from the server config option that turns stress off.
            return true;
        }

        /** The colour the level is shown in. */
        public ChatFormatting getAbsoluteColor() {
            return switch (this) {
                case LOW -> ChatFormatting.GREEN;
                case MEDIUM -> ChatFormatting.GOLD;
                case HIGH, OVERSTRESSED -> ChatFormatting.RED;
            };
        }
    }
}
