// Stand-in for Minecraft's GameTestHelper (only what Lorvevia calls).
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * One running game test in a level: positions relative to the test's origin (its structure's lowest corner),
 * checks that throw {@link GameTestAssertException}, and the test's own clock. The host builds the helper,
 * runs the test method with it (reporting a throw through {@link #failWith}), then calls {@link #tick()} once
 * per game tick after the level's tick until {@link #isDone()}. Each tick runs, in this order, the delayed
 * actions that are due, the every-tick actions, the {@code succeedWhen} checks and the sequences; a failed
 * check in a wait only retries, anything else thrown fails the test. At the timeout a test not yet done fails
 * with the last message its waits gave.
 */
public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    private long tick;
    private final List<Delayed> delayed = new ArrayList<>();
    private final List<Runnable> everyTick = new ArrayList<>();
    private final List<Runnable> successChecks = new ArrayList<>();
    private final List<GameTestSequence> sequences = new ArrayList<>();
    private boolean done;
    @Nullable
    private Throwable error;
    @Nullable
    private String lastWaitMessage;

    private record Delayed(long at, Runnable action) {}

    public GameTestHelper(ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.level = level;
        this.origin = origin.immutable();
        this.timeoutTicks = timeoutTicks;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /**
     * A plain offset from the origin; Minecraft's helper also turns the position by the test
     * structure's rotation.
     */
    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative.getX(), relative.getY(), relative.getZ());
    }

    /**
     * Likewise ignores the rotation that Minecraft's helper undoes here.
     */
    public BlockPos relativePos(BlockPos absolute) {
        return absolute.subtract(origin);
    }

    public void setBlock(BlockPos relative, BlockState state) {
        level.setBlock(absolutePos(relative), state, Block.UPDATE_ALL);
    }

    public BlockState getBlockState(BlockPos relative) {
        return level.getBlockState(absolutePos(relative));
    }

    /** The block entity at the relative position; fails the test when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos relative) {
        BlockEntity be = level.getBlockEntity(absolutePos(relative));
        if (be == null) throw new GameTestAssertException("Missing block entity at " + relative.toShortString());
        return (T) be;
    }

    /** A new entity of the type standing at the centre of the relative block, added to the level. */
    public <E extends Entity> E spawn(EntityType<E> type, BlockPos relative) {
        E entity = type.create(level);
        if (entity == null) throw new GameTestAssertException("Cannot spawn " + type);
        BlockPos at = absolutePos(relative);
        entity.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, entity.getYRot(), entity.getXRot());
        level.addFreshEntity(entity);
        return entity;
    }

    /** A player in the given game mode, standing at the origin, not added to the level. */
    public Player makeMockPlayer(GameType mode) {
        // Only sets creative abilities and stands at the origin; Minecraft's mock player instead
        // overrides isCreative and isSpectator from the mode.
        Player player = new Player(level) {};
        boolean creative = mode == GameType.CREATIVE;
        player.getAbilities().instabuild = creative;
        player.getAbilities().invulnerable = creative;
        player.moveTo(origin.getX() + 0.5, origin.getY(), origin.getZ() + 0.5, 0f, 0f);
        return player;
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    /** Ends the test as passed (unless it has already ended). */
    public void succeed() {
        done = true;
    }

    /** Checks {@code check} each tick; the test passes the first time it throws no {@link GameTestAssertException}. */
    public void succeedWhen(Runnable check) {
        successChecks.add(check);
    }

    /** Runs {@code action} once, {@code ticks} ticks from now. */
    public void runAfterDelay(long ticks, Runnable action) {
        delayed.add(new Delayed(tick + ticks, action));
    }

    /** Runs {@code action} on every tick from the next one on. */
    public void onEachTick(Runnable action) {
        everyTick.add(action);
    }

    /** Ticks since the test started (0 while the test method runs). */
    public long getTick() {
        return tick;
    }

    public GameTestSequence startSequence() {
        GameTestSequence sequence = new GameTestSequence(this);
        sequences.add(sequence);
        return sequence;
    }

    // ---- host side ----

    /** One game tick of this test; does nothing once the test is done. */
    public void tick() {
        if (done) return;
        tick++;
        try {
            for (Delayed d : List.copyOf(delayed)) {
                if (d.at() > tick) continue;
                delayed.remove(d);
                d.action().run();
                if (done) return;
            }
            for (Runnable action : List.copyOf(everyTick)) {
                action.run();
                if (done) return;
            }
            for (Runnable check : List.copyOf(successChecks)) {
                if (passes(check)) {
                    succeed();
                    return;
                }
            }
            for (GameTestSequence sequence : List.copyOf(sequences)) {
                sequence.tick(tick);
                if (done) return;
            }
        } catch (Throwable t) {
            failWith(t);
            return;
        }
        if (tick >= timeoutTicks) {
            failWith(new GameTestAssertException(lastWaitMessage != null ? lastWaitMessage
                    : "Timed out after " + timeoutTicks + " ticks"));
        }
    }

    /** Runs a wait's check: true when it passes, false (keeping its message) when it only says "not yet". */
    boolean passes(Runnable check) {
        try {
            check.run();
            return true;
        } catch (GameTestAssertException e) {
            lastWaitMessage = e.getMessage();
            return false;
        }
    }

    /** Ends the test as failed with {@code cause} (the host reports a throw from the test method here). */
    public void failWith(Throwable cause) {
        if (done) return;
        error = cause;
        done = true;
    }

    public boolean isDone() {
        return done;
    }

    public boolean hasSucceeded() {
        return done && error == null;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }
}
