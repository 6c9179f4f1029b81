/*
 * Game tests for how passage blocks and vents are counted by the rooms RoomManager finds, all
 * built on the room rig from OverspeedGameTests.roomRig. Each test runs as a GameTestHelper
 * sequence: wait until OverspeedGameTests.assertCold passes, change one block or one vent
 * registration, then wait until RoomManager's lookups (roomAt, roomOfVent) show the effect. Waits
 * are retried every tick until the test's timeout, so a slow room search only delays a test rather
 * than failing it.
 */
package com.lorvevia.gametest;

import com.lorvevia.content.passage.BeltPassage;
import com.lorvevia.content.vent.VentBlock;
import com.lorvevia.overspeed.Overspeed;
import com.lorvevia.overspeed.OverspeedRig;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Game tests for passages and vents in cold rooms. */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class PassageAndVentGameTests {

    private static final String SMALL = "empty_16x10x16";

    private PassageAndVentGameTests() {
    }

    /**
     * All tests here share the room rig from OverspeedGameTests.
     */
    private static OverspeedRig.Layout rig(GameTestHelper helper) {
        return OverspeedGameTests.roomRig(helper);
    }

    /** The middle one of three shaft passages in a row is in the cold room. */
    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void shaftPassagesInARowAreInTheRoom(GameTestHelper helper) {
        OverspeedRig.Layout rig = rig(helper);
        ServerLevel level = helper.getLevel();
        // AXIS X lines each passage up with the row, which also runs along X.
        BlockState passage = FwBlocks.SHAFT_PASSAGE.getDefaultState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.X);
        // Three passages run along X, at dx -1, 0 and 1 from middle.
        BlockPos middle = rig.corner().offset(2, 2, 4);
        // The passages are placed before waiting for the cold, so the room is built with them
        // already there.
        helper.startSequence()
                .thenExecute(() -> {
                    // Passages go at middle minus one, middle and middle plus one on X; only the
                    // middle one is checked later, so it has a passage on each side.
                    for (int dx = -1; dx <= 1; dx++) {
                        level.setBlock(middle.offset(dx, 0, 0), passage, Block.UPDATE_ALL);
                    }
                })
                .thenWaitUntil(() -> OverspeedGameTests.assertCold(helper, rig))
                .thenExecute(() -> helper.assertTrue(Overspeed.inColdRoom(level, middle),
                        "the middle shaft passage is in no cold room"))
                .thenSucceed();
    }

    /**
     * Encasing a belt segment makes it a passage that is no room cell; unmarking the
     * passage lets the room take the cell back.
     */
    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void casingOnABeltPassageOpensItInTheRoom(GameTestHelper helper) {
        OverspeedRig.Layout rig = rig(helper);
        ServerLevel level = helper.getLevel();
        // The segment just north of the returned belt end is the one encased.
        BlockPos end = OverspeedGameTests.belt(helper, rig, 4);
        BlockPos segment = end.north();
        // The manager is fetched once and reused by every step of the sequence.
        RoomManager rooms = RoomManager.get(level);
        helper.startSequence()
                .thenExecute(() -> helper.assertTrue(BeltPassage.encase(level, segment), "not encased"))
                .thenWaitUntil(() -> {
                    OverspeedGameTests.assertCold(helper, rig);
                    // The cold check is repeated with the cell check on every retry, so the wait
                    // passes only once the room is cold and no longer counts the encased segment.
                    helper.assertTrue(rooms.roomAt(segment) == null, "the passage is still a room cell");
                })
                // Unmarking the passage must let the room claim the cell again.
                .thenExecute(() -> {
                    // Unmarks only when the block is still a belt with its block entity.
                    if (level.getBlockEntity(segment) instanceof BeltBlockEntity be) {
                        // After unmarking, the next wait retries until roomAt finds a room at the
                        // segment again.
                        BeltPassage.unmark(be);
                    }
                })
                .thenWaitUntil(() -> helper.assertTrue(rooms.roomAt(segment) != null,
                        "the belt is no passage any more, but the room still counts it as a wall"))
                .thenSucceed();
    }

    /** A vent turned to blow into a wall is no longer counted by any room. */
    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void turnedVentLeavesItsRoom(GameTestHelper helper) {
        OverspeedRig.Layout rig = rig(helper);
        ServerLevel level = helper.getLevel();
        // This vent position is shared with savedRoomWaitsForItsUnloadedVent.
        BlockPos vent = rig.corner().offset(1, 5, 1);
        // The manager is fetched once; both steps query the same RoomManager instance.
        RoomManager rooms = RoomManager.get(level);
        // A one-element array, so the lambdas in different steps can share the room found before
        // the turn.
        Room[] before = new Room[1];
        helper.startSequence()
                .thenWaitUntil(() -> OverspeedGameTests.assertCold(helper, rig))
                .thenExecute(() -> {
                    // The room is captured before FACING changes, so the assert can show the vent
                    // really had a room to leave.
                    before[0] = rooms.roomOfVent(vent);
                    helper.assertTrue(before[0] != null, "the vent has no room");
                    // Only FACING changes; the rest of the vent's state is kept.
                    level.setBlock(vent,
                            level.getBlockState(vent).setValue(VentBlock.FACING, Direction.NORTH), Block.UPDATE_ALL);
                })
                .thenWaitUntil(() -> helper.assertTrue(rooms.roomOfVent(vent) == null,
                        "the vent blows into a wall, its old room still counts it"))
                .thenSucceed();
    }

    /** A saved room is kept while its vent is unloaded. */
    @GameTest(template = SMALL, timeoutTicks = 400)
    public static void savedRoomWaitsForItsUnloadedVent(GameTestHelper helper) {
        OverspeedRig.Layout rig = rig(helper);
        ServerLevel level = helper.getLevel();
        BlockPos vent = rig.corner().offset(1, 5, 1);
        RoomManager rooms = RoomManager.get(level);
        // Once cold, ventUnloaded is called directly while the vent block stays in the world, so
        // only RoomManager's record of the vent changes; 260 idle ticks pass before the room is
        // read.
        helper.startSequence()
                .thenWaitUntil(() -> OverspeedGameTests.assertCold(helper, rig))
                .thenExecute(() -> rooms.ventUnloaded(vent))
                .thenIdle(260)
                .thenExecute(() -> {
                    // The room is read before ventAdded, so the result reflects the period the
                    // vent was unloaded and not the re-registration.
                    Room room = rooms.roomAt(rig.interior());
                    // The vent is added back before the assert, so it is registered again even
                    // when the assert fails.
                    rooms.ventAdded(vent);
                    // A null here means RoomManager dropped the room during the 260 ticks without
                    // its vent.
                    helper.assertTrue(room != null, "the saved room was dropped while its vent was unloaded");
                })
                .thenSucceed();
    }
}
