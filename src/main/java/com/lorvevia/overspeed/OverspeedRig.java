package com.lorvevia.overspeed;

import com.lorvevia.registry.FwBlocks;
import com.lorvevia.room.TestRoomBuilder;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.DirectionalAxisKineticBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builds the overspeed test rig: a creative motor driving, through a shaft passage and a chain of
 * cogs, shafts and a gearbox, a mixer over a basin, with a stressometer, a speedometer and a saw
 * on the line.
 */
public final class OverspeedRig {

    /**
     * Static helpers only; never instantiated.
     */
    private OverspeedRig() {}

    /** World positions of the chain, fixed relative to the rig corner. */
    public record Layout(BlockPos corner) {

        /**
         * Every position is a fixed offset from the corner. The motor, stressometer, passage and
         * large cog sit in one row along x at height 3 and z 1, so all four must stay on that line
         * for the shafts to connect.
         */
        public BlockPos motor() { return corner.offset(-2, 3, 1); }

        public BlockPos gauge() { return corner.offset(-1, 3, 1); }

        /** The shaft passage between the stressometer and the large cogwheel. */
        public BlockPos passage() { return corner.offset(0, 3, 1); }

        public BlockPos largeCog() { return corner.offset(1, 3, 1); }

        /**
         * One block up and one block south of the large cog. This is the diagonal spot where a
         * small cog meshes with a large one.
         */
        public BlockPos smallCog() { return corner.offset(1, 4, 2); }

        public BlockPos shaft1() { return corner.offset(2, 4, 2); }

        public BlockPos gearbox() { return corner.offset(3, 4, 2); }

        /**
         * Directly below the gearbox and one block west of the mixer.
         */
        public BlockPos mixerCog() { return corner.offset(3, 3, 2); }

        public BlockPos mixer() { return corner.offset(4, 3, 2); }

        /**
         * Two blocks below the mixer, leaving one empty block between them.
         */
        public BlockPos basin() { return corner.offset(4, 1, 2); }

        /** The speedometer on the line beside the gearbox. */
        public BlockPos speedometer() { return corner.offset(4, 4, 2); }

        public BlockPos saw() { return corner.offset(5, 4, 2); }

        public BlockPos interior() { return corner.offset(2, 1, 3); }

        /** The east test wall. */
        public BlockPos eastWall() { return corner.offset(7, 2, 3); }
    }

    /** Builds the test room at the given corner and assembles the chain in it. */
    public static Layout buildInRoom(ServerLevel level, BlockPos corner) {
        TestRoomBuilder.build(level, corner, 6);
        Layout layout = new Layout(corner);
        placeChain(level, layout);
        return layout;
    }

    /** The corner of the witness rig, nine blocks south of the room corner. */
    public static BlockPos witnessCorner(BlockPos roomCorner) {
        // Positive z points south, so the witness rig sits 9 blocks further along z than the room.
        return roomCorner.offset(0, 0, 9);
    }

    /** Clears a volume of air around the corner and assembles the chain with no room around it. */
    public static Layout buildWitness(ServerLevel level, BlockPos corner) {
        // Clears x -2 to 7, y 0 to 5 and z 0 to 5. That is 10 by 6 by 6 = 360 blocks, covering
        // every Layout position from the motor at x -2 to the east wall at x 7. Flag 3 equals
        // Block.UPDATE_ALL.
        for (int x = -2; x < 8; x++)
            for (int y = 0; y < 6; y++)
                for (int z = 0; z < 6; z++)
                    level.setBlock(corner.offset(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        Layout layout = new Layout(corner);
        placeChain(level, layout);
        return layout;
    }

    private static BlockState shaftX() {
        return AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X);
    }

    private static void placeChain(ServerLevel level, Layout l) {
        // UPDATE_ALL notifies neighbours and sends each change to clients.
        int f = Block.UPDATE_ALL;

        // Blocks go in from the far end of the line back toward the source, so the creative motor
        // is placed last, after everything it drives already stands.
        level.setBlock(l.basin(), AllBlocks.BASIN.getDefaultState(), f);
        level.setBlock(l.mixer(), AllBlocks.MECHANICAL_MIXER.getDefaultState(), f);

        // Saw facing up.
        level.setBlock(l.saw(), AllBlocks.MECHANICAL_SAW.getDefaultState()
                .setValue(DirectionalAxisKineticBlock.FACING, Direction.UP)
                .setValue(DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE, true), f);
        // Y-axis cog beside the mixer.
        level.setBlock(l.mixerCog(), AllBlocks.COGWHEEL.getDefaultState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y), f);
        level.setBlock(l.speedometer(), AllBlocks.SPEEDOMETER.getDefaultState()
                .setValue(DirectionalAxisKineticBlock.FACING, Direction.SOUTH)
                .setValue(DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE, true), f);
        level.setBlock(l.gearbox(), AllBlocks.GEARBOX.getDefaultState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.Z), f);
        level.setBlock(l.shaft1(), shaftX(), f);
        // X-axis small cog meshing with the large cog below it.
        level.setBlock(l.smallCog(), AllBlocks.COGWHEEL.getDefaultState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), f);
        level.setBlock(l.largeCog(), AllBlocks.LARGE_COGWHEEL.getDefaultState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), f);
        level.setBlock(l.passage(), FwBlocks.SHAFT_PASSAGE.getDefaultState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), f);
        level.setBlock(l.gauge(), AllBlocks.STRESSOMETER.getDefaultState()
                .setValue(DirectionalAxisKineticBlock.FACING, Direction.UP)
                .setValue(DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE, true), f);
        // Motor at the west end of the line, driving east.
        level.setBlock(l.motor(), AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalBlock.FACING, Direction.EAST), f);
    }

    /**
     * Sets the creative motor's speed through its scroll value; returns false when no creative
     * motor stands at the motor position.
     */
    public static boolean setMotorSpeed(ServerLevel level, Layout layout, int rpm) {
        // Returns false both when nothing stands at the motor position and when the block entity
        // there is of another type. The rpm is handed to the scroll value unchanged.
        if (!(level.getBlockEntity(layout.motor()) instanceof CreativeMotorBlockEntity motor))
            return false;
        motor.getBehaviour(ScrollValueBehaviour.TYPE).setValue(rpm);
        return true;
    }
}
