// Stand-in for Create's RotationPropagator (only what Lorvevia calls).
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import com.simibubi.create.infrastructure.config.AllConfigs;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Hands speed from a source along connected kinetic blocks: shafts facing each other keep the
 * speed, meshing cogs reverse it (a large cog turning a small one doubles it). A connection faster
 * than the configured maximum rotation speed breaks the block it starts from.
 */
public class RotationPropagator {

    private RotationPropagator() {}

    /** Speed ratio from one block to another; 0 when they do not connect. */
    public static float getRotationSpeedModifier(KineticBlockEntity from, KineticBlockEntity to) {
        BlockState stateFrom = from.getBlockState();
        BlockState stateTo = to.getBlockState();
        if (!(stateFrom.getBlock() instanceof IRotate fromBlock) || !(stateTo.getBlock() instanceof IRotate toBlock))
            return 0;
        Level level = from.getLevel();
        BlockPos fromPos = from.getBlockPos();
        BlockPos toPos = to.getBlockPos();
        BlockPos diff = new BlockPos(toPos.getX() - fromPos.getX(), toPos.getY() - fromPos.getY(),
                toPos.getZ() - fromPos.getZ());

        Direction facing = null;
        for (Direction d : Direction.values())
            if (fromPos.relative(d).equals(toPos))
                facing = d;
        boolean connectedViaAxes = facing != null && fromBlock.hasShaftTowards(level, fromPos, stateFrom, facing)
                && toBlock.hasShaftTowards(level, toPos, stateTo, facing.getOpposite());
        float cogRatio = cogRatio(fromBlock, stateFrom, toBlock, stateTo, diff);
        boolean connectedViaCogs = cogRatio != 0;

        float custom = from.propagateRotationTo(to, stateFrom, stateTo, diff, connectedViaAxes, connectedViaCogs);
        if (custom != 0)
            return custom;
        // A shaft link always keeps the speed in this stub; Create also asks split shafts such as
        // gearshifts and clutches for a factor per face.
        if (connectedViaAxes)
            return 1;
        return cogRatio;
    }

    /** -1 for two small cogs side by side, -2 / -0.5 for a large cog and a small one diagonal. */
    private static float cogRatio(IRotate fromBlock, BlockState stateFrom, IRotate toBlock, BlockState stateTo,
            BlockPos diff) {
        if (!(fromBlock instanceof ICogWheel fromCog) || !(toBlock instanceof ICogWheel toCog))
            return 0;
        Direction.Axis axis = fromBlock.getRotationAxis(stateFrom);
        // Two large cogs on crossed axes never mesh in this stub, unlike Create, where they can
        // drive each other diagonally.
        if (axis != toBlock.getRotationAxis(stateTo))
            return 0;
        int along = axis == Direction.Axis.X ? diff.getX() : axis == Direction.Axis.Y ? diff.getY() : diff.getZ();
        if (along != 0)
            return 0;
        int dx = Math.abs(diff.getX()), dy = Math.abs(diff.getY()), dz = Math.abs(diff.getZ());
        int steps = dx + dy + dz;
        boolean fromSmall = fromCog.isSmallCog(), fromLarge = fromCog.isLargeCog();
        boolean toSmall = toCog.isSmallCog(), toLarge = toCog.isLargeCog();
        if (steps == 1 && fromSmall && toSmall)
            return -1;
        if (steps == 2 && dx <= 1 && dy <= 1 && dz <= 1) {
            if (fromLarge && toSmall)
                return -2;
            if (fromSmall && toLarge)
                return -0.5f;
        }
        return 0;
    }

    private static float getConveyedSpeed(KineticBlockEntity from, KineticBlockEntity to) {
        return from.getTheoreticalSpeed() * getRotationSpeedModifier(from, to);
    }

    /** Kinetic block entities that connect to this one. */
    public static List<KineticBlockEntity> getConnectedNeighbours(KineticBlockEntity be) {
        List<KineticBlockEntity> neighbours = new ArrayList<>();
        Level level = be.getLevel();
        if (level == null)
            return neighbours;
        BlockState state = be.getBlockState();
        if (!(state.getBlock() instanceof IRotate block))
            return neighbours;
        BlockPos pos = be.getBlockPos();
        List<BlockPos> candidates = new ArrayList<>();
        for (Direction d : Direction.values())
            candidates.add(pos.relative(d));
        if (block instanceof ICogWheel) {
            // diagonal neighbours in the plane of the cog
            Direction.Axis axis = block.getRotationAxis(state);
            for (Direction a : Direction.values())
                for (Direction b : Direction.values())
                    if (a.getAxis() != axis && b.getAxis() != axis && a.getAxis() != b.getAxis()
                            && a.ordinal() < b.ordinal())
                        candidates.add(pos.relative(a).relative(b));
        }
        candidates = be.addPropagationLocations(block, state, candidates);
        for (BlockPos candidate : candidates) {
            if (candidate.equals(pos) || !level.isLoaded(candidate))
                continue;
            if (level.getBlockEntity(candidate) instanceof KineticBlockEntity other && other != be && !other.isRemoved()
                    && !neighbours.contains(other) && getRotationSpeedModifier(be, other) != 0)
                neighbours.add(other);
        }
        return neighbours;
    }

    /** A kinetic block entity joined the level: it takes its speed and passes it on. */
    public static void handleAdded(Level world, BlockPos pos, KineticBlockEntity addedTE) {
        if (world == null || world.isClientSide)
            return;
        if (addedTE.isSource()) {
            addedTE.setSource(null);
            addedTE.setSpeed(addedTE.getGeneratedSpeed());
            addedTE.setNetwork(pos.asLong());
        } else {
            KineticBlockEntity feeder = null;
            float fed = 0;
            for (KineticBlockEntity neighbour : getConnectedNeighbours(addedTE)) {
                if (neighbour.getTheoreticalSpeed() == 0
                        || (neighbour.hasSource() && neighbour.source.equals(pos)))
                    continue;
                float conveyed = getConveyedSpeed(neighbour, addedTE);
                if (Math.abs(conveyed) > Math.abs(fed)) {
                    feeder = neighbour;
                    fed = conveyed;
                }
            }
            if (feeder == null)
                return;
            addedTE.setSource(feeder.getBlockPos());
            addedTE.setSpeed(fed);
            addedTE.setNetwork(feeder.network);
        }
        propagateNewSource(addedTE);
    }

    /** Passes the speed of currentTE on to every connected block, checking the speed limit. */
    private static void propagateNewSource(KineticBlockEntity currentTE) {
        BlockPos pos = currentTE.getBlockPos();
        Level world = currentTE.getLevel();

        for (KineticBlockEntity neighbourTE : getConnectedNeighbours(currentTE)) {
            float speedOfCurrent = currentTE.getTheoreticalSpeed();
            float speedOfNeighbour = neighbourTE.getTheoreticalSpeed();
            float newSpeed = getConveyedSpeed(currentTE, neighbourTE);
            float oppositeSpeed = getConveyedSpeed(neighbourTE, currentTE);
            if (newSpeed == 0 && oppositeSpeed == 0)
                continue;

            boolean tooFast = Math.abs(newSpeed) > AllConfigs.server().kinetics.maxRotationSpeed.get()
                    || Math.abs(oppositeSpeed) > AllConfigs.server().kinetics.maxRotationSpeed.get();
            // Only the speed limit breaks a block here; Create also breaks one whose speed has
            // changed too often in a short time.
            if (tooFast) {
                world.destroyBlock(pos, true);
                return;
            }

            boolean fedByCurrent = neighbourTE.hasSource() && neighbourTE.source.equals(pos);
            if (neighbourTE.isSource()) {
                // A generator keeps its own speed; turning against it breaks the current block.
                if (newSpeed != 0 && speedOfNeighbour != 0 && Math.signum(newSpeed) != Math.signum(speedOfNeighbour)) {
                    world.destroyBlock(pos, true);
                    return;
                }
                continue;
            }
            if (speedOfNeighbour == 0 || fedByCurrent) {
                if (fedByCurrent && speedOfNeighbour == newSpeed)
                    continue;
                neighbourTE.setSource(pos);
                neighbourTE.setSpeed(newSpeed);
                neighbourTE.setNetwork(currentTE.network);
                propagateNewSource(neighbourTE);
                continue;
            }
            if (newSpeed == speedOfNeighbour)
                continue;
            // Two drives meet: turning against each other breaks the current block, else the faster wins.
            if (Math.signum(newSpeed) != Math.signum(speedOfNeighbour)) {
                world.destroyBlock(pos, true);
                return;
            }
            if (Math.abs(newSpeed) > Math.abs(speedOfNeighbour)) {
                neighbourTE.setSource(pos);
                neighbourTE.setSpeed(newSpeed);
                neighbourTE.setNetwork(currentTE.network);
                propagateNewSource(neighbourTE);
            } else if (!currentTE.isSource() && Math.abs(oppositeSpeed) > Math.abs(speedOfCurrent)) {
                currentTE.setSource(neighbourTE.getBlockPos());
                currentTE.setSpeed(oppositeSpeed);
                currentTE.setNetwork(neighbourTE.network);
                propagateNewSource(currentTE);
                return;
            }
        }
    }

    /** A kinetic block entity left (or resets): the blocks it drove stop or find another drive. */
    public static void handleRemoved(Level world, BlockPos pos, KineticBlockEntity removedTE) {
        if (world == null || world.isClientSide || removedTE == null)
            return;
        List<KineticBlockEntity> driven = new ArrayList<>();
        for (KineticBlockEntity neighbour : getConnectedNeighbours(removedTE))
            if (neighbour.hasSource() && neighbour.source.equals(pos))
                driven.add(neighbour);
        removedTE.setNetwork(null);
        for (KineticBlockEntity neighbour : driven)
            propagateMissingSource(neighbour);
    }

    /** Stops everything fed through updateTE, then lets the remaining drives take over again. */
    private static void propagateMissingSource(KineticBlockEntity updateTE) {
        Level world = updateTE.getLevel();
        List<KineticBlockEntity> potentialNewSources = new ArrayList<>();
        Deque<BlockPos> frontier = new ArrayDeque<>();
        frontier.add(updateTE.getBlockPos());
        while (!frontier.isEmpty()) {
            BlockPos at = frontier.poll();
            if (!(world.getBlockEntity(at) instanceof KineticBlockEntity current) || current.isSource())
                continue;
            List<KineticBlockEntity> neighbours = getConnectedNeighbours(current);
            current.setSource(null);
            current.setSpeed(0);
            current.setNetwork(null);
            for (KineticBlockEntity neighbour : neighbours) {
                if (neighbour.getTheoreticalSpeed() == 0)
                    continue;
                if (neighbour.hasSource() && neighbour.source.equals(at))
                    frontier.add(neighbour.getBlockPos());
                else
                    potentialNewSources.add(neighbour);
            }
        }
        for (KineticBlockEntity source : potentialNewSources)
            if (!source.isRemoved() && source.getTheoreticalSpeed() != 0)
                propagateNewSource(source);
    }
}
