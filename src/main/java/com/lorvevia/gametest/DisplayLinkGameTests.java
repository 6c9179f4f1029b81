/*
 * Game tests for Create's Display Link sources on the Frosium vent. Each test either places a lone
 * vent or builds a test room with TestRoomBuilder. It then reads RoomReading.readAt at the vent at
 * index 0 and compares the translation key and arguments of the returned component. The key and
 * args helpers flatten a Component into plain strings so the checks stay simple equality tests.
 * Tests that build rooms retry their checks through succeedWhen or a sequence until the room
 * reaches the expected status, failing only at the timeout.
 */
package com.lorvevia.gametest;

import com.lorvevia.compat.display.RoomReading;
import com.lorvevia.content.vent.VentBlock;
import com.lorvevia.overspeed.Overspeed;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.TestRoomBuilder;
import com.lorvevia.room.core.RoomStatus;
import com.simibubi.create.api.behaviour.display.DisplaySource;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Create's Display Link reads what the Frosium system knows: every source
 * registers on the Vent, and each reads from the room behind it, or says
 * that there is no room.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class DisplayLinkGameTests {

	/**
	 * Every test here uses this empty structure template, with prefixing turned off by the class
	 * annotation.
	 */
	private static final String SMALL = "empty_16x10x16";

	private DisplayLinkGameTests() {
	}

	/**
	 * Positions are offsets from the layout corner, one per index along x: i=0 gives
	 * corner+(1,5,1) and i=5 gives corner+(6,5,1).
	 */
	private static BlockPos vent(TestRoomBuilder.Layout layout, int i) {
		return layout.corner().offset(1 + i, 5, 1);
	}

	/**
	 * A translatable component yields its key. Any other component becomes "literal: " plus its
	 * text, so it never equals an expected key and still shows in the failure message.
	 */
	private static String key(final Component c) {
		return c.getContents() instanceof final TranslatableContents t ? t.getKey()
				: "literal: " + c.getString();
	}

	/**
	 * Gives an empty list for non-translatable components, so an argument check fails instead of
	 * throwing.
	 */
	private static List<String> args(final Component c) {
		final List<String> args = new ArrayList<>();

		if (c.getContents() instanceof final TranslatableContents t)
			for (final Object a : t.getArgs()) args.add(String.valueOf(a));

		return args;
	}

	/**
	 * Can return null when no room holds the vent, so callers test for null before reading status.
	 */
	private static Room room(final ServerLevel level, final TestRoomBuilder.Layout layout) {
		return RoomManager.get(level).roomOfVent(vent(layout, 0));
	}

	@GameTest(template = SMALL)
	public static void theVentHasItsFourSources(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		// A lone vent is enough here, because only the registered sources are counted and none of
		// them are read.
		final BlockPos pos = helper.absolutePos(new BlockPos(4, 2, 4));
		level.setBlock(pos, FwBlocks.VENT.getDefaultState(), Block.UPDATE_ALL);

		final List<String> names = new ArrayList<>();
		// Collects the translation key of each source's name, for the membership checks below.
		for (final DisplaySource source : DisplaySource.getAll(level, pos))
			names.add(key(source.getName()));

		// Every RoomReading constant must be registered under "lorvevia.display_source." plus
		// its id, so a new reading without a source fails here.
		for (final RoomReading reading : RoomReading.values())
			helper.assertTrue(names.contains("lorvevia.display_source." + reading.id()),
					"missing " + reading.id() + " in " + names);
		helper.succeed();
	}

	@GameTest(template = SMALL, timeoutTicks = 200)
	public static void aColdRoomIsRead(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final TestRoomBuilder.Layout layout = TestRoomBuilder
				.build(level, helper.absolutePos(new BlockPos(2, 1, 2)), 6);

		// The lambda reruns each tick until no assertion throws, or until 200 ticks pass.
		helper.succeedWhen(() -> {
			final Room r = room(level, layout);
			// Checking for null first keeps the test from throwing before the room exists.
			helper.assertTrue(r != null && r.status() == RoomStatus.COLD, "room not COLD yet");

			final BlockPos v = vent(layout, 0);
			helper.assertTrue(key(RoomReading.STATUS.readAt(level, v))
					.equals("lorvevia.status.cold"), "status " + key(RoomReading.STATUS.readAt(level, v)));

			final MutableComponent temperature = RoomReading.TEMPERATURE.readAt(level, v);
			// The single argument is the rounded room temperature, so a temperature of -12.6 must
			// read as "-13".
			helper.assertTrue(key(temperature).equals("lorvevia.display_source.value.temperature")
							&& args(temperature).equals(List.of(String.valueOf(Math.round(r.temperature())))),
					"temperature " + key(temperature) + " " + args(temperature));

			final MutableComponent speed = RoomReading.MAX_SPEED.readAt(level, v);
			// Besides matching the room's allowed rpm, a COLD room must allow more than Create's
			// own limit.
			helper.assertTrue(args(speed).equals(List.of(String.valueOf(Overspeed.allowedRpm(r))))
							&& Overspeed.allowedRpm(r) > Overspeed.createLimit(),
					"speed " + args(speed));

			final MutableComponent vents = RoomReading.VENTS.readAt(level, v);
			// With six vents built, the reading carries two arguments, and both equal "6".
			helper.assertTrue(args(vents).equals(List.of("6", "6")), "vents " + args(vents));
		});
	}

	/**
	 * A room with five vents is not COLD; the readings say so and the
	 * speed falls back to Create's limit.
	 */
	@GameTest(template = SMALL, timeoutTicks = 200)
	public static void aRoomThatIsNotColdIsRead(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final TestRoomBuilder.Layout layout = TestRoomBuilder
				.build(level, helper.absolutePos(new BlockPos(2, 1, 2)), 5);

		helper.succeedWhen(() -> {
			final Room r = room(level, layout);
			// A failure message names the current status, or "none" when no room exists yet.
			helper.assertTrue(r != null && r.status() == RoomStatus.INSUFFICIENT,
					"room not INSUFFICIENT yet: " + (r == null ? "none" : r.status()));

			final BlockPos v = vent(layout, 0);
			helper.assertTrue(key(RoomReading.STATUS.readAt(level, v))
					.equals("lorvevia.status.insufficient"), "status " + key(RoomReading.STATUS.readAt(level, v)));
			helper.assertTrue(args(RoomReading.MAX_SPEED.readAt(level, v))
					.equals(List.of(String.valueOf(Overspeed.createLimit()))),
					"speed " + args(RoomReading.MAX_SPEED.readAt(level, v)));
			helper.assertTrue(args(RoomReading.VENTS.readAt(level, v)).equals(List.of("5", "5")),
					"vents " + args(RoomReading.VENTS.readAt(level, v)));
		});
	}

	@GameTest(template = SMALL, timeoutTicks = 60)
	public static void aVentOutOfAnyRoomSaysSo(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final BlockPos pos = helper.absolutePos(new BlockPos(4, 2, 4));
		// Cold walls above and below an upward-facing vent, with no room built around them.
		level.setBlock(pos.above(), FwBlocks.COLD_WALL.getDefaultState(), Block.UPDATE_ALL);
		level.setBlock(pos.below(), FwBlocks.COLD_WALL.getDefaultState(), Block.UPDATE_ALL);
		level.setBlock(pos, FwBlocks.VENT.getDefaultState()
				.setValue(VentBlock.FACING, Direction.UP), Block.UPDATE_ALL);

		// After a 20-tick wait, every reading must report the no_room key.
		helper.runAfterDelay(20L, () -> {
			for (final RoomReading reading : RoomReading.values())
				helper.assertTrue(key(reading.readAt(level, pos))
						.equals("lorvevia.display_source.no_room"), reading + ": " + key(reading.readAt(level, pos)));
			helper.succeed();
		});
	}

	/**
	 * The room changes under the source and the source says so.
	 */
	@GameTest(template = SMALL, timeoutTicks = 300)
	public static void aRoomThatChangesIsReadAgain(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final TestRoomBuilder.Layout layout = TestRoomBuilder
				.build(level, helper.absolutePos(new BlockPos(2, 1, 2)), 6);
		// The test reads vent 0 throughout, because the vent at index 5 is replaced later.
		final BlockPos v = vent(layout, 0);

		helper.startSequence()
				.thenWaitUntil(() -> helper.assertTrue(key(RoomReading.STATUS.readAt(level, v))
						.equals("lorvevia.status.cold"), "not COLD yet"))
				.thenExecute(() -> {
					helper.assertTrue(args(RoomReading.VENTS.readAt(level, v)).equals(List.of("6", "6")),
							"vents before");
					// Turning the sixth vent position into a cold wall should drop the count from
					// 6 to 5 and the status to INSUFFICIENT.
					level.setBlock(vent(layout, 5), FwBlocks.COLD_WALL.getDefaultState(), Block.UPDATE_ALL);
				})
				.thenWaitUntil(() -> {
					helper.assertTrue(key(RoomReading.STATUS.readAt(level, v))
							.equals("lorvevia.status.insufficient"), "status after "
							+ key(RoomReading.STATUS.readAt(level, v)));
					helper.assertTrue(args(RoomReading.VENTS.readAt(level, v)).equals(List.of("5", "5")),
							"vents after " + args(RoomReading.VENTS.readAt(level, v)));
				})
				.thenSucceed();
	}
}
