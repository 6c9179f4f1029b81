package com.lorvevia.gametest;

import com.lorvevia.Lorvevia;
import com.lorvevia.FwConfig;
import com.lorvevia.network.FwNetwork;
import com.lorvevia.network.RoomInfoPayload;
import com.lorvevia.overspeed.Overspeed;
import com.lorvevia.overspeed.OverspeedRig;
import com.lorvevia.room.RoomWalls;
import com.lorvevia.room.TestRoomBuilder;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.bearing.ClockworkBearingBlockEntity;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import com.simibubi.create.infrastructure.config.AllConfigs;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.AfterBatch;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestSequence;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Contraptions on bearings turning past Create's limit in a cold room: a mechanical bearing at 320 rpm,
 * assembled at speed or spun up after assembly, a clockwork bearing at 320, and one at 384 with a larger bonus.
 *
 * And what Create accepts in the first place: its own maximum rotation speed, raised to 512 or lowered
 * to 128, and the limit the cold room then shows on the goggles and actually gives.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class ContraptionGameTests {

	private ContraptionGameTests() {}

	private static final String SMALL = "empty_16x10x16";

	/** Create's default maximum rotation speed. */
	private static final int CREATE_LIMIT = 256;

	/** The default overspeed bonus. */
	private static final int COLD_BONUS = 25;

	/**
	 * Config values are global and outlive a test, so each batch that changes one restores it
	 * afterwards. This runs even when the test fails before reaching its end.
	 */
	@AfterBatch(batch = "contraption_384")
	public static void restoreColdLimit(ServerLevel level) {
		// 25 is the bonus the other batches expect; 256 + 25 % = 320.
		FwConfig.OVERSPEED_BONUS.set(COLD_BONUS);
	}

	@AfterBatch(batch = "create_limit_512")
	public static void restoreCreateLimit512(ServerLevel level) {
		AllConfigs.server().kinetics.maxRotationSpeed.set(CREATE_LIMIT);
	}

	@AfterBatch(batch = "create_limit_128")
	public static void restoreCreateLimit128(ServerLevel level) {
		AllConfigs.server().kinetics.maxRotationSpeed.set(CREATE_LIMIT);
	}

	/** The bearing, placed where the rig's saw stands. */
	private static BlockPos bearing(OverspeedRig.Layout rig) {
		return rig.saw();
	}

	/** The only block the contraption carries. */
	private static BlockPos carried(OverspeedRig.Layout rig) {
		// East of the bearing, matching the bearing's FACING, so the plank is what it picks up.
		return rig.saw().east();
	}

	private static void placeBearing(ServerLevel level, OverspeedRig.Layout rig, Block bearingBlock) {
		level.setBlock(carried(rig), Blocks.OAK_PLANKS.defaultBlockState(), Block.UPDATE_ALL);
		BlockState bearing = bearingBlock.defaultBlockState().setValue(DirectionalKineticBlock.FACING, Direction.EAST);
		level.setBlock(bearing(rig), bearing, Block.UPDATE_ALL);
	}

	/** A bearing on the rig in the cold room. */
	private static OverspeedRig.Layout coldRig(GameTestHelper helper, Block bearingBlock) {
		OverspeedRig.Layout rig = OverspeedGameTests.roomRig(helper);
		placeBearing(helper.getLevel(), rig, bearingBlock);
		return rig;
	}

	/** A bearing on a witness rig, out of any room. */
	private static OverspeedRig.Layout warmRig(GameTestHelper helper, Block bearingBlock) {
		OverspeedRig.Layout rig = OverspeedRig.buildWitness(helper.getLevel(),
				helper.absolutePos(new BlockPos(3, 1, 9)));
		placeBearing(helper.getLevel(), rig, bearingBlock);
		return rig;
	}

	/** A private field, read by reflection up the class hierarchy. */
	private static Object field(Object be, String name) {
		// getDeclaredField sees only the class's own fields, so a missing field sends the search
		// on to the superclass. Any other reflective failure is fatal.
		Class<?> c = be.getClass();
		while (c != null) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(be);
			} catch (NoSuchFieldException ignored) {
				c = c.getSuperclass();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// Reached once the search has passed Object without finding the name.
		throw new IllegalStateException("no field " + name + " in " + be.getClass());
	}

	/** A private field, written by reflection up the class hierarchy. */
	private static void setField(Object be, String name, Object value) {
		Class<?> c = be.getClass();
		while (c != null) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(be, value);
				return;
			} catch (NoSuchFieldException ignored) {
				c = c.getSuperclass();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalStateException("no field " + name + " in " + be.getClass());
	}

	/** Assemble the rig's bearing on the next tick, through the bearing's own flag. */
	private static void assemble(GameTestHelper helper, OverspeedRig.Layout rig) {
		// The bearing assembles on its own next tick, so callers wait before looking for the
		// contraption.
		setField(helper.getLevel().getBlockEntity(bearing(rig)), "assembleNextTick", true);
	}

	private static AbstractContraptionEntity contraption(GameTestHelper helper, OverspeedRig.Layout rig) {
		BlockEntity be = helper.getLevel().getBlockEntity(bearing(rig));
		if (be == null) return null;
		Object moved = field(be, "movedContraption");
		// Null unless a live contraption entity is held; a missing block entity also gives null.
		return moved instanceof AbstractContraptionEntity e && e.isAlive() ? e : null;
	}

	/** The blocks on the room's shell that are not walls, or "none". */
	private static String holes(GameTestHelper helper, OverspeedRig.Layout rig) {
		StringBuilder s = new StringBuilder();
		int sx = TestRoomBuilder.SIZE_X, sy = TestRoomBuilder.SIZE_Y, sz = TestRoomBuilder.SIZE_Z;
		for (int x = 0; x < sx; x++)
			for (int y = 0; y < sy; y++)
				for (int z = 0; z < sz; z++) {
					// Skips the interior: a cell is on the shell only when some coordinate is 0 or
					// its maximum, for x that is 0 or 7 of the 8 x 6 x 6 box from the rig's
					// corner.
					if (x != 0 && y != 0 && z != 0 && x != sx - 1 && y != sy - 1 && z != sz - 1) continue;
					BlockPos p = rig.corner().offset(x, y, z);
					if (!RoomWalls.isWall(helper.getLevel(), p, helper.getLevel().getBlockState(p)))
						s.append(" (").append(x).append(',').append(y).append(',').append(z).append(") ")
						 .append(helper.getLevel().getBlockState(p).getBlock());
				}
		// "none" is compared literally by the clockwork test.
		return s.length() == 0 ? "none" : s.toString();
	}

	/** Stop the motor and take the contraption off, so the next test does not find it there. */
	private static void stop(GameTestHelper helper, OverspeedRig.Layout rig, BlockPos bearingPos) {
		// The motor is stopped before disassembling, and whichever bearing type stands there is
		// taken apart.
		OverspeedRig.setMotorSpeed(helper.getLevel(), rig, 0);
		BlockEntity be = helper.getLevel().getBlockEntity(bearingPos);
		if (be instanceof MechanicalBearingBlockEntity b) b.disassemble();
		if (be instanceof ClockworkBearingBlockEntity c) c.disassemble();
	}

	/** A shaft's speed, read at the block. */
	private static float speed(GameTestHelper helper, BlockPos pos) {
		return OverspeedGameTests.speed(helper, pos);
	}

	/**
	 * The bearing runs at {@code rpm} with a contraption on it, the plank has left the world,
	 * and the bearing's angle has moved since the last check.
	 */
	private static void assertTurning(GameTestHelper helper, OverspeedRig.Layout rig, int rpm, float[] lastAngle) {
		// Compared as an absolute value, since the rig may turn the bearing either way.
		helper.assertTrue(Math.abs(speed(helper, bearing(rig))) == rpm,
				"bearing at " + speed(helper, bearing(rig)) + " rpm, not " + rpm
						+ " (" + OverspeedGameTests.broken(helper, rig) + ")");
		AbstractContraptionEntity e = contraption(helper, rig);
		helper.assertTrue(e != null, "no contraption on the bearing");
		helper.assertTrue(helper.getLevel().getBlockState(carried(rig)).isAir(),
				"the plank is still in the world");
		float angle = (float) field(helper.getLevel().getBlockEntity(bearing(rig)), "angle");
		// Exact float inequality: any movement at all counts as turning.
		helper.assertTrue(angle != lastAngle[0], "the contraption does not turn (angle " + angle + ")");
		lastAngle[0] = angle;
	}

	private static void logTurning(GameTestHelper helper, OverspeedRig.Layout rig, String what) {
		BlockEntity be = helper.getLevel().getBlockEntity(bearing(rig));
		Lorvevia.LOGGER.info(
				"GAMETEST contraption {}: bearing {} rpm, angular speed {} deg/tick, contraption {}",
				what, speed(helper, bearing(rig)),
				be instanceof MechanicalBearingBlockEntity b ? b.getAngularSpeed() : "(clockwork)",
				contraption(helper, rig));
	}

	/**
	 * A bearing in the cold room brought to {@code rpm}, assembled either before the motor is sped up
	 * or after, and checked turning twice, a hundred ticks apart.
	 */
	private static void bearingInTheCold(GameTestHelper helper, Block bearingBlock, int rpm, boolean assembleFirst) {
		OverspeedRig.Layout rig = coldRig(helper, bearingBlock);
		ServerLevel level = helper.getLevel();
		// A one-element array so the lambdas can carry the last angle from one check to the next.
		// It starts at NaN, which is unequal to every float, so the first check always passes.
		float[] angle = { Float.NaN };

		GameTestSequence sequence = helper.startSequence()
			.thenWaitUntil(() -> OverspeedGameTests.assertCold(helper, rig));
		if (assembleFirst) {
			// Assembled while the motor is still at its start speed, then spun up with the
			// contraption already on.
			sequence = sequence
				.thenExecute(() -> assemble(helper, rig))
				.thenIdle(20)
				.thenExecute(() -> helper.assertTrue(contraption(helper, rig) != null, "not assembled at 32 rpm"));
		}
		sequence = sequence
			.thenExecute(() -> OverspeedRig.setMotorSpeed(level, rig, rpm / 2))
			.thenIdle(40);
		if (!assembleFirst) {
			sequence = sequence
				.thenExecute(() -> assemble(helper, rig))
				.thenIdle(20);
		}
		sequence
			.thenExecute(() -> assertTurning(helper, rig, rpm, angle))
			.thenIdle(100)
			.thenExecute(() -> assertTurning(helper, rig, rpm, angle))
			.thenExecute(() -> logTurning(helper, rig,
					bearingBlock + " at " + rpm + (assembleFirst ? ", assembled first" : "")))
			.thenExecute(() -> stop(helper, rig, bearing(rig)))
			.thenSucceed();
	}

	// --- 320 in the cold ------------------------------------------------------------------------

	@GameTest(template = SMALL, timeoutTicks = 600, batch = "contraption")
	public static void bearingAssembledAt320Turns(GameTestHelper helper) {
		bearingInTheCold(helper, AllBlocks.MECHANICAL_BEARING.get(), 320, false);
	}

	@GameTest(template = SMALL, timeoutTicks = 600, batch = "contraption")
	public static void bearingSpunUpTo320Turns(GameTestHelper helper) {
		bearingInTheCold(helper, AllBlocks.MECHANICAL_BEARING.get(), 320, true);
	}

	/** A clockwork bearing at 320 in the cold room keeps its hour hand, and the room stays whole. */
	@GameTest(template = SMALL, timeoutTicks = 600, batch = "contraption_clockwork")
	public static void clockworkBearingAt320Holds(GameTestHelper helper) {
		OverspeedRig.Layout rig = OverspeedGameTests.roomRig(helper);
		ServerLevel level = helper.getLevel();
		BlockPos clock = rig.speedometer();
		BlockPos hand = rig.saw();
		// Cleared so the hour hand carries only the plank placed at the saw.
		level.setBlock(hand.east(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		level.setBlock(hand, Blocks.OAK_PLANKS.defaultBlockState(), Block.UPDATE_ALL);
		level.setBlock(clock,
				AllBlocks.CLOCKWORK_BEARING.getDefaultState().setValue(DirectionalKineticBlock.FACING, Direction.EAST), Block.UPDATE_ALL);

		helper.startSequence()
			.thenWaitUntil(() -> {
				try {
					OverspeedGameTests.assertCold(helper, rig);
				} catch (RuntimeException e) {
					helper.fail(e.getMessage() + "; shell holes " + holes(helper, rig));
				}
			})
			.thenExecute(() -> OverspeedRig.setMotorSpeed(level, rig, 160))
			.thenIdle(60)
			.thenExecute(() -> {
				BlockEntity be = level.getBlockEntity(clock);
				helper.assertTrue(Math.abs(speed(helper, clock)) == 320,
						"clockwork bearing at " + speed(helper, clock) + " rpm");
				Object moved = be == null ? null : field(be, "hourHand");
				helper.assertTrue(moved instanceof AbstractContraptionEntity e && e.isAlive(),
						"no hour hand on the clockwork bearing");
				helper.assertTrue(holes(helper, rig).equals("none"), "the room has holes: " + holes(helper, rig));
				Lorvevia.LOGGER.info("GAMETEST contraption clockwork bearing at 320: {} rpm, hour hand {}",
						speed(helper, clock), moved);
			})
			.thenExecute(() -> stop(helper, rig, clock))
			.thenSucceed();
	}

	// --- 384: an overspeed with a larger bonus, on the assembled path ---------------------------

	/** Sets the overspeed bonus to fifty; the batch restores the default afterwards. */
	@GameTest(template = SMALL, timeoutTicks = 600, batch = "contraption_384")
	public static void bearingAt384Turns(GameTestHelper helper) {
		// Set before the room is built, so the cold limit is 256 + 50 % = 384 from the start.
		FwConfig.OVERSPEED_BONUS.set(50);
		bearingInTheCold(helper, AllBlocks.MECHANICAL_BEARING.get(), 384, false);
	}

	// --- 320 out of the cold --------------------------------------------------------------------

	@GameTest(template = SMALL, timeoutTicks = 300, batch = "contraption")
	public static void bearingAt320OutOfTheColdBreaks(GameTestHelper helper) {
		OverspeedRig.Layout rig = warmRig(helper, AllBlocks.MECHANICAL_BEARING.get());
		helper.startSequence()
			.thenIdle(20)
			.thenExecute(() -> OverspeedRig.setMotorSpeed(helper.getLevel(), rig, 160))
			.thenIdle(40)
			.thenExecute(() -> helper.assertTrue(Math.abs(speed(helper, bearing(rig))) != 320,
					"the bearing turns at 320 out of the cold"))
			.thenSucceed();
	}

	// --- Create's maximum rotation speed, changed: what a cold room can give --------------------

	/**
	 * With Create's limit raised to 512, the goggles show 640 for the cold room, and a bearing
	 * there turns at 600.
	 */
	@GameTest(template = SMALL, timeoutTicks = 600, batch = "create_limit_512")
	public static void createAt512TheColdAllows600(GameTestHelper helper) {
		// 512 + 25 % = 640 in the cold. The bearing's 600 stays below that and above Create's own
		// 512.
		AllConfigs.server().kinetics.maxRotationSpeed.set(512);
		OverspeedRig.Layout rig = coldRig(helper, AllBlocks.MECHANICAL_BEARING.get());
		ServerLevel level = helper.getLevel();
		float[] angle = { Float.NaN };

		helper.startSequence()
			.thenWaitUntil(() -> OverspeedGameTests.assertCold(helper, rig))
			.thenExecute(() -> {
				RoomInfoPayload info = FwNetwork.describe(level, rig.passage(),
						level.getBlockState(rig.passage()));
				Lorvevia.LOGGER.info("GAMETEST create at 512: goggles maxRpm {} baseRpm {}, Overspeed.maxRpm {}",
						info.rooms().get(0).maxRpm(), info.rooms().get(0).baseRpm(),
						Overspeed.createLimit());
				helper.assertTrue(info.rooms().get(0).baseRpm() == 512,
						"Create's limit seen at " + info.rooms().get(0).baseRpm());
				helper.assertTrue(info.rooms().get(0).maxRpm() == 640,
						"the goggles give " + info.rooms().get(0).maxRpm()
								+ " rpm as the cold room's limit, not 512 + 25 %");
				// Let the motor's scroll box reach 300 rpm.
				if (level.getBlockEntity(rig.motor()) instanceof CreativeMotorBlockEntity motor) {
					// At 600 rpm the motor must run at 300, so its scroll range is widened to ±300
					// first; otherwise the value set next may be clamped below what the test
					// needs.
					motor.getBehaviour(ScrollValueBehaviour.TYPE).between(-300, 300);
				}
				OverspeedRig.setMotorSpeed(level, rig, 300);
			})
			.thenIdle(40)
			.thenExecute(() -> assemble(helper, rig))
			.thenIdle(40)
			.thenExecute(() -> assertTurning(helper, rig, 600, angle))
			.thenIdle(41)
			.thenExecute(() -> assertTurning(helper, rig, 600, angle))
			.thenExecute(() -> stop(helper, rig, bearing(rig)))
			.thenSucceed();
	}

	/** With Create's limit raised to 512, a bearing out of the cold runs at 480. */
	@GameTest(template = SMALL, timeoutTicks = 300, batch = "create_limit_512")
	public static void createAt512WarmHolds480(GameTestHelper helper) {
		// 480 is under the raised limit of 512, so it holds without any cold room.
		AllConfigs.server().kinetics.maxRotationSpeed.set(512);
		OverspeedRig.Layout rig = warmRig(helper, AllBlocks.MECHANICAL_BEARING.get());
		helper.startSequence()
			.thenIdle(20)
			.thenExecute(() -> OverspeedRig.setMotorSpeed(helper.getLevel(), rig, 240))
			.thenIdle(40)
			.thenExecute(() -> helper.assertTrue(Math.abs(speed(helper, bearing(rig))) == 480,
					"out of the cold at 480 with Create at 512: " + speed(helper, bearing(rig))))
			.thenSucceed();
	}

	/**
	 * With Create's limit lowered to 128, the cold room allows 160, and a bearing out of the cold
	 * does not hold it.
	 */
	@GameTest(template = SMALL, timeoutTicks = 600, batch = "create_limit_128")
	public static void createAt128TheColdAllows160(GameTestHelper helper) {
		// 128 + 25 % = 160. In the cold that is within the room's limit; in the warm rig it is
		// above Create's 128.
		AllConfigs.server().kinetics.maxRotationSpeed.set(128);
		OverspeedRig.Layout cold = coldRig(helper, AllBlocks.MECHANICAL_BEARING.get());
		OverspeedRig.Layout warm = warmRig(helper, AllBlocks.MECHANICAL_BEARING.get());
		ServerLevel level = helper.getLevel();
		float[] angle = { Float.NaN };
		helper.startSequence()
			.thenWaitUntil(() -> OverspeedGameTests.assertCold(helper, cold))
			.thenExecute(() -> {
				RoomInfoPayload info = FwNetwork.describe(level, cold.passage(),
						level.getBlockState(cold.passage()));
				Lorvevia.LOGGER.info("GAMETEST create at 128: goggles maxRpm {} baseRpm {}",
						info.rooms().get(0).maxRpm(), info.rooms().get(0).baseRpm());
				helper.assertTrue(info.rooms().get(0).maxRpm() == 160,
						"the goggles give " + info.rooms().get(0).maxRpm()
								+ " rpm as the cold room's limit, not 128 + 25 %");
				// Both rigs get the same 80, which is 160 at each bearing, so the only difference
				// between them is the cold.
				OverspeedRig.setMotorSpeed(level, cold, 80);
				OverspeedRig.setMotorSpeed(level, warm, 80);
			})
			.thenIdle(40)
			.thenExecute(() -> assemble(helper, cold))
			.thenIdle(40)
			.thenExecute(() -> {
				assertTurning(helper, cold, 160, angle);
				helper.assertTrue(Math.abs(speed(helper, bearing(warm))) != 160,
						"out of the cold at 160 with Create at 128: it holds");
			})
			.thenExecute(() -> {
				stop(helper, cold, bearing(cold));
				stop(helper, warm, bearing(warm));
			})
			.thenSucceed();
	}
}
