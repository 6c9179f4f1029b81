/*
 * Checks room detection and compressor behaviour inside a running world. Each test builds its
 * setup at structure-relative positions turned into world coordinates by absolutePos. Most tests
 * then poll a condition every tick through succeedWhen, walk a startSequence of idles, waits and
 * actions, or check once after a delay. Room tests build walls with TestRoomBuilder and read the
 * result back from RoomManager through roomAt and assertStatus. Kinetic tests lay out a motor,
 * stressometer and compressor with kineticLine and drive it through setSpeed. Values passed
 * between sequence steps live in one-element arrays, and the benchmark times RoomScan directly,
 * without the manager.
 */
package com.lorvevia.gametest;

import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.RoomWalls;
import com.lorvevia.room.TestRoomBuilder;
import com.lorvevia.room.core.RoomStatus;
import com.simibubi.create.AllBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * In-world rules checks, run as NeoForge game tests.
 *
 * Each room test builds its room at (2, 1, 2) of its own test structure; the timeout turns
 * "eventually" into "within the given ticks" (200 ticks = 10 s).
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class LorveviaGameTests {

    private static final String SMALL = "empty_16x10x16";
    private static final String BIG = "empty_56x24x24";

    private LorveviaGameTests() {}

    /**
     * The room's corner sits at relative (2, 1, 2), converted to world coordinates because
     * TestRoomBuilder works on the level directly; the tests vary only the vent count (6 or 5).
     */
    private static TestRoomBuilder.Layout room(GameTestHelper helper, int vents) {
        return TestRoomBuilder.build(helper.getLevel(), helper.absolutePos(new BlockPos(2, 1, 2)), vents);
    }

    /**
     * May return null until the manager has found the room, which assertStatus turns into a
     * failure that is retried.
     */
    private static Room roomAt(GameTestHelper helper, BlockPos absolute) {
        return RoomManager.get(helper.getLevel()).roomAt(absolute);
    }

    /**
     * helper.fail throws, so inside succeedWhen or thenWaitUntil both branches just make the
     * framework try again next tick until the timeout; volume and capacity in the message show why
     * the wrong status was reached.
     */
    private static void assertStatus(GameTestHelper helper, BlockPos interior, RoomStatus expected) {
        var room = roomAt(helper, interior);
        if (room == null) {
            helper.fail("no room yet");
        } else if (room.status() != expected) {
            helper.fail("room is " + room.status() + ", expected " + expected
                    + " (volume " + room.volume + ", capacity " + room.capacity() + ")");
        }
    }

    @GameTest(template = SMALL, timeoutTicks = 200)
    public static void sixVentsCold(GameTestHelper helper) {
        // Six vents must settle to COLD with capacity 96, while five give 80 in the next test, so
        // each vent is expected to add 16.
        var layout = room(helper, 6);
        helper.succeedWhen(() -> {
            assertStatus(helper, layout.interior(), RoomStatus.COLD);
            // Not null here, because assertStatus above has already thrown when no room exists.
            var room = roomAt(helper, layout.interior());
            helper.assertTrue(room.volume == TestRoomBuilder.VOLUME, "volume " + room.volume);
            helper.assertTrue(room.capacity() == 96, "capacity " + room.capacity());
        });
    }

    @GameTest(template = SMALL, timeoutTicks = 200)
    public static void fiveVentsInsufficient(GameTestHelper helper) {
        var layout = room(helper, 5);
        helper.succeedWhen(() -> {
            assertStatus(helper, layout.interior(), RoomStatus.INSUFFICIENT);
            var room = roomAt(helper, layout.interior());
            helper.assertTrue(room.capacity() == 80, "capacity " + room.capacity());
            // The last argument 16 matches the per-vent capacity implied by 96 for six vents and
            // 80 for five; one vent short of six means one missing.
            helper.assertTrue(RoomStatus.missingVents(room.volume, room.capacity(), 16) == 1,
                    "one vent missing");
        });
    }

    /**
     * Breaking a wall must reach OPEN within 40 ticks.
     */
    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void brokenWallOpensQuickly(GameTestHelper helper) {
        var layout = room(helper, 6);
        // A one-element array because the lambdas can only capture effectively final locals, yet
        // the break tick must reach the later step.
        long[] brokenAt = { 0 };
        // Waiting for COLD first ensures the room was closed before the wall goes, so the later
        // OPEN really comes from the break.
        helper.startSequence()
                .thenWaitUntil(() -> assertStatus(helper, layout.interior(), RoomStatus.COLD))
                .thenExecute(() -> {
                    // The tick is read just before setBlock, so the delay counts from the moment
                    // of the change.
                    brokenAt[0] = helper.getTick();
                    helper.getLevel().setBlock(layout.eastWall(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                })
                .thenWaitUntil(() -> assertStatus(helper, layout.interior(), RoomStatus.OPEN))
                .thenExecute(() -> {
                    long delay = helper.getTick() - brokenAt[0];
                    com.lorvevia.Lorvevia.LOGGER
                            .info("GAMETEST broken wall -> OPEN after {} ticks", delay);
                    // 40 ticks is 2 s at 20 ticks per second; the delay is logged before this
                    // assertion so it shows up even when the limit is exceeded.
                    helper.assertTrue(delay < 40,
                            "OPEN after " + delay + " ticks (limit: 40 = 2 s)");
                })
                .thenSucceed();
    }

    @GameTest(template = SMALL, timeoutTicks = 200)
    public static void plankInsteadOfWallIsOpen(GameTestHelper helper) {
        var layout = room(helper, 6);
        // Planks replace the east wall right after building, and the room is then expected to
        // report OPEN: planks do not count as wall.
        helper.getLevel().setBlock(layout.eastWall(), Blocks.OAK_PLANKS.defaultBlockState(), Block.UPDATE_ALL);
        helper.succeedWhen(() -> assertStatus(helper, layout.interior(), RoomStatus.OPEN));
    }

    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void stripDoorIsAWall(GameTestHelper helper) {
        var layout = room(helper, 6);
        // The door covers doorLower and the block above; both halves must pass RoomWalls.isWall,
        // and the room must still reach COLD.
        var low = layout.doorLower();
        helper.assertTrue(RoomWalls.isWall(helper.getLevel().getBlockState(low))
                        && RoomWalls.isWall(helper.getLevel().getBlockState(low.above())),
                "door halves");
        helper.succeedWhen(() -> assertStatus(helper, layout.interior(), RoomStatus.COLD));
    }

    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void temperatureDrops(GameTestHelper helper) {
        var layout = room(helper, 6);
        helper.succeedWhen(() -> {
            var room = roomAt(helper, layout.interior());
            // The null check keeps the condition from throwing a NullPointerException before the
            // room exists; the room must cool to 18.5 or less within 300 ticks.
            helper.assertTrue(room != null && room.temperature() <= 18.5f,
                    "temperature " + (room == null ? "-" : room.temperature()));
        });
    }

    // --- kinetics in the world ---

    /**
     * Motor facing EAST, then stressometer and compressor right behind it,
     * all running along X — one line, one kinetic network.
     */
    private static BlockPos[] kineticLine(GameTestHelper helper) {
        // Motor at relative (1, 1, 3); the gauge and compressor are its next two east neighbours.
        var motor = helper.absolutePos(new BlockPos(1, 1, 3));
        var gauge = motor.east();
        var compressor = gauge.east();
        var level = helper.getLevel();

        level.setBlock(motor, AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(net.minecraft.world.level.block.DirectionalBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
        // Facing up with the axis along the first coordinate gives the gauge a shaft along X,
        // lining up with the motor's east-facing output.
        level.setBlock(gauge, AllBlocks.STRESSOMETER.getDefaultState()
                .setValue(com.simibubi.create.content.kinetics.base.DirectionalAxisKineticBlock.FACING,
                        Direction.UP)
                .setValue(com.simibubi.create.content.kinetics.base.DirectionalAxisKineticBlock
                        .AXIS_ALONG_FIRST_COORDINATE, true), Block.UPDATE_ALL);
        // The compressor faces east, away from the gauge that feeds it from the west; the pipe
        // tests attach to its east side.
        level.setBlock(compressor, com.lorvevia.registry.FwBlocks.COMPRESSOR.getDefaultState()
                .setValue(com.lorvevia.content.compressor.CompressorBlock.FACING, Direction.EAST), Block.UPDATE_ALL);

        // Callers rely on this order: line[0] motor, line[1] gauge, line[2] compressor.
        return new BlockPos[] { motor, gauge, compressor };
    }

    private static void setSpeed(GameTestHelper helper, BlockPos motor, int rpm) {
        if (helper.getLevel().getBlockEntity(motor)
                instanceof com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity be) {
            // The creative motor's rpm is its scroll value, so setting that value changes its
            // output speed.
            be.getBehaviour(com.simibubi.create.foundation.blockEntity.behaviour.scrollValue
                    .ScrollValueBehaviour.TYPE).setValue(rpm);
        } else {
            helper.fail("no creative motor");
        }
    }

    private static float gaugeStress(GameTestHelper helper, BlockPos gauge) {
        if (helper.getLevel().getBlockEntity(gauge)
                instanceof com.simibubi.create.content.kinetics.gauge.StressGaugeBlockEntity be) {
            return be.getNetworkStress();
        }
        // fail throws, so the -1 only satisfies the compiler.
        helper.fail("no stressometer");
        return -1;
    }

    private static void assertStress(GameTestHelper helper, BlockPos gauge, float expected, String what) {
        float actual = gaugeStress(helper, gauge);
        // Readings within 1 su pass: 2047.5 passes for 2048, 2046 fails; what names the call site
        // in the message.
        if (Math.abs(actual - expected) > 1f) {
            helper.fail(what + ": stressometer shows " + actual + " su, expected " + expected);
        }
    }

    /** In TOTAL mode the default setting of 2048 su is the stress at any speed. */
    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void compressorTotalModeAtTwoSpeeds(GameTestHelper helper) {
        var line = kineticLine(helper);
        float[] seen = new float[2];
        helper.startSequence()
                .thenIdle(5)
                .thenExecute(() -> {
                    if (helper.getLevel().getBlockEntity(line[2])
                            instanceof com.lorvevia.content.compressor.CompressorBlockEntity c) {
                        helper.assertTrue(c.setting() == 2048, "default setting " + c.setting());
                    }
                    // Speed is the only thing varied: the expected stress stays 2048 at both 32
                    // and 128 rpm.
                    setSpeed(helper, line[0], 32);
                })
                .thenWaitUntil(() -> assertStress(helper, line[1], 2048f, "TOTAL at 32 rpm"))
                .thenExecute(() -> {
                    // Keeps the 32 rpm reading so it can be logged beside the 128 rpm one at the
                    // end.
                    seen[0] = gaugeStress(helper, line[1]);
                    setSpeed(helper, line[0], 128);
                })
                .thenIdle(5)
                .thenWaitUntil(() -> assertStress(helper, line[1], 2048f, "TOTAL at 128 rpm"))
                .thenExecute(() -> {
                    seen[1] = gaugeStress(helper, line[1]);
                    com.lorvevia.Lorvevia.LOGGER.info(
                            "GAMETEST T3 TOTAL 2048 su: {} su at 32 rpm, {} su at 128 rpm", seen[0], seen[1]);
                })
                .thenSucceed();
    }

    /** PER_RPM scales with the speed — 256 su/rpm × 32 rpm = 8192 su. */
    @GameTest(template = SMALL, timeoutTicks = 300, batch = "per_rpm")
    public static void compressorPerRpmMode(GameTestHelper helper) {
        // The stress mode is global config, so its previous value is kept and written back in the
        // last step; the own batch "per_rpm" keeps this test apart from the default batch the
        // other compressor tests run in.
        var before = com.lorvevia.FwConfig.get(com.lorvevia.FwConfig.STRESS_MODE);
        com.lorvevia.FwConfig.STRESS_MODE.set(com.lorvevia.FwConfig.StressMode.PER_RPM);
        var line = kineticLine(helper);
        helper.startSequence()
                .thenIdle(5)
                .thenExecute(() -> {
                    if (helper.getLevel().getBlockEntity(line[2])
                            instanceof com.lorvevia.content.compressor.CompressorBlockEntity c) {
                        // Sets 256 su per rpm through the compressor's scroll value; the gauge
                        // should then read 256 × 32 = 8192 su at 32 rpm and 16384 su at 64 rpm.
                        c.getBehaviour(com.simibubi.create.foundation.blockEntity.behaviour.scrollValue
                                .ScrollValueBehaviour.TYPE).setValue(256);
                    }
                    setSpeed(helper, line[0], 32);
                })
                .thenWaitUntil(() -> assertStress(helper, line[1], 256f * 32, "PER_RPM 256 su/rpm at 32 rpm"))
                .thenExecute(() -> setSpeed(helper, line[0], 64))
                .thenWaitUntil(() -> assertStress(helper, line[1], 256f * 64, "PER_RPM 256 su/rpm at 64 rpm"))
                .thenExecute(() -> {
                    com.lorvevia.Lorvevia.LOGGER.info(
                            "GAMETEST T3 PER_RPM 256 su/rpm: {} su at 64 rpm", gaugeStress(helper, line[1]));
                    com.lorvevia.FwConfig.STRESS_MODE.set(before);
                })
                .thenSucceed();
    }

    /** At 0 rpm the compressor applies no stress and makes no gas. */
    @GameTest(template = SMALL, timeoutTicks = 200)
    public static void compressorIdleAtZeroSpeed(GameTestHelper helper) {
        var line = kineticLine(helper);
        // Checked once after 20 ticks rather than polled, so zero stress and zero gas must already
        // hold by then.
        setSpeed(helper, line[0], 0);
        helper.runAfterDelay(20, () -> {
            if (helper.getLevel().getBlockEntity(line[2])
                    instanceof com.lorvevia.content.compressor.CompressorBlockEntity c) {
                helper.assertTrue(c.appliedStress() == 0, "stress at 0 rpm: " + c.appliedStress());
                helper.assertTrue(c.gasPerSecond() == 0, "gas at 0 rpm: " + c.gasPerSecond());
                helper.succeed();
            } else {
                helper.fail("no compressor");
            }
        });
    }

    /**
     * End to end: a turning compressor produces gas, the gas runs through three fluid pipes
     * and reaches the vent, which must then be active.
     *
     * <p>If no gas reaches the vent, the failure message names the gas on both sides.
     */
    @GameTest(template = SMALL, timeoutTicks = 400)
    public static void compressorFeedsVentThroughPipes(GameTestHelper helper) {
        var line = kineticLine(helper);
        var level = helper.getLevel();
        var pipe1 = line[2].east();
        var pipe2 = pipe1.east();
        var pipe3 = pipe2.east();
        var vent = pipe3.east();
        // The vent is placed before the pipes so the pipe beside it is shaped with the vent
        // present; each pipe state comes from updateFromNeighbourShapes, and UPDATE_ALL lets
        // earlier pipes update their shape as later ones appear.
        level.setBlock(vent, com.lorvevia.registry.FwBlocks.VENT.getDefaultState()
                .setValue(com.lorvevia.content.vent.VentBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
        for (var p : new BlockPos[] { pipe1, pipe2, pipe3 }) {
            var pipe = Block.updateFromNeighbourShapes(
                    com.simibubi.create.AllBlocks.FLUID_PIPE.getDefaultState(), level, p);
            level.setBlock(p, pipe, Block.UPDATE_ALL);
        }
        // At 64 rpm with the default setting, the condition is polled until gas is made and the
        // vent is active, for up to 400 ticks.
        setSpeed(helper, line[0], 64);
        helper.succeedWhen(() -> {
            if (!(level.getBlockEntity(vent)
                    instanceof com.lorvevia.content.vent.VentBlockEntity be)) {
                throw new IllegalStateException("no vent");
            }
            if (!(level.getBlockEntity(line[2])
                    instanceof com.lorvevia.content.compressor.CompressorBlockEntity c)) {
                throw new IllegalStateException("no compressor");
            }
            helper.assertTrue(c.gasPerSecond() > 0, "compressor does not produce");
            // The amounts at both ends show whether gas stalled in the compressor or reached the
            // vent without activating it.
            helper.assertTrue(be.isActive(),
                    "vent not active, gas in vent: " + be.gas().getAmount()
                    + " mB, in compressor: " + c.gas().getAmount() + " mB");
            com.lorvevia.Lorvevia.LOGGER.info(
                    "GAMETEST gas reached the vent after {} ticks", helper.getTick());
        });
    }

    /**
     * A compressor walled in on every side but the one towards the stressometer still
     * produces gas.
     */
    @GameTest(template = SMALL, timeoutTicks = 200)
    public static void walledInCompressorStillProduces(GameTestHelper helper) {
        var line = kineticLine(helper);
        var level = helper.getLevel();
        // Five faces get cold wall; west stays open for the stressometer, which brings the
        // rotation in.
        for (var d : new Direction[] { Direction.NORTH, Direction.SOUTH,
                Direction.UP, Direction.DOWN, Direction.EAST }) {
            level.setBlock(line[2].relative(d),
                    com.lorvevia.registry.FwBlocks.COLD_WALL.getDefaultState(), Block.UPDATE_ALL);
        }
        setSpeed(helper, line[0], 64);
        helper.succeedWhen(() -> {
            if (!(level.getBlockEntity(line[2])
                    instanceof com.lorvevia.content.compressor.CompressorBlockEntity c)) {
                throw new IllegalStateException("no compressor");
            }
            helper.assertTrue(c.gasPerSecond() > 0, "walled-in compressor does not produce");
        });
    }

    /**
     * Reports the cost of the world scan for three closed rooms of growing size.
     */
    @GameTest(template = BIG, timeoutTicks = 100, batch = "bench")
    public static void scanBenchmark(GameTestHelper helper) {
        var level = helper.getLevel();
        var wall = com.lorvevia.registry.FwBlocks.COLD_WALL.getDefaultState();
        // Interior sizes x, y, z give 100, 1000 and 20000 cells, each inside a one-block cold wall
        // shell; the largest shell spans 52 × 22 × 22 from relative (2, 1, 1).
        int[][] rooms = { { 5, 4, 5 }, { 10, 10, 10 }, { 50, 20, 20 } };
        var origin = helper.absolutePos(new BlockPos(2, 1, 1));
        var report = new StringBuilder();
        for (var r : rooms) {
            for (int x = 0; x <= r[0] + 1; x++)
                for (int y = 0; y <= r[1] + 1; y++)
                    for (int z = 0; z <= r[2] + 1; z++) {
                        boolean shell = x == 0 || y == 0 || z == 0
                                || x == r[0] + 1 || y == r[1] + 1 || z == r[2] + 1;
                        // UPDATE_CLIENTS sends changes to clients without neighbour updates during
                        // the many placements.
                        level.setBlock(origin.offset(x, y, z),
                                shell ? wall : Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
            int expected = r[0] * r[1] * r[2];
            // The scan starts in the interior corner cell just inside the shell.
            var start = origin.offset(1, 1, 1);
            var world = new com.lorvevia.room.LevelRoomWorld(level);
            // warm-up runs before measuring
            for (int i = 0; i < 10; i++) {
                // The final argument, 20000, equals the largest room's cell count.
                new com.lorvevia.room.core.RoomScan(world, start.getX(), start.getY(), start.getZ(), 20000).run();
            }
            // measured many times, keeping the best and the mean
            long best = Long.MAX_VALUE, total = 0;
            int runs = 30;
            for (int i = 0; i < runs; i++) {
                // Each measured run follows resetCache on the wrapper, while the warm-up runs
                // reuse it unreset.
                world.resetCache();
                long t0 = System.nanoTime();
                var scan = new com.lorvevia.room.core.RoomScan(world, start.getX(), start.getY(), start.getZ(), 20000);
                scan.run();
                long dt = System.nanoTime() - t0;
                // A scan that is not CLOSED with exactly the expected cell count fails the test,
                // so timings of wrong results never get reported.
                if (scan.outcome() != com.lorvevia.room.core.RoomScan.Outcome.CLOSED || scan.volume() != expected) {
                    helper.fail("scan of " + expected + " cells gave " + scan.outcome() + " " + scan.volume());
                    return;
                }
                best = Math.min(best, dt); total += dt;
            }
            // Nanoseconds divided by 1e6 give milliseconds; Locale.ROOT keeps the decimal point
            // independent of the server locale.
            report.append(String.format(java.util.Locale.ROOT,
                    "%d cells: best %.3f ms, mean %.3f ms; ", expected, best / 1e6, total / 1e6 / runs));
            // clear the room again before the next size
            for (int x = 0; x <= r[0] + 1; x++)
                for (int y = 0; y <= r[1] + 1; y++)
                    for (int z = 0; z <= r[2] + 1; z++)
                        level.setBlock(origin.offset(x, y, z), Blocks.AIR.defaultBlockState(),
                                Block.UPDATE_CLIENTS);
        }
        com.lorvevia.Lorvevia.LOGGER.info("GAMETEST BENCH world scan: {}", report);
        // All work ran synchronously in this call, so the test succeeds at once, well within its
        // 100 ticks.
        helper.succeed();
    }

    /**
     * At 4 rpm the compressor turns but applies no stress and does not work.
     *
     * <p>A tank is piped to it as a sink. Then setting 8192 and 16 rpm: the gas made must
     * match what the applied stress pays for.
     */
    @GameTest(template = SMALL, timeoutTicks = 200)
    public static void compressorIgnoresSpeedAboveTheMinimum(GameTestHelper helper) {
        var line = kineticLine(helper);
        var level = helper.getLevel();
        var pipe = line[2].east();
        var tank = pipe.east();
        // The tank east of one pipe gives the gas made somewhere to go.
        level.setBlock(tank, com.simibubi.create.AllBlocks.FLUID_TANK.getDefaultState(), Block.UPDATE_ALL);
        level.setBlock(pipe, Block.updateFromNeighbourShapes(
                com.simibubi.create.AllBlocks.FLUID_PIPE.getDefaultState(), level, pipe), Block.UPDATE_ALL);

        // 4 rpm must leave the compressor with no applied stress and turnsEnough false after 20
        // ticks.
        setSpeed(helper, line[0], 4);
        helper.startSequence()
                .thenIdle(20)
                .thenExecute(() -> {
                    var c = (com.lorvevia.content.compressor.CompressorBlockEntity)
                            level.getBlockEntity(line[2]);
                    helper.assertTrue(c.appliedStress() == 0 && !c.turnsEnough(), "works at 4 rpm");
                    // setSettingForTest sets 8192 directly; with 16 rpm, the following 100 idle
                    // ticks let output settle before measuring.
                    c.setSettingForTest(8192);
                    setSpeed(helper, line[0], 16);
                })
                .thenIdle(100)
                .thenExecute(() -> {
                    var c = (com.lorvevia.content.compressor.CompressorBlockEntity)
                            level.getBlockEntity(line[2]);
                    // gas the applied stress pays for
                    double paid = c.appliedStress() * com.lorvevia.energy.Energy.kGas();
                    com.lorvevia.Lorvevia.LOGGER.info(
                            "GAMETEST compressor at 16 rpm: {} mB/s made, {} mB/s paid for",
                            c.gasPerSecond(), paid);
                    // Passes when output reaches 90% of what is paid for, e.g. 900 mB/s or more
                    // when paid is 1000; paid must be positive, so a compressor applying no stress
                    // fails.
                    helper.assertTrue(paid > 0 && c.gasPerSecond() >= paid * 0.9,
                            "made " + c.gasPerSecond() + " mB/s of " + paid);
                })
                .thenSucceed();
    }
}
