// Stand-in for Create's FluidPropagator (only what Lorvevia calls).
package com.simibubi.create.content.fluids;

import com.simibubi.create.content.fluids.pipes.AxisPipeBlock;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pump.PumpBlock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/** Pipe connectivity: which pipes join, and the fluid holders at the ends of a pipe run. */
public final class FluidPropagator {
    private FluidPropagator() {}

    /** A fluid holder seen from a pipe end: the handler and the face it is reached through. */
    public record Endpoint(BlockPos pos, Direction face, IFluidHandler handler) {}

    /** The axis of a pipe that runs straight through (two opposite openings only), else null. */
    public static Direction.Axis getStraightPipeAxis(BlockState state) {
        if (state.getBlock() instanceof AxisPipeBlock)
            return state.getValue(RotatedPillarBlock.AXIS);
        if (!FluidPipeBlock.isPipe(state))
            return null;
        Direction.Axis axis = null;
        int open = 0;
        for (Direction d : Direction.values())
            if (state.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(d))) {
                open++;
                if (axis != null && axis != d.getAxis())
                    return null;
                axis = d.getAxis();
            }
        return open == 2 ? axis : null;
    }

    /** Whether the pipe side facing `side` opens: the block at `at` is a pipe, a pump or holds fluid there. */
    public static boolean canConnect(LevelAccessor level, BlockPos at, BlockState neighbour, Direction side) {
        if (FluidPipeBlock.isPipe(neighbour))
            return true;
        if (neighbour.getBlock() instanceof AxisPipeBlock)
            return neighbour.getValue(RotatedPillarBlock.AXIS) == side.getAxis();
        if (neighbour.getBlock() instanceof PumpBlock)
            return neighbour.getValue(PumpBlock.FACING).getAxis() == side.getAxis();
        return level instanceof Level world
                && world.getCapability(Capabilities.FluidHandler.BLOCK, at, side.getOpposite()) != null;
    }

    /** Whether a pipe block at pos lets fluid through its side `side`. */
    private static boolean opensTowards(BlockState state, Direction side) {
        if (FluidPipeBlock.isPipe(state))
            return state.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(side));
        if (state.getBlock() instanceof AxisPipeBlock)
            return state.getValue(RotatedPillarBlock.AXIS) == side.getAxis();
        return false;
    }

    private static boolean isPipe(BlockState state) {
        return FluidPipeBlock.isPipe(state) || state.getBlock() instanceof AxisPipeBlock;
    }

    /**
     * The fluid holders reached from `origin` through its side `side`: the block right there, or
     * the holders at the ends of the pipe run starting there (origin itself left out).
     */
    public static List<Endpoint> endpoints(Level level, BlockPos origin, Direction side) {
        List<Endpoint> ends = new ArrayList<>();
        BlockPos start = origin.relative(side);
        BlockState startState = level.getBlockState(start);
        if (!isPipe(startState)) {
            IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, start, side.getOpposite());
            if (handler != null)
                ends.add(new Endpoint(start, side.getOpposite(), handler));
            return ends;
        }
        if (!opensTowards(startState, side.getOpposite()) && !(startState.getBlock() instanceof AxisPipeBlock
                && startState.getValue(RotatedPillarBlock.AXIS) == side.getAxis()))
            return ends;
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        seen.add(start);
        // The search stops after 1024 visited positions whatever their distance, while Create
        // limits how far a pump reaches along its pipes by its configured pump range.
        while (!queue.isEmpty() && seen.size() < 1024) {
            BlockPos pipe = queue.poll();
            BlockState state = level.getBlockState(pipe);
            for (Direction d : Direction.values()) {
                if (!opensTowards(state, d))
                    continue;
                BlockPos next = pipe.relative(d);
                if (next.equals(origin) || !seen.add(next))
                    continue;
                BlockState nextState = level.getBlockState(next);
                if (isPipe(nextState)) {
                    if (opensTowards(nextState, d.getOpposite()))
                        queue.add(next);
                    continue;
                }
                IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, next, d.getOpposite());
                if (handler != null)
                    ends.add(new Endpoint(next, d.getOpposite(), handler));
            }
        }
        return ends;
    }
}
