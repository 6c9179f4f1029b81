/*
 * Game test that checks a cold room keeps ice and snow frozen under strong block light while the
 * same light melts a matching pair placed outside it. The test waits until the room from the
 * shared rig is COLD at -10 or lower, places both pairs in one step with place, waits until block
 * light reaches all four cells, then forces three random ticks on each with randomTicks and
 * compares the results. The outside pair is a control: if it stays frozen, the lighting set-up
 * failed rather than the room.
 */
package com.lorvevia.gametest;

import com.lorvevia.room.RoomManager;
import com.lorvevia.room.core.RoomStatus;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * A cold room does not melt ice or snow, while the same light melts them outside.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class KeptFrozenGameTests {

    /**
     * Name of the template the test runs in; the outside positions at relative x 12 and 14 stay
     * within its 16-wide floor.
     */
    private static final String SMALL = "empty_16x10x16";

    private KeptFrozenGameTests() {}

    /** Ice and snow, each on a stone floor under a glowstone ceiling. */
    private static void place(ServerLevel level, BlockPos ice, BlockPos snow) {
        // The floor goes down before the snow so the snow layer has a block under it when the
        // neighbour updates from its own placement run.
        for (var p : new BlockPos[] {ice, snow}) {
            level.setBlock(p.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(p.above(), Blocks.GLOWSTONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        level.setBlock(ice, Blocks.ICE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(snow, Blocks.SNOW.defaultBlockState(), Block.UPDATE_ALL);
    }

    // three random ticks right away, without waiting for the server to roll them
    private static void randomTicks(ServerLevel level, BlockPos pos) {
        // The state is read again on every pass, so once a block melts, later ticks go to the
        // water or air left behind, not the old ice.
        for (int i = 0; i < 3; i++) {
            // randomTick runs the block's own random-tick logic, so the block decides whether it
            // melts just as it would on a tick the server rolled.
            level.getBlockState(pos).randomTick(level, pos, level.random);
        }
    }

    /**
     * 2400 ticks is two minutes at 20 ticks a second, time for the room to cool to -10 before
     * anything is placed.
     */
    @GameTest(template = SMALL, timeoutTicks = 2400)
    public static void iceAndSnowDoNotMeltInAColdRoom(GameTestHelper helper) {
        var level = helper.getLevel();
        // The rig from OverspeedGameTests.roomRig supplies corner() and interior(); ice and snow
        // sit side by side at corner offsets (5,2,4) and (6,2,4), one block apart on X.
        var rig = OverspeedGameTests.roomRig(helper);
        BlockPos ice = rig.corner().offset(5, 2, 4);
        BlockPos snow = rig.corner().offset(6, 2, 4);

        // witnesses outside the room
        BlockPos outIce = helper.absolutePos(new BlockPos(12, 2, 12));
        // The two outside positions are two blocks apart on X, so neither one's floor or glowstone
        // ceiling lands in the other's cell.
        BlockPos outSnow = helper.absolutePos(new BlockPos(14, 2, 12));

        helper.startSequence()
                .thenWaitUntil(() -> {
                    var r = RoomManager.get(level).roomAt(rig.interior());
                    // A null room counts as not ready yet, so the wait retries instead of failing
                    // on a room that is still being found.
                    helper.assertTrue(r != null && r.status() == RoomStatus.COLD && r.temperature() <= -10f,
                            "room not COLD at -10 yet: " + (r == null ? "none" : r.status() + " " + r.temperature()));
                })
                .thenExecute(() -> {
                    // Both sets go in one step so inside and outside get their light at the same
                    // time.
                    place(level, ice, snow);
                    place(level, outIce, outSnow);
                })
                .thenWaitUntil(() -> {
                    // Block light spreads a few ticks after placement. Ice and snow melt only
                    // above 11, and glowstone at 15 gives 14 next to it.
                    for (var p : new BlockPos[] {ice, snow, outIce, outSnow}) {
                        // All four cells must pass before any tick is forced; a tick sent earlier
                        // could meet too little light, leave the outside pair frozen and fail the
                        // control.
                        helper.assertTrue(level.getBrightness(LightLayer.BLOCK, p) > 11, "no light over 11 yet at " + p);
                    }
                })
                .thenExecute(() -> {
                    // Forced ticks make the outcome independent of the random tick speed.
                    for (var p : new BlockPos[] {ice, snow, outIce, outSnow}) {
                        randomTicks(level, p);
                    }
                    // outside the room, the light melts the witnesses
                    helper.assertTrue(level.getBlockState(outIce).is(Blocks.WATER),
                            "witness ice: " + level.getBlockState(outIce) + " (the light does not melt it?)");
                    // Melted snow leaves air, not water.
                    helper.assertTrue(level.getBlockState(outSnow).isAir(),
                            "witness snow: " + level.getBlockState(outSnow));
                    // and in the cold room they hold
                    helper.assertTrue(level.getBlockState(ice).is(Blocks.ICE),
                            "the ice melted in the cold room: " + level.getBlockState(ice));
                    // Snow is checked by block type only, so any snow state still counts as held.
                    helper.assertTrue(level.getBlockState(snow).is(Blocks.SNOW),
                            "the snow melted in the cold room: " + level.getBlockState(snow));
                })
                .thenSucceed();
    }
}
