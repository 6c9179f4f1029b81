/*
 * Two game tests share one empty template. The first puts a compressor at a single spot in each of
 * the six facings in turn. For each facing it asks every face whether a fluid handler or a shaft
 * is there, and checks that the block never counts as a small cog. After the loop it checks the
 * direction helpers toWorld and markFace. The second places an insulated door through setPlacedBy
 * and breaks its upper half as a creative player would. Two ticks later it checks that both halves
 * are gone and that no item entity lies nearby.
 */
package com.lorvevia.gametest;

import com.lorvevia.FwCaps;
import com.lorvevia.content.compressor.CompressorBlock;
import com.lorvevia.content.compressor.CompressorGeometry;
import com.lorvevia.registry.FwBlocks;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Tests are registered under the "lorvevia" namespace.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class CompressorAndDoorGameTests {

    /**
     * Name of the structure template every test in this class is built in. Positions such as
     * (5,3,5) below are offsets inside it, which absolutePos turns into world positions.
     */
    private static final String SMALL = "empty_16x10x16";

    /**
     * Only the static test methods are used, so no instance is ever made.
     */
    private CompressorAndDoorGameTests() {}

    /**
     * Compresorul are fluidul doar pe fața din față și
     * arborele doar pe fața din spate.
     *
     * <p>Pentru fiecare orientare verificăm toate fețele, iar compresorul nu se
     * angrenează cu roțile dințate de pe laturi.
     */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void compressorConnectsFrontAndBackOnly(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The capability and shaft queries take world coordinates, so the offset is converted once
        // here and reused for every facing.
        BlockPos pos = helper.absolutePos(new BlockPos(5, 3, 5));

        // All six facings are placed at the same spot in turn, and each one overwrites the last.
        for (Direction facing : Direction.values()) {
            BlockState state = FwBlocks.COMPRESSOR.getDefaultState()
                    .setValue(CompressorBlock.FACING, facing);
            // Placing with UPDATE_ALL replaces the previous facing's compressor in one step, so
            // each round of checks sees only the current state.
            level.setBlock(pos, state, Block.UPDATE_ALL);
            // The block is taken from the state just built rather than read back from the level.
            CompressorBlock block = (CompressorBlock) state.getBlock();

            for (Direction side : Direction.values()) {
                // A fluid handler must appear only on the front face.
                boolean pipe = FwCaps.fluidAt(level, pos, side) != null;
                // Comparing two booleans checks both directions at once. For facing NORTH, the
                // NORTH side must report a handler and each of the other five must report none.
                helper.assertTrue(pipe == (side == facing),
                        "facing " + facing + ": fluid handler on " + side + " " + pipe);

                // A shaft must appear only on the face opposite the front.
                boolean shaft = block.hasShaftTowards(level, pos, state, side);
                // This is the same two-way check for the shaft: with facing NORTH only SOUTH may
                // answer true, and with facing UP only DOWN.
                helper.assertTrue(shaft == (side == facing.getOpposite()),
                        "facing " + facing + ": shaft on " + side + " " + shaft);
            }

            // un compresor nu e roată dințată mică
            helper.assertTrue(!ICogWheel.isSmallCog(state),
                    "facing " + facing + ": meshes with cogwheels on its sides");
        }

        // cu ieșirea în sus, toWorld lasă fața neschimbată
        for (Direction facing : Direction.values())
            helper.assertTrue(CompressorGeometry.toWorld(Direction.UP, facing) == facing,
                    "outlet facing " + facing);

        // fața semnului pentru câteva orientări
        helper.assertTrue(CompressorGeometry.markFace(Direction.UP) == Direction.NORTH,
                "mark facing up");
        // Horizontal facings such as NORTH and EAST both put the mark on top. UP gives NORTH and
        // DOWN gives SOUTH.
        helper.assertTrue(CompressorGeometry.markFace(Direction.NORTH) == Direction.UP,
                "mark facing north");
        helper.assertTrue(CompressorGeometry.markFace(Direction.EAST) == Direction.UP,
                "mark facing east");
        helper.assertTrue(CompressorGeometry.markFace(Direction.DOWN) == Direction.SOUTH,
                "mark facing down");
        // Reached only if every assertion above passed, since a failed assertTrue ends the test
        // first.
        helper.succeed();
    }

    /** Spargerea în creativ a jumătății de sus nu lasă ușa să cadă ca obiect. */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void creativeBreakDropsNoDoor(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The lower half sits at offset (5,1,5), so the upper half that setPlacedBy adds is at
        // (5,2,5).
        BlockPos pos = helper.absolutePos(new BlockPos(5, 1, 5));
        // Only one block is placed here. setPlacedBy is called by hand, as a player placement
        // would call it, with a null placer and an empty stack. The test then breaks the block
        // above it as the upper half.
        level.setBlock(pos, FwBlocks.INSULATED_DOOR.getDefaultState(), Block.UPDATE_ALL);
        FwBlocks.INSULATED_DOOR.get().setPlacedBy(
                level, pos, level.getBlockState(pos), null, ItemStack.EMPTY);

        // The test is about a creative break, so this player is the one playerWillDestroy receives
        // below.
        Player player = MockPlayers.creative(helper);
        // Read after setPlacedBy, so this is whatever that call put above the lower half.
        BlockState upper = level.getBlockState(pos.above());
        // playerWillDestroy runs before removal, in the same order as a real break by a creative
        // player.
        upper.getBlock().playerWillDestroy(level, pos.above(), upper, player);
        // removeBlock spawns no loot by itself, unlike destroyBlock with drops on. Any item found
        // later must therefore come from the door's own handling of the break.
        level.removeBlock(pos.above(), false);

        // The two-tick wait lets neighbour updates and any item drop take effect.
        helper.runAfterDelay(2L, () -> {
            // Only the upper half was removed by hand, so air at the lower position shows the door
            // cleared its other half itself.
            helper.assertTrue(level.getBlockState(pos).isAir()
                            && level.getBlockState(pos.above()).isAir(),
                    "door still there");
            // Dropped items are searched for within 3 blocks of the door.
            helper.assertTrue(level.getEntitiesOfClass(ItemEntity.class,
                            new AABB(pos).inflate(3)).isEmpty(),
                    "the door dropped");
            // Succeeds inside the delayed task, after both checks have passed.
            helper.succeed();
        });
    }
}
