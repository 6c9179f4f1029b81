/*
 * Two groups of game tests. The first builds the overspeed rig inside a room, waits until the room
 * is COLD at -10 or lower with the saw at 320 rpm, then resets RoomManager and the Overspeed state
 * in one step and checks the room comes back restored with its id and temperature, and that a
 * minute later the rig still runs in a cold room. The second places an insulated strip door with
 * door and a villager with villager, and counts the swings the door's block entity reports: none
 * for a villager standing in it, at least one for a villager moved through it tick by tick.
 */
package com.lorvevia.gametest;

import com.lorvevia.Lorvevia;
import com.lorvevia.content.door.InsulatedDoorBlock;
import com.lorvevia.content.door.StripDoorBlockEntity;
import com.lorvevia.overspeed.Overspeed;
import com.lorvevia.overspeed.OverspeedRig;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.core.RoomStatus;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

// Testele în joc.
//
//   A. temperatura camerei supraviețuiește unui restart
//   B. capătul care îl atinge pe cine traversează

@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class RestartAndDoorStripGameTests {

    private static final String SMALL = "empty_16x10x16";

    private RestartAndDoorStripGameTests() {}

    // ═════════════════════════════════════════════════════════════════════
    //   A. RESTART-UL
    // ═════════════════════════════════════════════════════════════════════

    @GameTest(template = SMALL, timeoutTicks = 4000, batch = "restart")
    public static void coldRoomSurvivesARestart(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The rig is built at relative (3,1,0); its layout gives the interior, saw and largeCog
        // positions every later step queries.
        OverspeedRig.Layout rig = OverspeedRig.buildInRoom(level,
                helper.absolutePos(new BlockPos(3, 1, 0)));
        // These are one-element arrays because lambdas can only capture effectively final locals.
        // They carry the saved temperature and room id from one sequence step to the next.
        float[] saved = new float[1];
        // id holds the room number so the checks after the restart can tell the restored room from
        // a newly made one.
        int[] id = new int[1];

        // Steps run in order. Each thenWaitUntil re-runs its assertion every tick until it stops
        // failing, or until the 4000-tick timeout ends the test.
        helper.startSequence()

                .thenWaitUntil(() -> {
                    // The room may not exist yet, so null counts as "not yet" and the check is
                    // retried.
                    Room r = RoomManager.get(level).roomAt(rig.interior());
                    helper.assertTrue(r != null && r.status() == RoomStatus.COLD,
                            "not COLD yet");
                })
                .thenExecute(() -> OverspeedRig.setMotorSpeed(level, rig, 160))
                .thenWaitUntil(() -> helper.assertTrue(speed(level, rig.saw()) == 320f,
                        "saw not at 320 rpm"))
                .thenWaitUntil(() -> {
                    // This relies on the room the first step found. It waits until the room has
                    // cooled to -10 °C or lower.
                    Room r = RoomManager.get(level).roomAt(rig.interior());
                    helper.assertTrue(r.temperature() <= -10f,
                            "room at " + r.temperature());
                })
                .thenExecute(() -> {
                    Room r = RoomManager.get(level).roomAt(rig.interior());
                    // Temperature and id are saved in the same step as the reset, so they are the
                    // exact values the room had at the moment of the restart.
                    saved[0] = r.temperature();
                    id[0] = r.id;

                    // Both resets happen before any query. The checks below therefore see only
                    // what the restart brought back.
                    RoomManager.restartForTest(level);
                    Overspeed.clear();

                    // răspunsul
                    helper.assertTrue(Overspeed.inColdRoom(level, rig.largeCog()),
                            "not COLD at the first question");
                    // The restored room must keep the same id. Its temperature must be within 0.5
                    // of the saved value.
                    Room back = RoomManager.get(level).roomAt(rig.interior());
                    // isRestored being true shows the room came back from the restart and has not
                    // yet been found again by a search; the matching id shows it is the saved
                    // room.
                    helper.assertTrue(back != null && back.isRestored()
                                    && back.id == id[0],
                            "room not restored");
                    // For example, a saved -10.3 accepts any restored temperature from -10.8 to
                    // -9.8.
                    helper.assertTrue(Math.abs(back.temperature() - saved[0]) <= 0.5f,
                            "temperature " + back.temperature() + " instead of " + saved[0]);

                    // The motor is stopped for two ticks and then restarted at 160. The saw must
                    // get back to 320 rpm, twice the motor speed.
                    OverspeedRig.setMotorSpeed(level, rig, 0);
                })
                // motorul rămâne oprit două tick-uri
                .thenIdle(2)
                .thenExecute(() -> OverspeedRig.setMotorSpeed(level, rig, 160))
                // ș-acum minuta
                .thenIdle(1200)
                .thenExecute(() -> {
                    // 1200 ticks is 60 s at 20 ticks per second. After that time the large
                    // cogwheel must still be in place.
                    helper.assertTrue(AllBlocks.LARGE_COGWHEEL.has(
                                    level.getBlockState(rig.largeCog())),
                            "the large cogwheel broke");
                    // A NaN from speed, meaning no kinetic block entity at the saw, fails this
                    // equality as well.
                    helper.assertTrue(speed(level, rig.saw()) == 320f,
                            "saw at " + speed(level, rig.saw()));

                    Room r = RoomManager.get(level).roomAt(rig.interior());
                    // After its search the room is no longer marked restored, but it still has its
                    // old id. Its temperature may have risen by at most 0.5 above the saved value.
                    helper.assertTrue(r != null && !r.isRestored()
                                    && r.status() == RoomStatus.COLD,
                            "room after its search: " + (r == null ? "none" : r.status()));
                    // This assert runs after the null check above, which has already failed the
                    // test if r was null.
                    helper.assertTrue(r.id == id[0],
                            "number " + r.id + " instead of " + id[0]);
                    // Only a rise is limited: a room that cooled further still passes; for
                    // example, a saved -10.3 allows anything up to -9.8.
                    helper.assertTrue(r.temperature() <= saved[0] + 0.5f,
                            "temperature " + r.temperature());

                    // The measured values are logged so a passing run still records the
                    // temperature, room number and saw speed.
                    Lorvevia.LOGGER.info(
                            "GAMETEST A restart in memory: saved {} deg C, room #{} "
                                    + "after 60 s: {} deg C, large cogwheel intact, saw {} rpm",
                            saved[0], r.id, r.temperature(), speed(level, rig.saw()));
                })
                .thenSucceed();
    }

    /**
     * This returns the absolute value, so spin direction does not matter. A missing kinetic block
     * entity gives NaN, and NaN never equals 320f, so a wait on it keeps retrying.
     */
    private static float speed(ServerLevel level, BlockPos pos) {
        // Because of Math.abs, a getSpeed of 320 or -320 both give 320f.
        return level.getBlockEntity(pos) instanceof KineticBlockEntity kbe
                ? Math.abs(kbe.getSpeed()) : Float.NaN;
    }

    // ═════════════════════════════════════════════════════════════════════
    //   B. CAPĂTUL CARE TE APERE
    // ═════════════════════════════════════════════════════════════════════

    private static StripDoorBlockEntity door(ServerLevel level, BlockPos low) {
        // The door is built from two halves placed with flag 3, which means a block update plus a
        // send to clients. The block entity is read from the lower half.
        BlockState door = FwBlocks.INSULATED_DOOR.getDefaultState()
                .setValue(InsulatedDoorBlock.FACING, Direction.NORTH);
        // setBlock places one block only, so the lower half goes first and the upper half is
        // written separately with the same NORTH facing.
        level.setBlock(low, door.setValue(InsulatedDoorBlock.HALF, DoubleBlockHalf.LOWER), Block.UPDATE_ALL);
        level.setBlock(low.above(),
                door.setValue(InsulatedDoorBlock.HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
        // The cast assumes a StripDoorBlockEntity at the lower half; any other block entity there
        // throws ClassCastException and fails the test.
        return (StripDoorBlockEntity) level.getBlockEntity(low);
    }

    private static Villager villager(ServerLevel level, double x, double y, double z) {
        // With no AI the villager never moves by itself. It is positioned before it is added, so
        // it appears exactly at that spot.
        Villager v = EntityType.VILLAGER.create(level);
        v.setNoAi(true);
        v.moveTo(x, y, z, 0f, 0f);
        level.addFreshEntity(v);
        return v;
    }

    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void stillEntityInTheDoorSwingsNothing(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos low = helper.absolutePos(new BlockPos(5, 1, 5));
        // The returned block entity is kept, and its swingsSent is read after the delay.
        StripDoorBlockEntity door = door(level, low);
        // The villager stands at the centre of the door's lower block and never moves.
        villager(level, low.getX() + 0.5, low.getY(), low.getZ() + 0.5);

        // The check runs once, 200 ticks after set-up, and the test ends there, inside its
        // 300-tick timeout.
        helper.runAfterDelay(200L, () -> {
            helper.assertTrue(door.swingsSent() == 0,
                    door.swingsSent() + " swing(s) for an entity standing still");
            helper.succeed();
        });
    }

    @GameTest(template = SMALL, timeoutTicks = 200)
    public static void walkingThroughTheDoorSwings(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos low = helper.absolutePos(new BlockPos(5, 1, 5));
        // The door is at relative (5,1,5), facing NORTH, as in the test above.
        StripDoorBlockEntity door = door(level, low);
        // It starts two blocks south of the door's centre.
        Villager v = villager(level, low.getX() + 0.5, low.getY(),
                low.getZ() + 2.5);

        // ușa e spre nord: sătenul o traversează dinspre sud
        for (int t = 1; t <= 40; t++)
            helper.runAfterDelay(t, () ->
                    v.move(MoverType.SELF, new Vec3(0.00, -0.08, -0.16)));

        // This runs 20 ticks after the last move. 40 moves of 0.16 give up to 6.4 blocks north,
        // starting from z + 2.5. A z below low.getZ() means the villager is past the north edge of
        // the door's block.
        helper.runAfterDelay(60L, () -> {
            // Each move also carries y -0.08, which keeps the villager pressed onto the floor;
            // only z is checked here.
            helper.assertTrue(v.getZ() < low.getZ(), "the villager did not cross the door");
            // At least one swing is required, not an exact count.
            helper.assertTrue(door.swingsSent() >= 1, "no swing for an entity walking through");
            // The swing count is logged so the number sent while crossing is recorded even when
            // the test passes.
            Lorvevia.LOGGER.info("GAMETEST B swings while crossing: {}", door.swingsSent());
            helper.succeed();
        });
    }

}
