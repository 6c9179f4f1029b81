package com.lorvevia.energy;

import com.lorvevia.content.column.TowerBlockEntity;
import com.lorvevia.content.compressor.CompressorBlockEntity;
import com.lorvevia.content.expander.ExpanderBlockEntity;
import com.lorvevia.content.vent.VentBlock;
import com.lorvevia.platform.Loader;
import com.lorvevia.registry.FwBlocks;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.fluids.tank.CreativeFluidTankBlockEntity;
import com.simibubi.create.content.kinetics.base.DirectionalAxisKineticBlock;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

/**
 * A test rig for the energy loop: a creative motor drives a compressor and an expander through a
 * shaft spine, with a column, a reservoir, a creative water tank, motor-driven pumps, fluid pipes
 * and a cold-wall room with two vents.
 */
public final class LoopRig {

    /** Rig footprint in blocks. */
    public static final int SIZE_X = 21, SIZE_Y = 6, SIZE_Z = 13;

    private LoopRig() {}

    /** Positions of the rig's parts relative to its origin. */
    public record Layout(BlockPos origin) {
        public BlockPos at(int x, int y, int z) { return origin.offset(x, y, z); }

        public BlockPos motor()      { return at(0, 0, 0); }
        public BlockPos gauge()      { return at(2, 0, 0); }
        public BlockPos compressor() { return at(4, 0, -2); }
        public BlockPos column()     { return at(9, 1, -3); }
        public BlockPos expander()   { return at(16, 0, -2); }
        public BlockPos reservoir()  { return at(9, 0, -6); }
        public BlockPos roomInterior() { return at(16, 1, -8); }
        public BlockPos center()     { return at(9, 0, -4); }
    }

    /** Builds (or re-stamps) the rig -- the footprint is cleared before every build.
     *  <em>motorRpm</em> drives the spine, <em>compressorSu</em> is written to the compressor's
     *  scroll value, <em>sharePercent</em> to the expander's. */
    public static Layout build(ServerLevel level, BlockPos origin, int motorRpm, int compressorSu, int sharePercent) {
        Layout l = new Layout(origin);

        // Clear the footprint so rebuilding over a previous attempt is safe
        for (int x = -1; x < 20; x++) for (int y = 0; y < SIZE_Y; y++) for (int z = -11; z <= 1; z++) {
            level.setBlock(l.at(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }

        // Cold-wall room shell (x 14..19, y 0..3, z -11..-6) with two vents in its z=-6 wall
        BlockState wall = FwBlocks.COLD_WALL.getDefaultState();
        for (int x = 14; x <= 19; x++) for (int y = 0; y <= 3; y++) for (int z = -11; z <= -6; z++) {
            // Only the box's outer faces are walls, leaving a 4 x 2 x 4 air interior (x 15..18, y
            // 1..2, z -10..-7) that holds roomInterior.
            boolean shell = x == 14 || x == 19 || y == 0 || y == 3 || z == -11 || z == -6;
            if (shell) set(level, l.at(x, y, z), wall);
        }
        // The vents replace two shell walls and face north, which is into the room from its z=-6
        // wall.
        BlockState vent = FwBlocks.VENT.getDefaultState().setValue(VentBlock.FACING, Direction.NORTH);
        set(level, l.at(16, 1, -6), vent);
        set(level, l.at(17, 1, -6), vent);

        // Spine (y=0): motor, gauge, shafts, three gearboxes branching north
        BlockState axisX = shaft(Direction.Axis.X);
        set(level, l.motor(), AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalKineticBlock.FACING, Direction.EAST));
        set(level, l.at(1, 0, 0), axisX);
        set(level, l.gauge(), AllBlocks.STRESSOMETER.getDefaultState()
                .setValue(DirectionalAxisKineticBlock.FACING, Direction.UP)
                .setValue(DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE, true));
        for (int x = 3; x <= 16; x++) {
            // Gearboxes sit where branches leave the spine: x=4 for the compressor, x=9 for the
            // column, x=16 for the expander.
            boolean gearbox = x == 4 || x == 9 || x == 16;
            set(level, l.at(x, 0, 0), gearbox
                    ? AllBlocks.GEARBOX.getDefaultState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y)
                    : axisX);
        }
        // Z-axis shafts at z=-1 link the x=4 and x=16 gearboxes to the compressor and expander at
        // z=-2.
        for (int x : new int[]{ 4, 16 }) set(level, l.at(x, 0, -1), shaft(Direction.Axis.Z));
        // Two stacked gearboxes carry the x=9 branch north and up
        set(level, l.at(9, 0, -1), AllBlocks.GEARBOX.getDefaultState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X));
        set(level, l.at(9, 1, -1), AllBlocks.GEARBOX.getDefaultState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X));

        // Compressor and a 2x3x2 column (base layer, then segments); the column is stocked for the rig
        set(level, l.compressor(), FwBlocks.COMPRESSOR.getDefaultState().setValue(PumpBlock.FACING, Direction.NORTH));
        // The 2 x 2 column spans x 9..10, z -3..-2, with its base layer at y=1 and segments above.
        for (int y = 1; y <= 3; y++) for (int x = 9; x <= 10; x++) for (int z = -3; z <= -2; z++) {
            set(level, l.at(x, y, z), (y == 1 ? FwBlocks.COLUMN_BASE : FwBlocks.COLUMN_SEGMENT).getDefaultState());
        }
        // column() is a base-layer block. Stocking happens only after every column block is
        // placed, and is skipped if no tower block entity is there.
        if (level.getBlockEntity(l.column()) instanceof TowerBlockEntity top) top.stockIceForRig();

        // Expander, reservoir and a creative fluid tank
        set(level, l.expander(), FwBlocks.EXPANDER.getDefaultState().setValue(PumpBlock.FACING, Direction.EAST));
        set(level, l.reservoir(), FwBlocks.RESERVOIR.getDefaultState());
        set(level, l.at(12, 1, -2), AllBlocks.CREATIVE_FLUID_TANK.getDefaultState());

        // Three mechanical pumps, each spun by its own creative motor through a cogwheel
        set(level, l.at(11, 1, -2), AllBlocks.MECHANICAL_PUMP.getDefaultState().setValue(PumpBlock.FACING, Direction.WEST));
        set(level, l.at(11, 2, -2), cog(Direction.Axis.X));
        set(level, l.at(12, 2, -2), AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalKineticBlock.FACING, Direction.WEST));
        set(level, l.at(9, 1, -4), AllBlocks.MECHANICAL_PUMP.getDefaultState().setValue(PumpBlock.FACING, Direction.NORTH));
        set(level, l.at(9, 2, -4), cog(Direction.Axis.Z));
        set(level, l.at(9, 2, -5), AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalKineticBlock.FACING, Direction.SOUTH));
        set(level, l.at(10, 0, -6), AllBlocks.MECHANICAL_PUMP.getDefaultState().setValue(PumpBlock.FACING, Direction.EAST));
        set(level, l.at(10, 0, -7), cog(Direction.Axis.X));
        set(level, l.at(9, 0, -7), AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalKineticBlock.FACING, Direction.EAST));

        // Fluid pipes along four lines; afterwards two passes refresh their shapes against neighbours
        List<BlockPos> pipes = new ArrayList<>();
        // Each run is a chain of adjacent offsets: gas from the compressor to beside the column,
        // liquid from the pump down to the reservoir, then pump to expander, and expander back to
        // beside the vent at (16,1,-6).
        int[][] gas = {{4,0,-3},{4,1,-3},{5,1,-3},{6,1,-3},{7,1,-3},{8,1,-3}};
        int[][] liquid = {{9,1,-5},{9,0,-5}};
        int[][] toExpander = {{11,0,-6},{12,0,-6},{13,0,-6},{13,0,-5},{13,0,-4},{13,0,-3},{13,0,-2},{13,0,-1},
                {14,0,-1},{15,0,-1},{15,0,-2}};
        int[][] back = {{17,0,-2},{17,0,-3},{17,0,-4},{17,0,-5},{17,1,-5},{16,1,-5}};
        for (int[][] line : new int[][][]{ gas, liquid, toExpander, back }) {
            for (int[] p : line) pipes.add(l.at(p[0], p[1], p[2]));
        }
        for (BlockPos p : pipes) set(level, p, AllBlocks.FLUID_PIPE.getDefaultState());
        // A pipe's shape depends on its neighbours' states, which the first pass may still be
        // changing; the second pass sees them settled.
        for (int pass = 0; pass < 2; pass++) {
            for (BlockPos p : pipes) {
                level.setBlock(p, Block.updateFromNeighbourShapes(
                        level.getBlockState(p), level, p), Block.UPDATE_ALL);
            }
        }

        // Behaviours are seeded last: water in the creative tank, compressor and expander values, motors
        if (level.getBlockEntity(l.at(12, 1, -2)) instanceof CreativeFluidTankBlockEntity tank
                && tank.getTankInventory()
                        instanceof CreativeFluidTankBlockEntity.CreativeSmartFluidTank creative) {
            // Seeds the creative tank with water, amount 1000.
            Loader.setCreativeFluid(creative, Fluids.WATER, 1000);
        }
        if (level.getBlockEntity(l.compressor()) instanceof CompressorBlockEntity compressor) {
            compressor.getBehaviour(ScrollValueBehaviour.TYPE).setValue(compressorSu);
        }
        // Written after all blocks are placed so the block entities exist. Each writer does
        // nothing when the expected block entity is absent.
        setShare(level, l, sharePercent);
        setMotor(level, l.motor(), motorRpm);
        // The pump motors run at a fixed 32 RPM
        setMotor(level, l.at(12, 2, -2), 32);
        setMotor(level, l.at(9, 2, -5), 32);
        setMotor(level, l.at(9, 0, -7), 32);
        return l;
    }

    /** Writes the expander's share value. */
    public static void setShare(ServerLevel level, Layout layout, int percent) {
        if (level.getBlockEntity(layout.expander()) instanceof ExpanderBlockEntity expander) {
            expander.getBehaviour(ScrollValueBehaviour.TYPE).setValue(percent);
        }
    }

    /** Writes a creative motor's RPM behaviour, if a {@code CreativeMotorBlockEntity} is at the position. */
    public static void setMotor(ServerLevel level, BlockPos pos, int rpm) {
        if (level.getBlockEntity(pos) instanceof CreativeMotorBlockEntity motor) {
            motor.getBehaviour(ScrollValueBehaviour.TYPE).setValue(rpm);
        }
    }

    private static BlockState shaft(Direction.Axis axis) {
        return AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarBlock.AXIS, axis);
    }

    private static BlockState cog(Direction.Axis axis) {
        return AllBlocks.COGWHEEL.getDefaultState().setValue(RotatedPillarBlock.AXIS, axis);
    }

    private static void set(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state, Block.UPDATE_ALL);
    }
}
