package com.lorvevia.gametest;

import com.lorvevia.Lorvevia;
import com.lorvevia.FwConfig;
import com.lorvevia.content.passage.BeltPassage;
import com.lorvevia.content.vent.VentBlock;
import com.lorvevia.content.vent.VentBlockEntity;
import com.lorvevia.overspeed.Overspeed;
import com.lorvevia.overspeed.OverspeedRig;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.TestRoomBuilder;
import com.lorvevia.room.core.RoomStatus;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltPart;
import com.simibubi.create.content.kinetics.belt.item.BeltConnectorItem;
import com.simibubi.create.content.kinetics.gauge.SpeedGaugeBlockEntity;
import com.simibubi.create.content.kinetics.gauge.StressGaugeBlockEntity;
import com.simibubi.create.content.kinetics.saw.SawBlockEntity;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.AfterBatch;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Overspeed tests: a Create rig pushed to 320 rpm holds inside a COLD room and breaks
 * outside of one, over the cap, or once the grace period after losing the cold has run out.
 *
 * <p>Every test but the witness builds the rig ({@link OverspeedRig}) inside a room and
 * waits for the room to turn COLD before spinning it up.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class OverspeedGameTests {

    private static final String SMALL = "empty_16x10x16";
    /** Bonus value restored after the limit tests. */
    private static final int COLD_BONUS = 25;

    private OverspeedGameTests() {}

    // ---- shared fixtures

    static OverspeedRig.Layout roomRig(GameTestHelper h) {
        // The in-room rig sits at z 0 of the 16x10x16 template, and the witness at z 9, outside
        // the room.
        return OverspeedRig.buildInRoom(h.getLevel(), h.absolutePos(new BlockPos(3, 1, 0)));
    }

    private static OverspeedRig.Layout witnessRig(GameTestHelper h) {
        return OverspeedRig.buildWitness(h.getLevel(), h.absolutePos(new BlockPos(3, 1, 9)));
    }

    /** Fails unless the rig's room is COLD. */
    static void assertCold(GameTestHelper h, OverspeedRig.Layout rig) {
        // Failing here, rather than returning false, is what makes thenWaitUntil retry on the next
        // tick until the room turns COLD or the test times out.
        Room r = RoomManager.get(h.getLevel()).roomAt(rig.interior());
        if (r == null || r.status() != RoomStatus.COLD) {
            h.fail("room not COLD yet: " + (r == null ? "none" : r.status() + " " + r.capacity() + "/" + r.volume));
        }
    }

    static float speed(GameTestHelper h, BlockPos p) {
        // NaN once the block entity is gone, so a broken part never compares equal to 320.
        return h.getLevel().getBlockEntity(p) instanceof KineticBlockEntity k ? k.getSpeed() : Float.NaN;
    }

    private static float stress(GameTestHelper h, OverspeedRig.Layout rig) {
        return h.getLevel().getBlockEntity(rig.gauge()) instanceof StressGaugeBlockEntity g ? g.getNetworkStress() : Float.NaN;
    }

    private static String sawContent(GameTestHelper h, OverspeedRig.Layout rig) {
        return h.getLevel().getBlockEntity(rig.saw()) instanceof SawBlockEntity s
            ? s.inventory.getStackInSlot(0).toString() : "-";
    }

    /** Whether every block of the rig's drive chain is still in place (the stress gauge is not checked). */
    static boolean intact(GameTestHelper h, OverspeedRig.Layout rig) {
        ServerLevel level = h.getLevel();
        // The passage is not checked here, although broken() lists it.
        return AllBlocks.LARGE_COGWHEEL.has(level.getBlockState(rig.largeCog()))
            && AllBlocks.COGWHEEL.has(level.getBlockState(rig.smallCog()))
            && AllBlocks.SHAFT.has(level.getBlockState(rig.shaft1()))
            && AllBlocks.GEARBOX.has(level.getBlockState(rig.gearbox()))
            && AllBlocks.COGWHEEL.has(level.getBlockState(rig.mixerCog()))
            && AllBlocks.SPEEDOMETER.has(level.getBlockState(rig.speedometer()))
            && AllBlocks.MECHANICAL_MIXER.has(level.getBlockState(rig.mixer()))
            && AllBlocks.MECHANICAL_SAW.has(level.getBlockState(rig.saw()));
    }

    /** Which pieces are missing, for the failure message (gauge excepted). */
    static String broken(GameTestHelper h, OverspeedRig.Layout rig) {
        ServerLevel level = h.getLevel();
        StringBuilder sb = new StringBuilder();
        BlockPos[] chain = {rig.passage(), rig.largeCog(), rig.smallCog(), rig.shaft1(),
            rig.gearbox(), rig.mixerCog(), rig.mixer(), rig.speedometer(), rig.saw()};
        // Must stay in the same order as chain.
        String[] names = {"passage", "large cog", "cog", "shaft", "gearbox", "mixer cog", "mixer", "speedometer", "saw"};
        // Only positions that have turned to air are named; a part replaced by some other block
        // passes unreported.
        for (int i = 0; i < chain.length; i++) if (level.getBlockState(chain[i]).isAir()) sb.append(names[i]).append(' ');
        return sb.toString().trim();
    }

    // ---- belt family

    /**
     * Lays a belt from shaft 1 to a new end shaft at {@code endZ}, after clearing the
     * stretch in between, and encases the segments at z 5 and 6 where the belt runs.
     * Returns the position of the end shaft.
     */
    static BlockPos belt(GameTestHelper h, OverspeedRig.Layout rig, int endZ) {
        ServerLevel level = h.getLevel();
        BlockPos start = rig.shaft1();
        // The belt runs along +z at corner height 4. The loop clears every block up to and
        // including endZ, so the end position is empty before the shaft goes in.
        BlockPos end = rig.corner().offset(2, 4, endZ);
        // clear the stretch, then place the end shaft
        for (int z = 3; z <= endZ; z++) {
            level.setBlock(rig.corner().offset(2, 4, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        // Axis X lies across the belt's run along z. Flag 3 updates the neighbours and sends the
        // change to clients.
        level.setBlock(end, AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X),
            Block.UPDATE_ALL);
        BeltConnectorItem.createBelts(level, start, end);
        // encase the segments at z 5 and 6, where they lie before the end
        for (int z : new int[]{5, 6}) {
            // A segment is encased only if it lies before the end and a belt is actually there, so
            // with endZ 4 nothing is encased.
            if (z < endZ && AllBlocks.BELT.has(level.getBlockState(rig.corner().offset(2, 4, z)))) {
                BeltPassage.encase(level, rig.corner().offset(2, 4, z));
            }
        }
        return end;
    }

    /** Runs a belt at 320 rpm and checks that it holds or breaks, as expected. */
    private static void beltAt320(GameTestHelper h, int endZ, boolean secondRoom, boolean holds) {
        OverspeedRig.Layout rig = roomRig(h);
        // The second room starts 6 blocks further along z; its interior is checked at z 8.
        if (secondRoom) TestRoomBuilder.build(h.getLevel(), rig.corner().offset(0, 0, 6), 6);
        BlockPos end = belt(h, rig, endZ);
        h.startSequence()
            .thenWaitUntil(() -> {
                assertCold(h, rig);
                if (secondRoom) {
                    Room b = RoomManager.get(h.getLevel()).roomAt(rig.corner().offset(2, 1, 8));
                    if (b == null || b.status() != RoomStatus.COLD) h.fail("second room not COLD yet");
                }
            })
            .thenExecute(() -> OverspeedRig.setMotorSpeed(h.getLevel(), rig, 160))
            .thenIdle(60)
            .thenExecute(() -> {
                boolean belt = AllBlocks.BELT.has(h.getLevel().getBlockState(end));
                if (holds) {
                    h.assertTrue(belt, "the belt broke");
                    // An exact float comparison: any speed other than the full 320, or NaN, fails.
                    h.assertTrue(Math.abs(speed(h, end)) == 320, "belt end at " + speed(h, end));
                } else {
                    h.assertTrue(!belt, "the belt holds with an end out of the cold, end at "
                        + speed(h, end) + " rpm, start at " + speed(h, rig.shaft1()));
                }
            })
            .thenSucceed();
    }

    /** A belt whose two ends are in the cold room holds at 320 rpm. */
    @GameTest(template = SMALL, timeoutTicks = 500, batch = "overspeed")
    public static void beltInsideColdRoomHolds(GameTestHelper h) {
        beltAt320(h, 4, false, true);
    }

    /**
     * A belt whose last two segments are encased holds at 320 rpm, and its encased end
     * counts as in the cold room.
     */
    @GameTest(template = SMALL, timeoutTicks = 500, batch = "overspeed")
    public static void beltEncasedOverTwoSegmentsHolds(GameTestHelper h) {
        OverspeedRig.Layout rig = roomRig(h);
        ServerLevel level = h.getLevel();
        BlockPos end = belt(h, rig, 4);
        // The belt runs south, so north of the end is the segment before it.
        BlockPos before = end.north(); // the segment before the end
        h.startSequence()
            .thenExecute(() -> h.assertTrue(
                BeltPassage.encase(level, before)
                    && BeltPassage.encase(level, end),
                "the two segments are not encased"))
            .thenWaitUntil(() -> assertCold(h, rig))
            .thenExecute(() -> h.assertTrue(
                Overspeed.inColdRoom(level, end),
                "the encased end is not in the cold room"))
            .thenExecute(() -> OverspeedRig.setMotorSpeed(level, rig, 160))
            .thenIdle(60)
            .thenExecute(() -> {
                h.assertTrue(AllBlocks.BELT.has(level.getBlockState(end)), "the belt broke");
                h.assertTrue(Math.abs(speed(h, end)) == 320, "belt end at " + speed(h, end));
            })
            .thenSucceed();
    }

    /**
     * A belt encased all along, from shaft 1 to its end, with a cold wall and a creative
     * vent, holds at 320 rpm, and every segment counts as in the cold room.
     */
    @GameTest(template = SMALL, timeoutTicks = 500, batch = "overspeed")
    public static void beltEncasedAllAlongInTheRoomHolds(GameTestHelper h) {
        OverspeedRig.Layout rig = roomRig(h);
        ServerLevel level = h.getLevel();
        BlockPos end = belt(h, rig, 4);
        h.startSequence()
            .thenExecute(() -> {
                // a cold wall north of shaft 1, a creative vent blowing down, and every segment encased
                level.setBlock(rig.shaft1().north(), FwBlocks.COLD_WALL.get().defaultBlockState(), Block.UPDATE_ALL);
                BlockPos vent = rig.corner().offset(5, 5, 3);
                level.setBlock(vent, FwBlocks.VENT.getDefaultState()
                    .setValue(VentBlock.FACING, Direction.DOWN), Block.UPDATE_ALL);
                // Creative supply is set on the block entity, which exists only after the block
                // has been placed.
                if (level.getBlockEntity(vent) instanceof VentBlockEntity v) v.setCreativeSupply(true);
                // The loop includes both end segments, and every encase call must succeed.
                for (BlockPos p = rig.shaft1(); p.getZ() <= end.getZ(); p = p.south()) {
                    h.assertTrue(BeltPassage.encase(level, p), "not encased at " + p);
                }
            })
            .thenWaitUntil(() -> assertCold(h, rig))
            .thenExecute(() -> {
                // every encased segment counts as in the cold room
                for (BlockPos p = rig.shaft1(); p.getZ() <= end.getZ(); p = p.south()) {
                    h.assertTrue(Overspeed.inColdRoom(level, p),
                        "not in the cold room at " + p);
                }
            })
            .thenExecute(() -> OverspeedRig.setMotorSpeed(level, rig, 160))
            .thenIdle(60)
            .thenExecute(() -> {
                h.assertTrue(AllBlocks.BELT.has(level.getBlockState(end)), "the belt broke");
                h.assertTrue(Math.abs(speed(h, end)) == 320, "belt end at " + speed(h, end));
            })
            .thenSucceed();
    }

    /** A belt between two rooms, both COLD, holds at 320 rpm. */
    @GameTest(template = SMALL, timeoutTicks = 500, batch = "overspeed")
    public static void beltBetweenTwoColdRoomsHolds(GameTestHelper h) {
        beltAt320(h, 8, true, true);
    }

    /** A belt with one end outside the cold breaks. */
    @GameTest(template = SMALL, timeoutTicks = 500, batch = "overspeed")
    public static void beltWithAnEndOutsideBreaks(GameTestHelper h) {
        beltAt320(h, 8, false, false);
    }

    /**
     * A belt between two COLD rooms holds until a segment between them becomes a
     * pulley; then the belt breaks while the drive keeps turning.
     */
    @GameTest(template = SMALL, timeoutTicks = 600, batch = "overspeed")
    public static void beltPulleyOutsideBreaks(GameTestHelper h) {
        OverspeedRig.Layout rig = roomRig(h);
        ServerLevel level = h.getLevel();
        // This second room starts at z 8 rather than 6, so the pulley at z 7 lies between the two
        // rooms.
        TestRoomBuilder.build(level, rig.corner().offset(0, 0, 8), 6);
        BlockPos end = rig.corner().offset(2, 4, 10);
        BlockPos pulley = rig.corner().offset(2, 4, 7);
        for (int z = 3; z <= 10; z++) {
            level.setBlock(rig.corner().offset(2, 4, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        level.setBlock(end, AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X),
            Block.UPDATE_ALL);
        BeltConnectorItem.createBelts(level, rig.shaft1(), end);
        // encase the segments at z 5 and 8
        for (int z : new int[]{5, 8}) {
            // Unlike the other belt tests, a failed encase is not caught here.
            BeltPassage.encase(level, rig.corner().offset(2, 4, z));
        }
        h.startSequence()
            .thenWaitUntil(() -> {
                assertCold(h, rig);
                Room b = RoomManager.get(level).roomAt(rig.corner().offset(2, 1, 10));
                if (b == null || b.status() != RoomStatus.COLD) h.fail("second room not COLD yet");
            })
            .thenExecute(() -> OverspeedRig.setMotorSpeed(level, rig, 160))
            .thenIdle(60)
            .thenExecute(() -> h.assertTrue(Math.abs(speed(h, end)) == 320,
                "the belt between the rooms does not hold, end at " + speed(h, end)))
            .thenExecute(() -> KineticBlockEntity.switchToBlockState(level, pulley,
                level.getBlockState(pulley).setValue(BeltBlock.PART, BeltPart.PULLEY)))
            .thenIdle(40)
            .thenExecute(() -> {
                // the belt breaks, the drive does not
                h.assertTrue(!AllBlocks.BELT.has(level.getBlockState(end)),
                    "the belt holds with a pulley out of the cold");
                // The shaft still at 320 shows that only the belt gave way, not the drive.
                h.assertTrue(Math.abs(speed(h, rig.shaft1())) == 320,
                    "the drive broke instead");
            })
            .thenSucceed();
    }

    // ---- regression triad

    /** In a COLD room the rig runs at 320 rpm without breaking. */
    @GameTest(template = SMALL, timeoutTicks = 400, batch = "overspeed")
    public static void overspeedInColdRoom(GameTestHelper h) {
        // The motor value is doubled at the rig, so 160 gives 320 rpm and 256 gives 512.
        OverspeedRig.Layout rig = roomRig(h);
        // spin up only once the room is COLD
        h.startSequence()
            .thenWaitUntil(() -> assertCold(h, rig))
            .thenExecute(() -> OverspeedRig.setMotorSpeed(h.getLevel(), rig, 160)) // 320 rpm
            .thenWaitUntil(() -> {
                h.assertTrue(intact(h, rig), "broken: " + broken(h, rig));
                h.assertTrue(Math.abs(speed(h, rig.mixer())) == 320, "mixer at " + speed(h, rig.mixer()));
                h.assertTrue(Math.abs(speed(h, rig.saw())) == 320, "saw at " + speed(h, rig.saw()));
            })
            .thenIdle(40)
            .thenExecute(() -> {
                h.assertTrue(intact(h, rig), "broken later: " + broken(h, rig));
                // The dial is logged only, not asserted.
                float dial = h.getLevel().getBlockEntity(rig.speedometer()) instanceof SpeedGaugeBlockEntity g
                    ? g.dialTarget : Float.NaN;
                Lorvevia.LOGGER.info("GAMETEST T1 room: mixer {} rpm, saw {} rpm, small cog {} rpm, large cog {} rpm, speedometer {} rpm, dial {} (1.125 = end of scale at 256)",
                    speed(h, rig.mixer()), speed(h, rig.saw()), speed(h, rig.smallCog()), speed(h, rig.largeCog()),
                    speed(h, rig.speedometer()), dial);
            })
            .thenSucceed();
    }

    /** Control: without a room the rig breaks at 320 rpm, as in plain Create. */
    @GameTest(template = SMALL, timeoutTicks = 200, batch = "overspeed")
    public static void witnessBreaksLikeCreate(GameTestHelper h) {
        OverspeedRig.Layout rig = witnessRig(h);
        h.startSequence()
            .thenIdle(10)
            .thenExecute(() -> OverspeedRig.setMotorSpeed(h.getLevel(), rig, 160)) // 320 rpm
            .thenWaitUntil(() -> h.assertTrue(!intact(h, rig), "witness rig still intact at 320"))
            .thenExecute(() -> {
                // A broken mixer gives NaN, which the speed bound alone would reject.
                h.assertTrue(Math.abs(speed(h, rig.mixer())) <= 256 || Float.isNaN(speed(h, rig.mixer())),
                    "mixer turns at " + speed(h, rig.mixer()));
                Lorvevia.LOGGER.info("GAMETEST T1 witness: broken = [{}], mixer {} rpm", broken(h, rig), speed(h, rig.mixer()));
            })
            .thenSucceed();
    }

    /** Over the cap the rig breaks even inside a COLD room. */
    @GameTest(template = SMALL, timeoutTicks = 400, batch = "overspeed")
    public static void overCapBreaksEvenInColdRoom(GameTestHelper h) {
        OverspeedRig.Layout rig = roomRig(h);
        h.startSequence()
            .thenWaitUntil(() -> assertCold(h, rig))
            .thenExecute(() -> OverspeedRig.setMotorSpeed(h.getLevel(), rig, 256)) // 512 rpm
            .thenWaitUntil(() -> h.assertTrue(!intact(h, rig), "rig intact at 512 rpm"))
            .thenExecute(() -> Lorvevia.LOGGER.info("GAMETEST T1 cap: 512 rpm in COLD room, broken = [{}]", broken(h, rig)))
            .thenSucceed();
    }

    // ---- overspeed config

    /** Restores the bonus after the limit tests. */
    @AfterBatch(batch = "overspeed_limit_drop")
    public static void restoreBonusAfterDrop(ServerLevel level) {
        // Each limit test sets the bonus to 10, and a failed test would leave it there for later
        // batches. The dip test also sets it back itself with a literal 25, which must stay equal
        // to COLD_BONUS.
        FwConfig.OVERSPEED_BONUS.set(COLD_BONUS);
    }

    @AfterBatch(batch = "overspeed_limit_dip")
    public static void restoreBonusAfterDip(ServerLevel level) {
        FwConfig.OVERSPEED_BONUS.set(COLD_BONUS);
    }

    /**
     * Lowering the bonus under the running speed breaks the rig in a COLD room, but
     * only after the grace period.
     */
    @GameTest(template = SMALL, timeoutTicks = 1000, batch = "overspeed_limit_drop")
    public static void limitDropBreaksInColdRoomAfterTheGrace(GameTestHelper h) {
        // The rig must still be intact 100 ticks after the bonus drops, so this test holds only
        // while the default grace is longer than 100 ticks.
        OverspeedRig.Layout rig = roomRig(h);
        h.startSequence()
            .thenWaitUntil(() -> assertCold(h, rig))
            .thenExecute(() -> OverspeedRig.setMotorSpeed(h.getLevel(), rig, 160))
            .thenWaitUntil(() -> h.assertTrue(Math.abs(speed(h, rig.mixer())) == 320, "not at 320"))
            .thenExecute(() -> FwConfig.OVERSPEED_BONUS.set(10)) // lower the bonus under the running speed
            .thenIdle(100)
            .thenExecute(() -> h.assertTrue(intact(h, rig), "broke within the grace period"))
            .thenWaitUntil(() -> h.assertTrue(!intact(h, rig), "still intact over the new limit"))
            .thenSucceed();
    }

    /**
     * A dip of the bonus shorter than the grace period breaks nothing: a cogwheel placed
     * during the dip survives, and the rig and the cogwheel stay intact long after the
     * bonus is back.
     */
    @GameTest(template = SMALL, timeoutTicks = 1200, batch = "overspeed_limit_dip")
    public static void limitDipShorterThanTheGraceHolds(GameTestHelper h) {
        // The dip lasts 20 + 20 + 60 = 100 ticks, and the 700-tick idle after it shows that no
        // break timer was left running from the dip.
        OverspeedRig.Layout rig = roomRig(h);
        ServerLevel level = h.getLevel();
        // This spot is empty at the start, and the new cogwheel meshes with the mixer cog while
        // the rig is turning.
        BlockPos cog = rig.mixerCog().south();
        h.startSequence()
            .thenWaitUntil(() -> assertCold(h, rig))
            .thenExecute(() -> OverspeedRig.setMotorSpeed(level, rig, 160))
            .thenWaitUntil(() -> h.assertTrue(Math.abs(speed(h, rig.mixer())) == 320, "not at 320"))
            .thenExecute(() -> FwConfig.OVERSPEED_BONUS.set(10)) // the dip starts
            .thenIdle(20)
            .thenExecute(() -> level.setBlock(cog,
                AllBlocks.COGWHEEL.getDefaultState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y),
                Block.UPDATE_ALL)) // a cogwheel placed during the dip
            .thenIdle(20)
            .thenExecute(() -> h.assertTrue(AllBlocks.COGWHEEL.has(level.getBlockState(cog))
                && Math.abs(speed(h, cog)) == 320,
                "the cogwheel put during the dip broke, or does not turn at 320: "
                    + speed(h, cog)))
            .thenIdle(60)
            .thenExecute(() -> FwConfig.OVERSPEED_BONUS.set(COLD_BONUS)) // the dip ends
            .thenIdle(700)
            .thenExecute(() -> {
                h.assertTrue(intact(h, rig), "the rig broke after a dip shorter than the grace");
                h.assertTrue(AllBlocks.COGWHEEL.has(level.getBlockState(cog)),
                    "the cogwheel broke after the dip");
            })
            .thenSucceed();
    }

    /**
     * With a 3 s grace, breaking the room's seal leaves the rig intact during the grace
     * and breaks it afterwards, between 60 and 110 ticks after the seal was broken.
     */
    @GameTest(template = SMALL, timeoutTicks = 600, batch = "overspeed_grace")
    public static void graceThenBreak(GameTestHelper h) {
        // The current value is kept so that it can be written back once the timing has been
        // checked.
        int before = FwConfig.get(FwConfig.OVERSPEED_GRACE_SECONDS);
        FwConfig.OVERSPEED_GRACE_SECONDS.set(3);
        OverspeedRig.Layout rig = roomRig(h);
        // An array, because the lambdas below can only capture effectively final locals but still
        // need to write the tick.
        long[] lostAt = {0};
        h.startSequence()
            .thenWaitUntil(() -> assertCold(h, rig))
            .thenExecute(() -> OverspeedRig.setMotorSpeed(h.getLevel(), rig, 160))
            .thenWaitUntil(() -> h.assertTrue(Math.abs(speed(h, rig.mixer())) == 320, "not at 320"))
            .thenExecute(() -> {
                // The tick is taken before the wall is removed, so the measured delay covers the
                // whole grace period.
                lostAt[0] = h.getTick();
                h.getLevel().setBlock(rig.eastWall(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); // seal breaks
            })
            .thenIdle(50) // inside the 3 s grace, nothing may break
            .thenExecute(() -> h.assertTrue(intact(h, rig), "broke during the grace period: " + broken(h, rig)))
            .thenWaitUntil(() -> h.assertTrue(!intact(h, rig), "still intact after the grace period"))
            .thenExecute(() -> {
                long delay = h.getTick() - lostAt[0];
                Lorvevia.LOGGER.info("GAMETEST T1 grace 3 s: wall broken, rig broke after {} ticks, broken = [{}]",
                    delay, broken(h, rig));
                // 3 s at 20 ticks per second is 60 ticks, so breaking any earlier means the grace
                // was cut short; 110 leaves 50 ticks of slack for detection and block removal.
                h.assertTrue(delay >= 60, "broke after " + delay + " ticks (< grace)");
                h.assertTrue(delay <= 110, "broke too late: " + delay);
                FwConfig.OVERSPEED_GRACE_SECONDS.set(before);
            })
            .thenSucceed();
    }

    // ---- measurements (not asserted, logged)

    /**
     * Runs the rig at 256 and 320 rpm, twice each, and logs per run the mixer and saw
     * speeds, the network stress, the saw cycle time (until {@code appliedRecipe} is
     * seen) against the recipe duration, the mixer cycle time (until andesite alloy
     * appears in the basin) and whether the rig is intact.
     */
    @GameTest(template = SMALL, timeoutTicks = 3000, batch = "overspeed_measure")
    public static void measureAt256And320(GameTestHelper h) {
        OverspeedRig.Layout rig = roomRig(h);
        ServerLevel level = h.getLevel();
        int[] motorSpeeds = {128, 160, 128, 160}; // 256 and 320 rpm, twice each
        // Packed state for the tick loop: st[0] is -1 while waiting for COLD, then run * 3 + step
        // over 4 runs, so 0 to 11, and 12 means done. For example, st[0] = 7 is run 2 (motor 128,
        // 256 rpm) at step 1. st[1] is the tick the current step began; st[2] and st[3] are the
        // saw and mixer cycle times, with -1 meaning not seen yet; st[4] is the saw's recipe
        // duration.
        long[] st = {-1, 0, -1, -1, 0}; // state, stepStart, sawDone, mixDone, recipeDuration
        StringBuilder report = new StringBuilder();
        // A per-tick state machine rather than a sequence, so that both cycles can be polled on
        // every tick and each run ends as soon as both have finished.
        h.onEachTick(() -> {
            if (st[0] < 0) { // wait for the room to turn COLD
                Room r = RoomManager.get(level).roomAt(rig.interior());
                if (r != null && r.status() == RoomStatus.COLD) st[0] = 0;
                return;
            }
            // After the last run the loop does nothing more and waits for succeedWhen to notice.
            if (st[0] >= motorSpeeds.length * 3) return;
            int run = (int) (st[0] / 3);
            int step = (int) (st[0] % 3);
            long now = h.getTick();
            // Step 0 changes the speed and restarts the clock; step 1 then waits 40 ticks from
            // that point before loading any inputs.
            if (step == 0) {
                OverspeedRig.setMotorSpeed(level, rig, motorSpeeds[run]);
                st[1] = now;
                st[0]++;
            } else if (step == 1 && now - st[1] >= 40) { // let the speeds settle
                // fill the inputs, then start the cycles
                if (level.getBlockEntity(rig.saw()) instanceof SawBlockEntity s) {
                    // Clearing first means a leftover item from the previous run cannot finish
                    // early and give a short cycle time.
                    s.inventory.clear();
                    s.inventory.insertItem(0, new ItemStack(AllItems.ANDESITE_ALLOY.get()), false);
                    // Read right after the insert, so it holds the duration for this item.
                    st[4] = s.inventory.recipeDuration;
                }
                if (level.getBlockEntity(rig.basin()) instanceof BasinBlockEntity b) {
                    b.getOutputInventory().setStackInSlot(0, ItemStack.EMPTY);
                    b.getInputInventory().setStackInSlot(0, new ItemStack(Items.ANDESITE));
                    b.getInputInventory().setStackInSlot(1, new ItemStack(Items.IRON_NUGGET));
                }
                st[1] = now;
                // Both markers go back to -1 so that step 2 measures this run only.
                st[3] = st[2] = -1;
                st[0]++;
            } else if (step == 2) {
                // Only the first tick on which appliedRecipe is seen counts, because st[2] is set
                // once and then stays non-negative.
                if (st[2] < 0 && level.getBlockEntity(rig.saw()) instanceof SawBlockEntity s && s.inventory.appliedRecipe) {
                    st[2] = now - st[1];
                }
                if (st[3] < 0 && level.getBlockEntity(rig.basin()) instanceof BasinBlockEntity b
                    && b.getOutputInventory().getStackInSlot(0).is(AllItems.ANDESITE_ALLOY.get())) {
                    st[3] = now - st[1];
                }
                // A run ends once both cycles are done, or after 500 ticks without that; a cycle
                // that never finished is logged as -1. Worst case is 4 × (40 + 500) = 2160 ticks
                // plus the wait for COLD, which fits in the 3000-tick timeout.
                if ((st[2] >= 0 && st[3] >= 0) || now - st[1] > 500) {
                    // The rpm shown is twice the motor value (128 gives 256). The rate is
                    // (duration - 5) / saw cycle, so a 105 duration with a 25-tick cycle gives
                    // 4.0; a cycle of 0 or -1 gives 0.
                    report.append(String.format(Locale.ROOT,
                        "[%d rpm: mixer getSpeed %.0f, saw getSpeed %.0f, stress %.0f su, saw cycle %d t for a %d recipe (%.1f per tick), mixer cycle %d t, intact %s] ",
                        motorSpeeds[run] * 2, speed(h, rig.mixer()), speed(h, rig.saw()), stress(h, rig),
                        st[2], st[4], st[2] > 0 ? (st[4] - 5f) / st[2] : 0f, st[3], intact(h, rig)));
                    // Empties the saw so that its output cannot carry over into the next run.
                    if (level.getBlockEntity(rig.saw()) instanceof SawBlockEntity s) s.inventory.clear();
                    if (++st[0] >= motorSpeeds.length * 3) Lorvevia.LOGGER.info("GAMETEST T1 measures: {}", report);
                }
            }
        });
        // Polls until all 12 states have run; the per-tick loop does not fail on its own.
        h.succeedWhen(() -> h.assertTrue(st[0] >= motorSpeeds.length * 3, "measuring"));
    }
}
