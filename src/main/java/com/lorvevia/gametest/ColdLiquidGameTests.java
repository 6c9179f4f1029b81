/*
 * Checks which fluids the cold-liquid blocks accept, and which faces of the cryo-infuser expose a
 * fluid handler. The tests place real blocks, wait two ticks, then look up the fluid capability on
 * a given face through FwCaps.fluidAt. Every fill is only simulated, so no test changes tank
 * contents. One test calls the FwTags.frostTankTakes overloads directly with a fake tag lookup and
 * an empty stack, with no world involved. Each test builds its own blocks in a fresh copy of the
 * same empty template, so no state is shared between tests.
 */
package com.lorvevia.gametest;

import com.lorvevia.FwCaps;
import com.lorvevia.content.vent.VentBlock;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwFluids;
import com.lorvevia.registry.FwTags;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The frost tank, the vent and the expander take cold liquids by the
 * {@code lorvevia:cold_liquid} tag (one rule: {@link FwTags#frostTankTakes}), and the
 * cryo-infuser takes gas through its two side holes.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class ColdLiquidGameTests {

    /**
     * Structure template every test here runs in; with prefixing turned off, the name is used as
     * written rather than being prefixed with the class name.
     */
    private static final String SMALL = "empty_16x10x16";

    /**
     * Holds only static test methods, so it is never instantiated.
     */
    private ColdLiquidGameTests() {}

    /** Simulates filling the block at the relative pos from above. */
    private static int fill(GameTestHelper helper, BlockPos pos, FluidStack stack) {
        // pos is relative and converted here. The handler is taken from the UP face, as when
        // filling from above.
        IFluidHandler tank = FwCaps.fluidAt(helper.getLevel(), helper.absolutePos(pos), Direction.UP);
        // A null handler fails the test here, so the fill call below is never reached with null.
        helper.assertTrue(tank != null, "no fluid handler at " + pos);
        // SIMULATE keeps the tank empty, so successive calls do not affect each other and their
        // order does not matter.
        return tank.fill(stack, IFluidHandler.FluidAction.SIMULATE);
    }

    /** Frosium (in the tag) goes in, water and cold gas do not. */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void frostTankTakesColdLiquidsOnly(GameTestHelper helper) {
        // Relative to the test structure; the fill helper converts it to world coordinates.
        BlockPos pos = new BlockPos(2, 1, 2);
        helper.setBlock(pos, FwBlocks.RESERVOIR.get().defaultBlockState());
        // The checks wait 2 ticks after placement before querying the handler.
        helper.runAfterDelay(2, () -> {
            FluidStack frosium = new FluidStack(FwFluids.frosium(), 1000);
            // This is a precondition: if Frosium left the tag, the fill checks below would test
            // nothing.
            helper.assertTrue(frosium.getFluid().defaultFluidState().is(FwTags.COLD_LIQUID),
                    "our Frosium is a cold liquid");
            // Exactly 1000 means the whole bucket fits, not just part of it.
            helper.assertTrue(fill(helper, pos, frosium) == 1000, "Frosium goes in");
            helper.assertTrue(fill(helper, pos, new FluidStack(Fluids.WATER, 1000)) == 0,
                    "water stays out");
            // A cold gas must be refused even though it is cold, so the tag rule must exclude
            // gases and not just test for coldness.
            helper.assertTrue(fill(helper, pos, FwFluids.gas(1000)) == 0,
                    "cold gas stays out");
            helper.succeed();
        });
    }

    /** The accept rule reads the cold_liquid tag only, checked with fake tag lookups. */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void frostTankRuleWithFakeFluids(GameTestHelper helper) {
        // This overload takes a tag predicate. It accepts only when COLD_LIQUID matches, with no
        // block entity involved.
        helper.assertTrue(FwTags.frostTankTakes(tag -> tag.equals(FwTags.COLD_LIQUID)),
                "a fluid in lorvevia:cold_liquid only is taken");
        // A lookup that matches nothing stands for a fluid carrying no tags at all.
        helper.assertTrue(!FwTags.frostTankTakes(tag -> false),
                "a fluid in no tag is refused");
        // The FluidStack overload must refuse an empty stack.
        helper.assertTrue(!FwTags.frostTankTakes(FluidStack.EMPTY),
                "nothing is not a cold liquid");
        helper.succeed();
    }

    /** A floor vent and the expander take Frosium like the frost tank does and refuse water. */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void ventAndExpanderTakeColdLiquids(GameTestHelper helper) {
        BlockPos vent = new BlockPos(2, 2, 2);
        BlockPos expander = new BlockPos(5, 2, 2);
        // The vent points up, so its inlet is on the bottom face, which is why DOWN is queried
        // below.
        helper.setBlock(vent, FwBlocks.VENT.get().defaultBlockState().setValue(VentBlock.FACING, Direction.UP));
        helper.setBlock(expander, FwBlocks.EXPANDER.get().defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.NORTH));
        helper.runAfterDelay(2, () -> {
            FluidStack frosium = new FluidStack(FwFluids.frosium(), 100);
            // Ties the vent and expander rule to the frost tank rule for the same stack.
            helper.assertTrue(FwFluids.isLiquid(frosium) == FwTags.frostTankTakes(frosium),
                    "the vent and expander rule is the frost tank's");
            // each block with the side its inlet faces
            for (Object[] at : new Object[][]{{vent, Direction.DOWN}, {expander, Direction.SOUTH}}) {
                // The pair array holds mixed types, so the position and face are cast back out of
                // it.
                IFluidHandler h = FwCaps.fluidAt(helper.getLevel(), helper.absolutePos((BlockPos) at[0]), (Direction) at[1]);
                helper.assertTrue(h != null, "no handler at " + at[0]);
                // Any amount above 0 counts, because only acceptance is tested here, not capacity.
                helper.assertTrue(h.fill(frosium, IFluidHandler.FluidAction.SIMULATE) > 0,
                        at[0] + " takes Frosium");
                // Only 100 mB of water, the same as the Frosium amount, so the two results differ
                // only by fluid and not by amount.
                helper.assertTrue(h.fill(new FluidStack(Fluids.WATER, 100), IFluidHandler.FluidAction.SIMULATE) == 0,
                        at[0] + " refuses water");
            }
            helper.succeed();
        });
    }

    /** The cryo-infuser's side holes are fluid handlers, the other sides are not. */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void infuserTakesGasThroughBothHoles(GameTestHelper helper) {
        // The position is raised one block off the template floor.
        BlockPos pos = new BlockPos(2, 2, 2);
        helper.setBlock(pos, FwBlocks.CRYO_INFUSER.get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
        BlockPos abs = helper.absolutePos(pos);
        // All six faces are checked: with the infuser facing NORTH, exactly EAST and WEST must
        // expose a handler.
        for (Direction side : Direction.values()) {
            // A null capability on a face means that side exposes no handler at all.
            boolean open = FwCaps.fluidAt(helper.getLevel(), abs, side) != null;
            boolean hole = side == Direction.EAST || side == Direction.WEST;
            // A single check covers both directions: an open non-hole face fails, and so does a
            // closed hole.
            helper.assertTrue(open == hole, side + (hole ? " should take gas" : " should take nothing"));
        }
        helper.setBlock(pos, Block.stateById(0));
        helper.succeed();
    }

}
