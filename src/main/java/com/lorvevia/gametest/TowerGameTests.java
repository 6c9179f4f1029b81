package com.lorvevia.gametest;

import com.lorvevia.FwCaps;
import com.lorvevia.content.column.ColumnSegmentBlock;
import com.lorvevia.content.column.TowerBlock;
import com.lorvevia.content.column.TowerBlockEntity;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwFluids;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The tower's work in the engine: forming, growing, breaking, refusing, feeding and producing.
 *
 * <p>The blocks are laid down fast; the tower then needs a few ticks to form, so structures are
 * checked either with {@link GameTestHelper#succeedWhen} or after a delay.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class TowerGameTests {

    /** The structure template every test runs in. */
    private static final String SMALL = "empty_16x10x16";

    /**
     * Only static tests and helpers; the class is never instantiated.
     */
    private TowerGameTests() {}

    /** One 2x2 layer of {@code block}; {@code outer} is its north-west block. */
    static void layer(ServerLevel level, BlockPos outer, BlockState block) {
        // x and z run over 0 and 1, covering outer and the blocks east and south of it.
        for (int x = 0; x < 2; x++) {
            for (int z = 0; z < 2; z++) {
                // UPDATE_ALL notifies the neighbours, which the blocks need in order to form a
                // group.
                level.setBlock(outer.offset(x, 0, z), block, Block.UPDATE_ALL);
            }
        }
    }

    /** A tower of {@code layers} whole layers; {@code outer} is its north-west block. */
    static void tower(ServerLevel level, BlockPos outer, int layers) {
        layer(level, outer, FwBlocks.COLUMN_BASE.getDefaultState());
        // Layer 0 is the base, so layers = 3 gives one base layer and two segment layers.
        for (int y = 1; y < layers; y++) {
            layer(level, outer.above(y), FwBlocks.COLUMN_SEGMENT.getDefaultState());
        }
    }

    /** The fluid handler the API offers on a face of the block, or none. */
    private static IFluidHandler cap(ServerLevel level, BlockPos pos, Direction side) {
        return FwCaps.fluidAt(level, pos, side);
    }

    /** True when the block belongs to an invalid group that has shut itself down: not valid,
     *  no storage on any face, not a base and not a top segment. */
    private static boolean inert(ServerLevel level, BlockPos pos) {
        var t = TowerBlock.at(level, pos);
        // Null means there is no tower block at this position, and a valid group is never inert.
        if (t == null || t.isValid()) return false;
        for (Direction d : Direction.values())
            if (cap(level, pos, d) != null) return false;
        BlockState state = level.getBlockState(pos);
        return !TowerBlock.isBase(state)
            && !(state.getBlock() instanceof ColumnSegmentBlock && state.getValue(ColumnSegmentBlock.TOP));
    }

    /** A belt finds no input behaviour on the base to insert into. */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void aBeltAloneDoesNotFeedTheBase(GameTestHelper helper) {
        BlockPos base = helper.absolutePos(new BlockPos(2, 1, 2));
        helper.getLevel().setBlockAndUpdate(base, FwBlocks.COLUMN_BASE.getDefaultState());
        // Null means no belt input behaviour is attached to the base.
        helper.assertTrue(BlockEntityBehaviour.get(helper.getLevel(), base, DirectBeltInputBehaviour.TYPE) == null,
            "a belt can still insert into the base");
        helper.succeed();
    }

    /** The schematic cannon asks for exactly one frost tank per column segment. */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void theCannonAsksAFrostTankForTheColumn(GameTestHelper helper) {
        net.minecraft.world.level.block.state.BlockState column = FwBlocks.COLUMN_SEGMENT.getDefaultState();
        java.util.List<com.simibubi.create.content.schematics.requirement.ItemRequirement.StackRequirement> needed
            = com.simibubi.create.content.schematics.requirement.ItemRequirement.of(column, null).getRequiredItems();
        // The requirement must be one stack of exactly one frost tank, not one item per block
        // state or a stack of the segment itself.
        helper.assertTrue(needed.size() == 1 && needed.get(0).stack.is(FwBlocks.RESERVOIR.get().asItem())
                && needed.get(0).stack.getCount() == 1,
            "the cannon asks for " + needed.stream().map(r -> r.stack).toList());
        helper.succeed();
    }

    @GameTest(template = SMALL, timeoutTicks = 60)
    public static void baseAndTwoSegmentsForm(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos outer = helper.absolutePos(new BlockPos(4, 1, 4));

        tower(level, outer, 3);

        helper.succeedWhen(() -> {
            var t = TowerBlock.at(level, outer);
            // A failed assert inside succeedWhen is retried each tick until the timeout, so it
            // only fails if the tower never forms.
            helper.assertTrue(t != null && t.isController() && t.layers() == 3, "not a 3-layer tower yet");
            // Geometry, every block: base on the ground, a middle and a top segment above,
            // one controller for the whole group
            for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++) {
                helper.assertTrue(TowerBlock.isBase(level.getBlockState(outer.offset(x, 0, z))), "base " + x + z);
                helper.assertTrue(!level.getBlockState(outer.offset(x, 1, z)).getValue(ColumnSegmentBlock.TOP), "middle " + x + z);
                helper.assertTrue(level.getBlockState(outer.offset(x, 2, z)).getValue(ColumnSegmentBlock.TOP), "top " + x + z);
                // The controller of every block is the north-west base block, the position passed
                // to tower().
                helper.assertTrue(TowerBlock.at(level, outer.offset(x, 2, z)).getController().equals(outer), "controller");
            }
            // Each base block knows its corner of the group
            helper.assertTrue(level.getBlockState(outer.offset(1, 0, 1)).getValue(TowerBlock.CORNER)
                    == TowerBlock.Corner.SOUTH_EAST, "corner of the south-east block");
        });
    }

    @GameTest(template = SMALL, timeoutTicks = 60)
    public static void frostTanksOnTheBaseBecomeColumn(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos outer = helper.absolutePos(new BlockPos(4, 1, 4));

        // Two layers of frost tanks on a base
        tower(level, outer, 1);
        // Frost tanks on the base, expected to become column segments.
        layer(level, outer.above(), FwBlocks.RESERVOIR.getDefaultState());
        layer(level, outer.above(2), FwBlocks.RESERVOIR.getDefaultState());

        helper.succeedWhen(() -> {
            for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++) for (int y = 1; y <= 2; y++)
                helper.assertTrue(level.getBlockState(outer.offset(x, y, z)).getBlock() instanceof ColumnSegmentBlock,
                    "column at " + x + y + z);
            var t = TowerBlock.at(level, outer);
            helper.assertTrue(t != null && t.layers() == 3, "not a 3-layer tower yet");
            // The middle segment must use the bottom model and the upper one the top model.
            helper.assertTrue(level.getBlockState(outer.above()).getValue(ColumnSegmentBlock.PART) == ColumnSegmentBlock.Part.BOTTOM
                && level.getBlockState(outer.above(2)).getValue(ColumnSegmentBlock.PART) == ColumnSegmentBlock.Part.TOP, "bottom and top models");
        });
    }

    @GameTest(template = SMALL, timeoutTicks = 80)
    public static void brokenColumnTurnsBackIntoFrostTanks(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos outer = helper.absolutePos(new BlockPos(4, 1, 4));
        tower(level, outer, 3);
        // Ten ticks let the tower form first, so the break acts on a formed column.
        helper.runAfterDelay(10, () -> {
            // Without drops, nothing lies around to get in the way of the checks.
            level.destroyBlock(outer.offset(1, 1, 1), false); // middle, south-east, no drops

            helper.succeedWhen(() -> {
                for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++) for (int y = 1; y <= 2; y++) {
                    // The south-east middle block was destroyed and is air, so it is skipped.
                    if (x == 1 && z == 1 && y == 1) continue;
                    helper.assertTrue(level.getBlockState(outer.offset(x, y, z)).is(FwBlocks.RESERVOIR.get()),
                        "frost tank again at " + x + y + z);
                }
                helper.assertTrue(TowerBlock.isBase(level.getBlockState(outer)), "the base stays");
            });
        });
    }

    /** One use of frost tanks on the base lays a whole layer of four. */
    @GameTest(template = SMALL, timeoutTicks = 60)
    public static void oneClickLaysAWholeLayer(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos outer = helper.absolutePos(new BlockPos(4, 1, 4));
        tower(level, outer, 1);

        Player player = MockPlayers.survival(helper);
        // Five tanks rather than four, so a count of exactly one left shows that one use took
        // exactly four and not the whole stack.
        ItemStack stack = new ItemStack(FwBlocks.RESERVOIR.get(), 5);
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, stack);
        helper.runAfterDelay(5, () -> {
            // Aimed at the top face of the south-east base block
            BlockPos look = outer.offset(1, 0, 1);
            // The hit point is the centre of the block raised by half a block, which is the middle
            // of its top face and matches Direction.UP.
            stack.useOn(new net.minecraft.world.item.context.UseOnContext(player, net.minecraft.world.InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.atCenterOf(look).add(0, 0.5, 0),
                    net.minecraft.core.Direction.UP, look, false)));
            // This is checked right after the use, before the layer has had ticks to form, so the
            // tanks must be taken at once.
            helper.assertTrue(stack.getCount() == 1, "4 frost tanks used, " + stack.getCount() + " left");
            helper.succeedWhen(() -> {
                for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++)
                    helper.assertTrue(level.getBlockState(outer.offset(x, 1, z)).getBlock() instanceof ColumnSegmentBlock, "column at " + x + z);
            });
        });
    }

    /** Create's fluid tank refuses Frosium but still takes water. */
    @GameTest(template = SMALL, timeoutTicks = 40)
    public static void createTankRefusesOurLiquids(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos pos = helper.absolutePos(new BlockPos(2, 1, 2));
        level.setBlock(pos, AllBlocks.FLUID_TANK.getDefaultState(), Block.UPDATE_ALL);
        helper.runAfterDelay(5, () -> {
            IFluidHandler h = FwCaps.fluidAt(level, pos, Direction.UP);
            helper.assertTrue(h != null, "no fluid handler");
            IFluidHandler.FluidAction sim = IFluidHandler.FluidAction.SIMULATE;
            // These fills only simulate, so the tank is still empty when the water is tried.
            helper.assertTrue(h.fill(new net.neoforged.neoforge.fluids.FluidStack(FwFluids.frosium(), 1000), sim) == 0,
                "took Frosium");
            // An empty tank accepts the whole 1000 mB of water.
            helper.assertTrue(h.fill(new net.neoforged.neoforge.fluids.FluidStack(Fluids.WATER, 1000), sim) == 1000,
                "refused water");
            helper.succeed();
        });
    }

    /**
     * A lone base layer is a valid tower of one layer; the tank its north face offers has no
     * capacity of its own.
     */
    @GameTest(template = SMALL, timeoutTicks = 60)
    public static void baseAloneIsAValidTower(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos outer = helper.absolutePos(new BlockPos(4, 1, 4));
        tower(level, outer, 1);

        helper.succeedWhen(() -> {
            var t = TowerBlock.at(level, outer);
            helper.assertTrue(t.layers() == 1 && t.isValid(), "not a tower of one layer");
            IFluidHandler h = cap(level, outer, Direction.NORTH);
            // A base layer alone is valid, yet the handler on its north face reports a capacity of
            // 0.
            helper.assertTrue(h != null && h.getTankCapacity(0) == 0, "the bases hold nothing");
        });
    }

    /**
     * Every kind of invalid group goes inert:
     *   a) segments under a base layer
     *   b) segments on the ground
     *   c) a column one block wide
     *   d) three bases in an L
     *   e) a segment beside a base layer
     *   f) a second layer one block short
     * The base layers in e) and f) stay towers of one layer.
     */
    @GameTest(template = SMALL, timeoutTicks = 80)
    public static void invalidGroupsAreInert(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockState base = FwBlocks.COLUMN_BASE.getDefaultState();
        BlockState segment = FwBlocks.COLUMN_SEGMENT.getDefaultState();

        // a) a layer of segments under a layer of bases
        BlockPos a = helper.absolutePos(new BlockPos(1, 1, 1));
        layer(level, a, segment);
        layer(level, a.above(), base);
        // b) a layer of segments on the ground
        BlockPos b = helper.absolutePos(new BlockPos(5, 1, 1));
        layer(level, b, segment);
        // c) a column one block wide: a base with two segments on it
        BlockPos w = helper.absolutePos(new BlockPos(9, 1, 1));
        level.setBlock(w, base, Block.UPDATE_ALL);
        level.setBlock(w.above(), segment, Block.UPDATE_ALL);
        level.setBlock(w.above(2), segment, Block.UPDATE_ALL);
        // d) L-shape: a base with bases to the east and south of it
        BlockPos d = helper.absolutePos(new BlockPos(12, 1, 1));
        // Three bases with the south-east corner missing, so no 2x2 layer can form.
        for (BlockPos p : new BlockPos[]{d, d.east(), d.south()}) level.setBlock(p, base, Block.UPDATE_ALL);
        // e) a segment beside a base layer
        BlockPos e = helper.absolutePos(new BlockPos(1, 1, 6));
        layer(level, e, base);
        level.setBlock(e.offset(2, 0, 0), segment, Block.UPDATE_ALL);
        // f) a base layer under a second layer that is one block short
        BlockPos f = helper.absolutePos(new BlockPos(6, 1, 6));
        layer(level, f, base);
        // The south-east block of the second layer is left out.
        for (BlockPos p : new BlockPos[]{f.above(), f.above().east(), f.above().south()})
            level.setBlock(p, segment, Block.UPDATE_ALL);

        // Checked after a delay, so the groups have had time to settle and must stay inert
        helper.runAfterDelay(30, () -> {
            for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++) {
                helper.assertTrue(inert(level, a.offset(x, 0, z)) && inert(level, a.offset(x, 1, z)), "a) segments under bases not inert");
                helper.assertTrue(inert(level, b.offset(x, 0, z)), "b) segments on the ground not inert");
            }
            // y runs over 0 to 2, so the base of the one-wide column must be inert too.
            for (int y = 0; y < 3; y++) helper.assertTrue(inert(level, w.above(y)), "c) width 1 not inert at " + y);
            for (BlockPos p : new BlockPos[]{d, d.east(), d.south()}) helper.assertTrue(inert(level, p), "d) L not inert");
            helper.assertTrue(inert(level, e.offset(2, 0, 0)), "e) segment beside a base not inert");
            // A stray segment beside it must not break the tower of the base layer.
            helper.assertTrue(TowerBlock.at(level, e).isValid() && TowerBlock.at(level, e).layers() == 1,
                "e) the base next to it is not a tower any more");
            for (BlockPos p : new BlockPos[]{f.above(), f.above().east(), f.above().south()})
                helper.assertTrue(inert(level, p), "f) incomplete layer not inert");
            helper.assertTrue(TowerBlock.at(level, f).isValid() && TowerBlock.at(level, f).layers() == 1,
                "f) the base under it is not a tower of one layer");
            helper.succeed();
        });
    }

    /** A tower has at most eight layers; a ninth layer stays inert. */
    @GameTest(template = SMALL, timeoutTicks = 80)
    public static void eightLayersAtMost(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The tower starts at y 0, so the ninth layer lies at y 8 and all nine layers fit in the
        // 10-high template.
        BlockPos outer = helper.absolutePos(new BlockPos(4, 0, 4));
        tower(level, outer, 9);

        helper.runAfterDelay(30, () -> {
            var t = TowerBlock.at(level, outer);
            helper.assertTrue(t.isValid() && t.layers() == 8, "layers " + t.layers());
            // The 8th layer is the top, the 9th above it is not part of the tower
            helper.assertTrue(level.getBlockState(outer.above(7)).getValue(ColumnSegmentBlock.TOP), "layer 8 is not the top");
            for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++)
                helper.assertTrue(inert(level, outer.offset(x, 8, z)), "layer 9 not inert");
            helper.succeed();
        });
    }

    /** A two-layer tower takes 8000 mB of gas and 8000 mB of water into one storage shared by
     *  its base blocks, and refuses every other fluid. */
    @GameTest(template = SMALL, timeoutTicks = 60)
    public static void capacityAndShare(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos outer = helper.absolutePos(new BlockPos(4, 1, 4));
        tower(level, outer, 2);

        helper.runAfterDelay(10, () -> {
            // The west face of the north-west base block is one of its outer faces.
            IFluidHandler h = cap(level, outer, Direction.WEST);
            helper.assertTrue(h != null, "no fluid handler on the west face of the base");
            // Room for 8000 mB of each
            helper.assertTrue(h.fill(FwFluids.gas(20000), IFluidHandler.FluidAction.SIMULATE) == 8000
                && h.fill(new net.neoforged.neoforge.fluids.FluidStack(Fluids.WATER, 20000), IFluidHandler.FluidAction.SIMULATE) == 8000,
                "rooms " + h.fill(FwFluids.gas(20000), IFluidHandler.FluidAction.SIMULATE)
                    + " / " + h.fill(new net.neoforged.neoforge.fluids.FluidStack(Fluids.WATER, 20000), IFluidHandler.FluidAction.SIMULATE));
            // Gas and water fill up to 8000 mB each; lava and Frosium are refused
            int gas = h.fill(FwFluids.gas(20000), IFluidHandler.FluidAction.EXECUTE);
            // Water is filled after the gas and still gets its full 8000 mB, so gas does not take
            // room from water.
            int water = h.fill(new net.neoforged.neoforge.fluids.FluidStack(Fluids.WATER, 20000), IFluidHandler.FluidAction.EXECUTE);
            int lava = h.fill(new net.neoforged.neoforge.fluids.FluidStack(Fluids.LAVA, 1000), IFluidHandler.FluidAction.EXECUTE);
            int frosium = h.fill(new net.neoforged.neoforge.fluids.FluidStack(FwFluids.frosium(), 1000), IFluidHandler.FluidAction.EXECUTE);
            helper.assertTrue(gas == 8000 && water == 8000, "filled gas " + gas + " water " + water);
            helper.assertTrue(lava == 0 && frosium == 0, "other fluids accepted: lava " + lava + " Frosium " + frosium);
            // Another base block of the group sees the same storage
            IFluidHandler other = cap(level, outer.offset(1, 0, 1), Direction.DOWN);
            // The fill went through the west face of the north-west block; reading 8000 mB here
            // through the bottom of the south-east block shows that both see one storage.
            helper.assertTrue(other != null && other.getFluidInTank(0).getAmount() == 8000, "one storage for all");
            helper.succeed();
        });
    }

    /**
     * Pipes connect on the twelve outer faces of the base layer: two sides and the bottom of
     * each base block. Inner faces, the base's top face and the segments offer no storage.
     */
    @GameTest(template = SMALL, timeoutTicks = 80)
    public static void pipesOnTheTwelveFacesOfTheBase(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The tower starts at y 2, so there is a free block below each base block for its bottom
        // pipe.
        BlockPos outer = helper.absolutePos(new BlockPos(5, 2, 5));
        tower(level, outer, 2);

        // One pipe per outer face of each base block: its two outer sides and its bottom
        java.util.List<BlockPos[]> faces = new java.util.ArrayList<>(); // [face block, pipe]
        for (var c : TowerBlock.Corner.values()) {
            // Each corner gives its position in the layer and the two directions its side pipes go
            // in.
            BlockPos b = outer.offset(c.dx, 0, c.dz);
            faces.add(new BlockPos[]{b, b.relative(c.outA)});
            faces.add(new BlockPos[]{b, b.relative(c.outB)});
            faces.add(new BlockPos[]{b, b.below()});
        }
        helper.runAfterDelay(10, () -> {
            // Pipes are placed only after the tower has had ten ticks to form, so they work out
            // their connections against formed base blocks.
            for (BlockPos[] f : faces) level.setBlock(f[1], AllBlocks.FLUID_PIPE.getDefaultState(), Block.UPDATE_ALL);
            // Two pipes that touch only the segments: one on top, one beside
            level.setBlock(outer.above(2), AllBlocks.FLUID_PIPE.getDefaultState(), Block.UPDATE_ALL);
            // This is the block west of the north-west segment.
            level.setBlock(outer.above().west(), AllBlocks.FLUID_PIPE.getDefaultState(), Block.UPDATE_ALL);
            // Update their shapes from their neighbours, twice so each sees the other's result
            for (int pass = 0; pass < 2; pass++)
                for (BlockPos p : new BlockPos[]{outer.above(2), outer.above().west()})
                    level.setBlock(p, Block.updateFromNeighbourShapes(level.getBlockState(p), level, p), Block.UPDATE_ALL);
        });

        helper.runAfterDelay(20, () -> {
            int n = 0;
            for (BlockPos[] f : faces) {
                // The difference points from the pipe to the base block. For a pipe west of a base
                // block it is (1, 0, 0), so towards is EAST: the pipe must connect EAST and the
                // base must offer storage on its WEST face.
                Direction towards = Direction.getNearest(
                    f[0].getX() - f[1].getX(), f[0].getY() - f[1].getY(), f[0].getZ() - f[1].getZ());
                helper.assertTrue(cap(level, f[0], towards.getOpposite()) != null,
                    "no fluid handler on face " + towards.getOpposite() + " of " + f[0].toShortString());
                // The pipe connects towards the base block
                helper.assertTrue(level.getBlockState(f[1]).getValue(
                        FluidPipeBlock.PROPERTY_BY_DIRECTION.get(towards)),
                    "pipe at " + f[1].toShortString() + " not connected " + towards);
                n++;
            }
            // Four corner blocks with three outer faces each give twelve; a smaller count would
            // mean some pipe was never checked.
            helper.assertTrue(n == 12, "faces " + n);
            // Pipes at the segments stay unconnected
            helper.assertTrue(!level.getBlockState(outer.above(2)).getValue(
                    FluidPipeBlock.PROPERTY_BY_DIRECTION.get(Direction.DOWN)), "a pipe on top connects");
            helper.assertTrue(!level.getBlockState(outer.above().west()).getValue(
                    FluidPipeBlock.PROPERTY_BY_DIRECTION.get(Direction.EAST)), "a pipe beside a segment connects");
            // No storage on inner faces, on the base's top face or on a segment
            helper.assertTrue(cap(level, outer, Direction.EAST) == null && cap(level, outer, Direction.SOUTH) == null,
                "inner faces of the north-west base block");
            helper.assertTrue(cap(level, outer, Direction.UP) == null, "top face of the base");
            for (Direction d : Direction.values())
                helper.assertTrue(cap(level, outer.above(), d) == null, "segment, face " + d);
            helper.succeed();
        });
    }

    /** A motor under the base does not turn the tower, and liquid in the tower takes room
     *  from both gas and water. */
    @GameTest(template = SMALL, timeoutTicks = 60)
    public static void liquidTakesItsRoomAndNoShaftFromBelow(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The tower starts at y 2, so the motor fits in the block below the base.
        BlockPos outer = helper.absolutePos(new BlockPos(5, 2, 5));
        // A creative motor under the base, pointing up, set before the tower forms
        var motor = AllBlocks.CREATIVE_MOTOR.getDefaultState()
            .setValue(DirectionalBlock.FACING, net.minecraft.core.Direction.UP);
        level.setBlock(outer.below(), motor, Block.UPDATE_ALL);
        // The speed is set only if the block entity is there; the tower must not turn either way.
        if (level.getBlockEntity(outer.below()) instanceof CreativeMotorBlockEntity m)
            m.getBehaviour(ScrollValueBehaviour.TYPE).setValue(64);
        tower(level, outer, 2);

        helper.runAfterDelay(20, () -> {
            var t = TowerBlock.at(level, outer);
            // A motor under the base leaves the tower at speed 0, even though the motor itself
            // runs at 64.
            helper.assertTrue(t.layers() == 2 && t.getSpeed() == 0, "turned from below: " + t.getSpeed());

            // From the 8000 mB rooms of an empty two-layer tower, 2000 mB of liquid leaves 7000 mB
            // for gas and 7000 mB for water, so each room drops by 1000 mB.
            t.setLiquidForTest(2000);
            // 2000 mB of liquid leave 7000 mB of room for gas and for water
            IFluidHandler h = cap(level, outer, Direction.WEST);
            IFluidHandler.FluidAction sim = IFluidHandler.FluidAction.SIMULATE;
            helper.assertTrue(h.fill(FwFluids.gas(20000), sim) == 7000
                && h.fill(new net.neoforged.neoforge.fluids.FluidStack(Fluids.WATER, 20000), sim) == 7000,
                "rooms " + h.fill(FwFluids.gas(20000), sim) + " / " + h.fill(new net.neoforged.neoforge.fluids.FluidStack(Fluids.WATER, 20000), sim));
            helper.succeed();
        });
    }

    /**
     * A tower turned by a motor beside its base uses the gas and water of its own storage,
     * makes Frosium, and stops without using gas once its output is full.
     */
    @GameTest(template = SMALL, timeoutTicks = 200)
    public static void productionFromTheInnerStorage(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos outer = helper.absolutePos(new BlockPos(5, 2, 5));
        var motor = AllBlocks.CREATIVE_MOTOR.getDefaultState()
            .setValue(DirectionalBlock.FACING, net.minecraft.core.Direction.WEST);
        // Facing west, the motor points at the south-east base block beside it.
        level.setBlock(outer.offset(2, 0, 1), motor, Block.UPDATE_ALL); // east of the south-east base block
        // The speed 64 is the value that the gas rate check below depends on.
        if (level.getBlockEntity(outer.offset(2, 0, 1)) instanceof CreativeMotorBlockEntity m)
            m.getBehaviour(ScrollValueBehaviour.TYPE).setValue(64);
        tower(level, outer, 2);

        // An array, because the lambdas below can only capture effectively final locals but still
        // need to write these two values.
        int[] before = new int[2]; // gas and water before the run
        helper.startSequence()
            .thenWaitUntil(() -> helper.assertTrue(TowerBlock.at(level, outer).layers() == 2, "not formed"))
            .thenExecute(() -> {
                IFluidHandler h = cap(level, outer, Direction.WEST);
                h.fill(FwFluids.gas(8000), IFluidHandler.FluidAction.EXECUTE);
                h.fill(new net.neoforged.neoforge.fluids.FluidStack(Fluids.WATER, 8000), IFluidHandler.FluidAction.EXECUTE);
                // The tower is filled and stocked before waiting for it to run, so the run uses
                // only its own storage.
                TowerBlock.at(level, outer).getControllerBE().stockIceForRig();
            })
            .thenWaitUntil(() -> {
                var t = TowerBlock.at(level, outer);
                // Every base block of the group turns
                for (var c : TowerBlock.Corner.values()) {
                    var be = (com.simibubi.create.content.kinetics.base.KineticBlockEntity)
                        level.getBlockEntity(outer.offset(c.dx, 0, c.dz));
                    helper.assertTrue(be.getSpeed() != 0, "base block " + c + " does not turn");
                }
                helper.assertTrue(t.isRunning(), "not running: " + t.stopReason());
                // The motor is set to 64, and at that speed the gas rate must be exactly 40.
                helper.assertTrue(t.gasRate() == 40, "gas rate at 64 rpm: " + t.gasRate());
            })
            .thenExecute(() -> {
                var t = TowerBlock.at(level, outer);
                before[0] = t.gas();
                before[1] = t.water();
            })
            .thenIdle(40)
            .thenExecute(() -> {
                var t = TowerBlock.at(level, outer);
                // Both must strictly drop; the same amounts would mean production came from
                // somewhere else.
                helper.assertTrue(t.gas() < before[0] && t.water() < before[1],
                    "inner storage not used: gas " + before[0] + " -> " + t.gas()
                        + ", water " + before[1] + " -> " + t.water());
                helper.assertTrue(t.frosium() > 0, "no liquid made");
                // Only the north-west base block carries the stress
                helper.assertTrue(t.calculateStressApplied() > 0, "no stress while running");
                // Only the north-west block applies stress, so a group of four counts the load
                // once and not four times.
                for (var c : TowerBlock.Corner.values()) if (c != TowerBlock.Corner.NORTH_WEST)
                    helper.assertTrue(TowerBlock.at(level, outer.offset(c.dx, 0, c.dz)).calculateStressApplied() == 0,
                        "second impact on " + c);
                // Fill the output so that production has to stop
                t.fillOutputForTest();
            })
            .thenIdle(5)
            .thenExecute(() -> {
                var t = TowerBlock.at(level, outer);
                // Five ticks are allowed for the tower to notice the full output and give
                // OUTPUT_FULL as the reason.
                helper.assertTrue(!t.isRunning() && t.stopReason() == TowerBlockEntity.Stop.OUTPUT_FULL,
                    "still running with a full output: " + t.stopReason());
                helper.assertTrue(t.calculateStressApplied() == 0, "draws stress while stopped");
                // And it stays stopped: no gas is used
                int gas = t.gas();
                // This check runs 20 ticks later inside the sequence; the thenIdle(25) after it
                // keeps the test alive long enough for it to run before thenSucceed.
                helper.runAfterDelay(20, () -> helper.assertTrue(TowerBlock.at(level, outer).gas() == gas, "gas used while stopped"));
            })
            .thenIdle(25)
            .thenSucceed();
    }
}
