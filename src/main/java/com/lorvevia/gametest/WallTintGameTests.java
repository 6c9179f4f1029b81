/*
 * Game tests for the cold wall's tint, all run in the same empty template. Most of them place cold
 * walls, call WallTinting.dye with a start block, a tint and a size limit, and read the TINT
 * property back through tint. dye colours the clicked wall at once and the rest follows over later
 * ticks, so the timed tests chain startSequence steps that idle, or wait until waveThrough reports
 * no wave at the start. The last test builds a room with TestRoomBuilder and waits for RoomManager
 * to mark it COLD. It then checks that the room's id and the scan count from its vent positions
 * are the same before and after a dye.
 */
package com.lorvevia.gametest;

import com.lorvevia.content.wall.ColdWallBlock;
import com.lorvevia.content.wall.WallTint;
import com.lorvevia.content.wall.WallTinting;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.TestRoomBuilder;
import com.lorvevia.room.core.RoomStatus;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The cold wall's dye: the tint property, the drop, the wave walking the structure
 * and the room around dyed walls.
 *
 * <p>The colour spreads ring by ring over the structure, which is what lets it be
 * watched mid-flight here.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class WallTintGameTests {

	private WallTintGameTests() {
	}

	/**
	 * Template name used by all five tests in this class.
	 */
	private static final String SMALL = "empty_16x10x16";

	/**
	 * Puts the cold wall's default state at each position given relative to the test origin;
	 * UPDATE_ALL notifies neighbours and sends the change to clients.
	 */
	private static void walls(GameTestHelper helper, BlockPos... relative) {
		for (BlockPos p : relative)
			helper.getLevel().setBlock(helper.absolutePos(p), FwBlocks.COLD_WALL.getDefaultState(), Block.UPDATE_ALL);
	}

	/**
	 * getValue throws if the block there is not a cold wall, so a missing wall fails the test
	 * instead of reading as some tint.
	 */
	private static WallTint tint(GameTestHelper helper, BlockPos relative) {
		return helper.getLevel().getBlockState(helper.absolutePos(relative)).getValue(ColdWallBlock.TINT);
	}

	/** An L takes the colour, end to end, and what adjoins it by a single corner does not. */
	@GameTest(template = SMALL)
	public static void anLTakesTheColourNotWhatTouchesItByACorner(GameTestHelper helper) {
		// ring 0 is the wall that was dyed
		BlockPos[] l = {
			new BlockPos(2, 1, 2), new BlockPos(3, 1, 2), new BlockPos(4, 1, 2),
			new BlockPos(4, 2, 2), new BlockPos(4, 3, 2),
			new BlockPos(4, 3, 3), new BlockPos(4, 3, 4)
		};
		// adjoining the L corner to corner, never by a face
		BlockPos[] other = { new BlockPos(5, 4, 5), new BlockPos(6, 4, 5), new BlockPos(6, 4, 6) };
		walls(helper, l);
		// The corner-touching walls are placed as well, so the test can show that the wave does
		// not cross a shared edge or corner.
		walls(helper, other);

		helper.startSequence()
			.thenExecute(() -> {
				// The limit of 4096 is far above the seven walls of the L, so only the colour can
				// decide the outcome.
				WallTinting.Outcome outcome = WallTinting.dye(helper.getLevel(),
					helper.absolutePos(l[0]), WallTint.RED, 4096);
				helper.assertTrue(outcome == WallTinting.Outcome.DYED, "outcome " + outcome);
				helper.assertTrue(tint(helper, l[0]) == WallTint.RED, "the clicked wall is not red at once");
				// Checked in the same tick as the dye: only the clicked wall may have changed so
				// far.
				helper.assertTrue(tint(helper, l[1]) == WallTint.NONE, "the wave did not wait");
			})
			// the wave waits between rings, so after a few ticks only the first ring is coloured
			.thenIdle(3)
			.thenExecute(() -> {
				// This pins the pace: within three ticks ring 1, the face neighbour of l[0], is
				// red, but ring 2 is not yet.
				helper.assertTrue(tint(helper, l[1]) == WallTint.RED, "ring 1 not red after 3 ticks");
				helper.assertTrue(tint(helper, l[2]) == WallTint.NONE, "ring 2 red too early");
			})
			.thenWaitUntil(() -> {
				// thenWaitUntil retries each tick until the last wall, l[6] at ring 6, is red, so
				// this step ends as soon as the wave reaches the end of the L.
				for (BlockPos p : l)
					helper.assertTrue(tint(helper, p) == WallTint.RED,
						"L wall " + p.toShortString() + " is " + tint(helper, p));
			})
			.thenIdle(4)
			.thenExecute(() -> {
				// Four more ticks after the L is complete give a wave time to leak; the
				// corner-only walls must still be plain.
				for (BlockPos p : other)
					helper.assertTrue(tint(helper, p) == WallTint.NONE,
						"corner wall " + p.toShortString() + " got " + tint(helper, p));
			})
			.thenSucceed();
	}

	/** Over the limit nothing is dyed; at the limit itself the structure is. */
	@GameTest(template = SMALL)
	public static void aStructureOverTheLimitStaysAsItIs(GameTestHelper helper) {
		// Ten walls in one straight row along x form a single structure of ten blocks.
		BlockPos[] line = new BlockPos[10];
		for (int i = 0; i < line.length; i++)
			line[i] = new BlockPos(2 + i, 1, 3);
		walls(helper, line);

		// A limit of 5 is below the 10 walls, so dye returns TOO_BIG, and the loop below checks
		// that not even the clicked wall was changed.
		WallTinting.Outcome outcome = WallTinting.dye(helper.getLevel(),
			helper.absolutePos(line[0]), WallTint.BLUE, 5);
		helper.assertTrue(outcome == WallTinting.Outcome.TOO_BIG, "outcome " + outcome);
		for (BlockPos p : line)
			helper.assertTrue(tint(helper, p) == WallTint.NONE, "dyed over the limit: " + p.toShortString());

		// With a limit of 10, equal to the count, the structure is dyed, so the limit is
		// inclusive.
		helper.assertTrue(WallTinting.dye(helper.getLevel(), helper.absolutePos(line[0]), WallTint.BLUE, 10)
			== WallTinting.Outcome.DYED, "not dyed at the limit itself");
		helper.succeed();
	}

	/**
	 * Dyeing the colour it already shows, also while its wave is still on its way,
	 * changes nothing; another colour, gray included, repaints the whole structure.
	 */
	@GameTest(template = SMALL)
	public static void theSameColourDoesNothingAnotherChangesItAll(GameTestHelper helper) {
		// Three walls joined face to face: up from (3,1,3), then across to (4,2,3).
		BlockPos[] wall = { new BlockPos(3, 1, 3), new BlockPos(3, 2, 3), new BlockPos(4, 2, 3) };
		walls(helper, wall);
		ServerLevel level = helper.getLevel();
		BlockPos start = helper.absolutePos(wall[0]);
		// Passes once no wave runs through the start wall; used with thenWaitUntil to wait out
		// each repaint.
		Runnable wavesDone = () -> helper.assertTrue(!WallTinting.waveThrough(level, start),
			"wave still on its way");

		helper.startSequence()
			.thenExecute(() -> {
				helper.assertTrue(WallTinting.dye(level, start, WallTint.GREEN, 4096)
					== WallTinting.Outcome.DYED, "first dye");
				// A second GREEN dye in the same tick, while the first wave is still running, must
				// report UNCHANGED.
				helper.assertTrue(WallTinting.dye(level, start, WallTint.GREEN, 4096)
					== WallTinting.Outcome.UNCHANGED, "the same colour, its wave on its way, changed something");
			})
			.thenWaitUntil(wavesDone)
			.thenExecute(() -> {
				helper.assertTrue(WallTinting.dye(level, start, WallTint.GREEN, 4096)
					== WallTinting.Outcome.UNCHANGED, "the same colour changed something");
				helper.assertTrue(WallTinting.dye(level, start, WallTint.PURPLE, 4096)
					== WallTinting.Outcome.DYED, "second dye");
			})
			.thenWaitUntil(wavesDone)
			.thenExecute(() -> {
				for (BlockPos p : wall)
					helper.assertTrue(tint(helper, p) == WallTint.PURPLE,
						"wall " + p.toShortString() + " is " + tint(helper, p));
				// gray is the plain wall
				helper.assertTrue(WallTint.of(DyeColor.GRAY) == WallTint.NONE, "gray is not the plain wall");
				// Gray maps to NONE, and dyeing the PURPLE structure with NONE counts as a change
				// that brings every wall back to plain.
				helper.assertTrue(WallTinting.dye(level, start, WallTint.NONE, 4096) == WallTinting.Outcome.DYED,
					"gray dye");
			})
			.thenWaitUntil(wavesDone)
			.thenExecute(() -> {
				for (BlockPos p : wall)
					helper.assertTrue(tint(helper, p) == WallTint.NONE,
						"gray left " + p.toShortString() + " " + tint(helper, p));
			})
			.thenSucceed();
	}

	/** A coloured wall drops, and is picked, as the plain wall. */
	@GameTest(template = SMALL)
	public static void aColouredWallDropsAndIsPickedAsThePlainWall(GameTestHelper helper) {
		ServerLevel level = helper.getLevel();
		BlockPos pos = helper.absolutePos(new BlockPos(3, 1, 3));
		// The tinted state is set directly, so no wave is involved.
		BlockState coloured = FwBlocks.COLD_WALL.getDefaultState().setValue(ColdWallBlock.TINT, WallTint.BLACK);
		level.setBlock(pos, coloured, Block.UPDATE_ALL);

		ItemStack plain = new ItemStack((ItemLike) FwBlocks.COLD_WALL.get());
		// With a null entity there is no tool, and the result must be exactly one stack equal to
		// the plain wall item, so the tint does not carry over into the item.
		List<ItemStack> drops = Block.getDrops(coloured, level, pos, null);
		helper.assertTrue(drops.size() == 1 && ItemStack.matches(drops.get(0), plain), "drops " + drops);
		// Pick-block on the tinted state must likewise give the plain item.
		ItemStack picked = coloured.getBlock().getCloneItemStack(level, pos, coloured);
		helper.assertTrue(ItemStack.matches(picked, plain), "picked " + picked);
		helper.succeed();
	}

	/**
	 * Sums the RoomManager scan counts from six positions, x from 1 to 6 at y 5 and z 1 off the
	 * layout corner; the test compares this sum before and after the dye.
	 */
	private static long scansFromItsVents(ServerLevel level, TestRoomBuilder.Layout layout) {
		long n = 0;
		for (int x = 1; x <= 6; x++)
			n += RoomManager.get(level).scansFrom(layout.corner().offset(x, 5, 1));
		return n;
	}

	/**
	 * A COLD room's wall can be dyed and the room stays COLD, the same room,
	 * without a new search from its vents.
	 */
	@GameTest(template = SMALL, timeoutTicks = 300)
	public static void dyeingARoomsWallsLeavesTheRoomAlone(GameTestHelper helper) {
		ServerLevel level = helper.getLevel();
		// Builds a test room of size 6 whose corner is at relative (2,1,2); the dye later starts
		// from that same position.
		TestRoomBuilder.Layout layout = TestRoomBuilder.build(level,
			helper.absolutePos(new BlockPos(2, 1, 2)), 6);

		// One-element arrays let later sequence steps share values, because locals captured by
		// lambdas must be effectively final.
		int[] before = new int[1];
		long[] scans = new long[1];

		helper.startSequence()
			.thenWaitUntil(() -> {
				Room r = RoomManager.get(level).roomAt(layout.interior());
				helper.assertTrue(r != null && r.status() == RoomStatus.COLD, "room not COLD yet");
				helper.assertTrue(!RoomManager.get(level).isBusy(), "still searching");
			})
			.thenExecute(() -> {
				before[0] = RoomManager.get(level).roomAt(layout.interior()).id;
				scans[0] = scansFromItsVents(level, layout);
				WallTinting.Outcome outcome = WallTinting.dye(level, helper.absolutePos(new BlockPos(2, 1, 2)),
					WallTint.CYAN, 4096);
				helper.assertTrue(outcome == WallTinting.Outcome.DYED, "outcome " + outcome);
			})
			.thenWaitUntil(() -> helper.assertTrue(!WallTinting.waveThrough(level,
				helper.absolutePos(new BlockPos(2, 1, 2))), "the wave is still on its way"))
			.thenIdle(20)
			.thenExecute(() -> {
				Room r = RoomManager.get(level).roomAt(layout.interior());
				helper.assertTrue(r != null && r.id == before[0] && r.status() == RoomStatus.COLD,
					"room after the dye: " + (r == null ? "none" : r.id + " " + r.status()));
				long after = scansFromItsVents(level, layout);
				// An equal sum means that no new search was started from those positions because
				// of the dye.
				helper.assertTrue(after == scans[0], "searched again: " + scans[0] + " -> " + after);
			})
			.thenSucceed();
	}
}
