/*
 * Game tests for the ice chain, each built in the empty template. basinRig places a basin, a
 * machine two blocks above it and a creative motor beside the machine. The infuser and press tests
 * fill that rig, then poll the basin's output inventory and tanks through count, water and fluids.
 * turningTower places a motor and a two-layer tower, and those tests feed the base from its west
 * face and step through startSequence until the tower stops for lack of ice. The remaining tests
 * check that a removed belt gives back its cold walls exactly once, and that the ice values and
 * the two ice settings hold their registered numbers.
 */
package com.lorvevia.gametest;

import com.lorvevia.FwCaps;
import com.lorvevia.FwConfig;
import com.lorvevia.content.column.TowerBlock;
import com.lorvevia.content.column.TowerBlockEntity;
import com.lorvevia.content.infuser.CryoInfuserBlockEntity;
import com.lorvevia.content.passage.BeltPassage;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwDataMaps;
import com.lorvevia.registry.FwFluids;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.belt.item.BeltConnectorItem;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * The gas freezes the water, Create's Press compacts it,
 * the Tower takes it from the outside.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class IceGameTests {

    /**
     * Every test builds into this one empty template, so each rig places all its own blocks and
     * assumes nothing else is there.
     */
    private static final String SMALL = "empty_16x10x16";

    /**
     * Only the static tests and helpers are used, so the class is never instantiated.
     */
    private IceGameTests() {}

    // ------------------------------------------------------------------
    // Infuser over a basin
    // ------------------------------------------------------------------

    /** Top at offset (5,3,5), the basin two below, the motor on the side turning it at 64. */
    private static BlockPos[] basinRig(GameTestHelper helper, BlockState machine) {
        ServerLevel level = helper.getLevel();
        // With top at offset (5,3,5), the basin lands at (5,1,5) with one block of air between
        // them, and the motor at (5,3,4).
        BlockPos top = helper.absolutePos(new BlockPos(5, 3, 5));
        BlockPos basin = top.below(2);
        BlockPos motor = top.north();
        // Flag 3 updates neighbours and clients, so the basin and machine see each other as they
        // are placed.
        level.setBlock(basin, AllBlocks.BASIN.getDefaultState(), Block.UPDATE_ALL);
        level.setBlock(top, machine, Block.UPDATE_ALL);
        // The motor sits on the north side and faces SOUTH, which points it at the machine it
        // drives.
        level.setBlock(motor, AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalKineticBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
        // If the motor has no block entity yet, its speed is not set and it keeps its default.
        if (level.getBlockEntity(motor) instanceof CreativeMotorBlockEntity m) {
            // 64 is the scroll value the motor turns at, the same speed turningTower uses.
            m.getBehaviour(ScrollValueBehaviour.TYPE).setValue(64);
        }
        // Callers rely on this order: index 0 is the machine, index 1 is the basin.
        return new BlockPos[] { top, basin };
    }

    /**
     * Every infuser test gets this orientation, facing NORTH toward the side the motor sits on.
     */
    private static BlockPos[] infuserOverBasin(GameTestHelper helper) {
        return basinRig(helper, FwBlocks.CRYO_INFUSER.getDefaultState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
    }

    /**
     * Looked up fresh on each call, so every poll reads the block entity that is at the position
     * now.
     */
    private static BasinBlockEntity basin(GameTestHelper helper, BlockPos pos) {
        // This is an unchecked cast: it gives null if no block entity is there and throws if
        // something else is there.
        return (BasinBlockEntity) helper.getLevel().getBlockEntity(pos);
    }

    /**
     * Counts only the output inventory, so unprocessed input never counts as a result. It sums
     * over every slot in case the item is split across stacks.
     */
    private static int count(BasinBlockEntity basin, Item item) {
        int n = 0;
        IItemHandler out = basin.getOutputInventory();
        for (int i = 0; i < out.getSlots(); i++) {
            // is(item) matches on the item alone, so stacks that differ only in their data still
            // add to the total.
            if (out.getStackInSlot(i).is(item)) {
                n += out.getStackInSlot(i).getCount();
            }
        }
        return n;
    }

    /**
     * Adds up water across all tanks and ignores any other fluid.
     */
    private static int water(BasinBlockEntity basin) {
        // The tanks come from the basin's top face, the same handler the tests fill water through.
        IFluidHandler tanks = fluids(basin);
        int n = 0;
        for (int i = 0; i < tanks.getTanks(); i++) {
            if (tanks.getFluidInTank(i).getFluid().isSame(Fluids.WATER)) {
                n += tanks.getFluidInTank(i).getAmount();
            }
        }
        return n;
    }

    private static IFluidHandler fluids(BasinBlockEntity basin) {
        // Goes through the capability on the basin's UP side rather than through the block
        // entity's own fields.
        return FwCaps.fluidAt(basin.getLevel(), basin.getBlockPos(), Direction.UP);
    }

    /**
     * 400 ticks is the limit for the whole run, from the delayed fill to all three conditions
     * holding.
     */
    @GameTest(template = SMALL, timeoutTicks = 400)
    public static void infuserFreezesWaterInABasin(GameTestHelper helper) {
        // rig[0] is the infuser above and rig[1] is the basin below.
        BlockPos[] rig = infuserOverBasin(helper);
        // The dose is read from the config, so the test holds for any configured value. It is
        // exactly one ice's worth, so the infuser's tank should end empty.
        int gas = FwConfig.get(FwConfig.INFUSER_ICE_GAS);
        // The gas and water wait five ticks after placement, so the rig has stood a few ticks
        // before anything is filled.
        helper.runAfterDelay(5, () -> {
            ((CryoInfuserBlockEntity) helper.getLevel().getBlockEntity(rig[0]))
                    .tank().fill(FwFluids.gas(gas), IFluidHandler.FluidAction.EXECUTE);
            fluids(basin(helper, rig[1]))
                    .fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE);
        });
        // Checked every tick until all three hold at once or 400 ticks pass. Ice alone is not
        // enough: the water and the gas must both be fully used.
        helper.succeedWhen(() -> {
            // The basin and the infuser are fetched again on every poll rather than captured once.
            BasinBlockEntity b = basin(helper, rig[1]);
            CryoInfuserBlockEntity infuser =
                    (CryoInfuserBlockEntity) helper.getLevel().getBlockEntity(rig[0]);
            // Exactly 1 rules out both no freezing at all and a second ice from the single dose.
            helper.assertTrue(count(b, Items.ICE) == 1, "ice in the basin: " + count(b, Items.ICE));
            helper.assertTrue(water(b) == 0, "water left: " + water(b));
            helper.assertTrue(infuser.tank().getFluidAmount() == 0,
                    "gas left: " + infuser.tank().getFluidAmount());
        });
    }

    /** Turned but without its gas, the infuser freezes nothing. */
    @GameTest(template = SMALL, timeoutTicks = 500)
    public static void noGasNoIce(GameTestHelper helper) {
        // Same rig as the test above, but no gas is added at first.
        BlockPos[] rig = infuserOverBasin(helper);
        // For 150 ticks there is water and turning but no gas, and nothing may change. Gas is then
        // added to the same infuser, which must start freezing without being rebuilt.
        helper.startSequence()
                .thenIdle(5)
                .thenExecute(() -> fluids(basin(helper, rig[1]))
                        .fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE))
                .thenIdle(150)
                .thenExecute(() -> {
                    CryoInfuserBlockEntity infuser =
                            (CryoInfuserBlockEntity) helper.getLevel().getBlockEntity(rig[0]);
                    // Checked after the 150-tick idle, during which the infuser was turning with
                    // water below it.
                    helper.assertTrue(count(basin(helper, rig[1]), Items.ICE) == 0, "ice without gas");
                    // Exactly 1000 left means not a single millibucket was consumed without gas.
                    helper.assertTrue(water(basin(helper, rig[1])) == 1000, "water used without gas");
                    // NO_GAS is the state the infuser reports to the goggles, so it must name the
                    // missing gas and not another cause.
                    helper.assertTrue(infuser.state() == CryoInfuserBlockEntity.State.NO_GAS,
                            "goggles: " + infuser.state());
                    // One dose from the config, the same amount that made exactly one ice in the
                    // test above.
                    infuser.tank().fill(FwFluids.gas(FwConfig.get(FwConfig.INFUSER_ICE_GAS)),
                            IFluidHandler.FluidAction.EXECUTE);
                })
                .thenWaitUntil(() -> helper.assertTrue(
                        count(basin(helper, rig[1]), Items.ICE) == 1, "no ice once the gas came"))
                .thenSucceed();
    }

    // ------------------------------------------------------------------
    // Press with a basin
    // ------------------------------------------------------------------

    /**
     * 9 ice → one packed ice, and 9 packed ice → one blue ice : one blue ice and one
     * packed ice are left in the basin.
     */
    @GameTest(template = SMALL, timeoutTicks = 600)
    public static void thePressCompactsIce(GameTestHelper helper) {
        // Same rig as the infuser tests, with the south-facing motor turning the press.
        BlockPos[] rig = basinRig(helper, AllBlocks.MECHANICAL_PRESS.getDefaultState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
        helper.runAfterDelay(5, () -> {
            // The items go into the basin's input inventory, which the press works from.
            var in = basin(helper, rig[1]).getInputInventory();
            // 9 ice plus 9 packed ice go in, and the expected output is 1 blue ice and 1 packed
            // ice. The packed ice made from the ice sits in the output, so it is not pressed
            // again.
            ItemHandlerHelper.insertItemStacked(in, new ItemStack(Items.ICE, 9), false);
            ItemHandlerHelper.insertItemStacked(in, new ItemStack(Items.PACKED_ICE, 9), false);
        });
        // Polled every tick until both counts hold or 600 ticks pass.
        helper.succeedWhen(() -> {
            BasinBlockEntity b = basin(helper, rig[1]);
            // count reads only the output inventory, so packed ice still waiting as input is not
            // counted.
            helper.assertTrue(count(b, Items.BLUE_ICE) == 1, "blue ice: " + count(b, Items.BLUE_ICE));
            helper.assertTrue(count(b, Items.PACKED_ICE) == 1,
                    "packed ice: " + count(b, Items.PACKED_ICE));
        });
    }

    /** The recipes are Create's : check they are still there. */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void createsIceRecipesStay(GameTestHelper helper) {
        // Both recipes are looked up in the create namespace. If either is missing, this test
        // fails.
        RecipeManager recipes = helper.getLevel().getRecipeManager();
        // byKey gives an empty Optional when an id is absent, and the failure message then names
        // that id.
        for (String id : new String[] { "splashing/ice", "compacting/ice" }) {
            helper.assertTrue(recipes.byKey(ResourceLocation.fromNamespaceAndPath("create", id))
                    .isPresent(), "Create's " + id + " is gone");
        }
        helper.succeed();
    }

    // ------------------------------------------------------------------
    // The Tower takes the ice
    // ------------------------------------------------------------------

    /** A two-layer Tower with a creative motor beside it turning at 64. */
    private static BlockPos turningTower(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The tower's centre is at (5,2,5). The motor goes two east and one south of it, facing
        // west.
        BlockPos c = helper.absolutePos(new BlockPos(5, 2, 5));
        // With c at offset (5,2,5), the motor stands at offset (7,2,6), level with the base.
        BlockPos motor = c.offset(2, 0, 1);
        // The motor faces WEST, back toward the tower.
        level.setBlock(motor, AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalBlock.FACING, Direction.WEST), Block.UPDATE_ALL);
        if (level.getBlockEntity(motor) instanceof CreativeMotorBlockEntity m) {
            // Speed 64, as in basinRig. If there is no block entity, the motor keeps its default.
            m.getBehaviour(ScrollValueBehaviour.TYPE).setValue(64);
        }
        // The motor is placed before the two-layer tower is built.
        TowerGameTests.tower(level, c, 2);
        // Returns the base position, which every tower lookup and every item and fluid probe uses.
        return c;
    }

    /**
     * May return null for a side with no input. theBaseTakesIceOnly relies on that null to tell
     * input faces from the others.
     */
    private static IItemHandler items(ServerLevel level, BlockPos pos, Direction side) {
        return FwCaps.itemsAt(level, pos, side);
    }

    /**
     * 800 ticks has to cover formation, the 40-tick idle and the whole run on one ice.
     */
    @GameTest(template = SMALL, timeoutTicks = 800)
    public static void theTowerUsesItsIceThenStops(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos c = turningTower(helper);
        // The first step waits until the tower reports two layers, so the fills and the stop
        // reason are read on the formed tower.
        helper.startSequence()
                .thenWaitUntil(() -> helper.assertTrue(
                        TowerBlock.at(level, c).layers() == 2, "not formed"))
                .thenExecute(() -> {
                    // Gas and water fed by hand, so only the ice is missing.
                    IFluidHandler h = FwCaps.fluidAt(level, c, Direction.WEST);
                    // 8000 of gas and 8000 of water must outlast one ice, so when the tower stops,
                    // the reason is the ice and not the fluids.
                    h.fill(FwFluids.gas(8000), IFluidHandler.FluidAction.EXECUTE);
                    h.fill(new FluidStack(Fluids.WATER, 8000), IFluidHandler.FluidAction.EXECUTE);
                })
                .thenIdle(40)
                .thenExecute(() -> helper.assertTrue(
                        TowerBlock.at(level, c).stopReason() == TowerBlockEntity.Stop.NO_ICE,
                        "without ice: " + TowerBlock.at(level, c).stopReason()))
                .thenExecute(() -> {
                    // One ice is inserted through the west side, which must take all of it.
                    ItemStack rest = ItemHandlerHelper.insertItemStacked(
                            items(level, c, Direction.WEST), new ItemStack(Items.ICE), false);
                    // An empty remainder means the single ice was fully taken. Otherwise the run
                    // below would start with no ice.
                    helper.assertTrue(rest.isEmpty(), "the base refused the ice");
                })
                .thenWaitUntil(() -> helper.assertTrue(
                        TowerBlock.at(level, c).isRunning(), "not running with ice"))
                .thenWaitUntil(() -> helper.assertTrue(
                        TowerBlock.at(level, c).stopReason() == TowerBlockEntity.Stop.NO_ICE,
                        "still running: " + TowerBlock.at(level, c).stopReason()))
                .thenExecute(() -> {
                    // Read after the stop, once the tower again reports NO_ICE.
                    TowerBlockEntity t = TowerBlock.at(level, c);
                    // The config value is per packed ice, and one ice is a ninth of that. With the
                    // default 2000 this is about 222.2 Frosium, allowed within ±3.
                    double expected = FwConfig.get(FwConfig.TOWER_FROSIUM_PER_ICE) / 9.0;
                    // The ±3 margin allows for fractional production. With 2000 configured,
                    // anything from about 219.2 to 225.2 passes.
                    helper.assertTrue(Math.abs(t.frosium() - expected) <= 3.0,
                            "Frosium " + t.frosium() + " for one ice, expected " + expected);
                    // Both fluids must be left over, which proves the stop came from the ice
                    // running out.
                    helper.assertTrue(t.gas() > 0 && t.water() > 0,
                            "gas " + t.gas() + " water " + t.water());
                    // The ice stock is fractional, so it is compared against a small bound rather
                    // than zero.
                    helper.assertTrue(t.iceStock() < 0.001, "ice left: " + t.iceStock());
                    // Stopping must not break the tower.
                    helper.assertTrue(level.getBlockState(c).getBlock() instanceof TowerBlock,
                            "the tower broke");
                })
                .thenSucceed();
    }

    /**
     * Only the outer sides and the top of the base take items, only ice, and nothing
     * comes back out.
     */
    @GameTest(template = SMALL, timeoutTicks = 200)
    public static void theBaseTakesIceOnly(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // Same formed tower as the test above, built the same way.
        BlockPos c = turningTower(helper);
        helper.startSequence()
                .thenWaitUntil(() -> helper.assertTrue(
                        TowerBlock.at(level, c).layers() == 2, "not formed"))
                .thenExecute(() -> {
                    // An input on the outer sides and the arm, none elsewhere...
                    helper.assertTrue(items(level, c, Direction.WEST) != null
                            && items(level, c, Direction.NORTH) != null, "no input on the outer sides");
                    helper.assertTrue(items(level, c, Direction.UP) != null, "no input for the arm");
                    // A null here means no handler at all, not an empty one.
                    helper.assertTrue(items(level, c, Direction.DOWN) == null, "an input underneath");
                    helper.assertTrue(items(level, c, Direction.EAST) == null
                            && items(level, c, Direction.SOUTH) == null, "an input on an inner side");
                    // c.above() is the column's block over the base, and its outer side must not
                    // take items either.
                    helper.assertTrue(items(level, c.above(), Direction.WEST) == null,
                            "an input on the column");
                    // ...and stone is refused.
                    IItemHandler in = items(level, c, Direction.WEST);
                    // A simulated insert, so the refused stone leaves the inventory unchanged.
                    helper.assertTrue(!ItemHandlerHelper
                            .insertItemStacked(in, new ItemStack(Items.STONE), true).isEmpty(),
                            "stone taken");
                    // Four slots of 16 packed ice : 64 fit, one more does not.
                    ItemStack rest = ItemHandlerHelper.insertItemStacked(
                            in, new ItemStack(Items.PACKED_ICE, 64), false);
                    // The second insert pushes whatever the first left over. Four slots of 16 make
                    // 64, so nothing should remain.
                    rest = ItemHandlerHelper.insertItemStacked(in, rest, false);
                    // getCount of an empty stack is 0, so this passes when the two inserts
                    // together placed all 64.
                    helper.assertTrue(rest.getCount() == 0, "64 packed ice did not fit: " + rest);
                    // A simulated insert of one more packed ice must come back whole, which shows
                    // the 64 limit holds.
                    helper.assertTrue(ItemHandlerHelper
                            .insertItemStacked(in, new ItemStack(Items.PACKED_ICE), true).getCount()
                            == 1, "more than 4 x 16 taken");
                    // Nothing can be taken out.
                    for (int i = 0; i < in.getSlots(); i++) {
                        // This is a real extraction, not a simulated one, and it must still come
                        // back empty from every slot.
                        helper.assertTrue(in.extractItem(i, 1, false).isEmpty(),
                                "ice taken out of slot " + i);
                    }
                })
                .thenSucceed();
    }

    // ------------------------------------------------------------------
    // Giving back what was taken
    // ------------------------------------------------------------------

    /** A whole belt gone in one tick : every wall it had encased drops once. */
    @GameTest(template = SMALL, timeoutTicks = 100)
    public static void aBeltGoneAtOnceGivesItsWallsBack(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // Shafts along Z at x=1 and x=6 carry a belt running along X between them.
        BlockPos start = helper.absolutePos(new BlockPos(1, 2, 5));
        BlockPos end = helper.absolutePos(new BlockPos(6, 2, 5));
        for (BlockPos p : new BlockPos[] { start, end }) {
            level.setBlock(p, AllBlocks.SHAFT.getDefaultState()
                    .setValue(BlockStateProperties.AXIS, Direction.Axis.Z), Block.UPDATE_ALL);
        }
        // createBelts lays the belt segments between the two shafts directly, with no player
        // involved.
        BeltConnectorItem.createBelts(level, start, end);
        helper.startSequence()
                .thenIdle(2)
                // The end posts do not count, whatever Create gave them.
                .thenExecute(() -> {
                    // Only the inner segments at x=2 and x=4 are encased, which is where the two
                    // expected walls come from.
                    for (int x : new int[] { 2, 4 }) {
                        BlockPos p = helper.absolutePos(new BlockPos(x, 2, 5));
                        // encase must return true and isMarked must then see the position, so each
                        // of the two walls is recorded before the belt goes.
                        helper.assertTrue(BeltPassage.encase(level, p), "not encased at " + x);
                        helper.assertTrue(BeltPassage.isMarked(level, p), "not listed at " + x);
                    }
                    // Breaking one segment takes the whole belt.
                    level.destroyBlock(helper.absolutePos(new BlockPos(3, 2, 5)), true);
                })
                .thenIdle(2)
                .thenExecute(() -> {
                    // x=5 was never touched, so a missing belt there shows the whole belt went,
                    // not just the broken segment.
                    helper.assertTrue(!AllBlocks.BELT.has(
                            level.getBlockState(helper.absolutePos(new BlockPos(5, 2, 5)))),
                            "the belt is still there");
                    // walls sums stack sizes, so two walls merged into one item entity still count
                    // as 2.
                    int walls = 0;
                    for (ItemEntity item
                            : level.getEntitiesOfClass(ItemEntity.class,
                                    new AABB(start).inflate(8))) {
                        // Only cold walls are counted, so belt and shaft drops are ignored. The
                        // box around the start covers the whole belt.
                        if (item.getItem().is(FwBlocks.COLD_WALL.get().asItem())) {
                            walls += item.getItem().getCount();
                        }
                    }
                    // Exactly 2 means each wall dropped once: none lost and none doubled.
                    helper.assertTrue(walls == 2, walls + " cold wall(s) dropped, 2 expected");
                })
                .thenSucceed();
    }

    // ------------------------------------------------------------------
    // The registered values
    // ------------------------------------------------------------------

    /** One ice is a ninth of a packed ice, which is the unit the rest is paid in. */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void iceValues(GameTestHelper helper) {
        // 1/9 is not exact in float, so it is compared with a tolerance.
        helper.assertTrue(Math.abs(FwDataMaps.iceValue(new ItemStack(Items.ICE)) - 1 / 9f) < 1e-6, "ice");
        // 1 and 9 are exact in float, so these two use ==.
        helper.assertTrue(FwDataMaps.iceValue(new ItemStack(Items.PACKED_ICE)) == 1f, "packed ice");
        helper.assertTrue(FwDataMaps.iceValue(new ItemStack(Items.BLUE_ICE)) == 9f, "blue ice");
        // Items without an ice value are worth nothing.
        helper.assertTrue(FwDataMaps.iceValue(new ItemStack(Items.STONE)) == 0f, "stone");
        // Nine ice must equal one packed ice to within 1e-6.
        helper.assertTrue(Math.abs(9 * FwDataMaps.iceValue(new ItemStack(Items.ICE))
                - FwDataMaps.iceValue(new ItemStack(Items.PACKED_ICE))) < 1e-6,
                "9 ice is not a packed ice");
        helper.succeed();
    }

    /** Defaults and bounds of the two ice settings. */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void iceSettings(GameTestHelper helper) {
        // 250 is the expected default gas per ice for the infuser, the dose the infuser tests read
        // from the config.
        check(helper, FwConfig.INFUSER_ICE_GAS, 250);
        // 2000 is the expected default Frosium per packed ice, the figure the tower test divides
        // by 9.
        check(helper, FwConfig.TOWER_FROSIUM_PER_ICE, 2000);
        helper.succeed();
    }

    /**
     * Works on any ModConfigSpec.IntValue. getSpec().test is asked about raw values and does not
     * change the setting.
     */
    private static void check(GameTestHelper helper, ModConfigSpec.IntValue value,
            int byDefault) {
        // The default is compared with ==, so it must match byDefault exactly.
        helper.assertTrue(value.getDefault() == byDefault,
                value.getPath() + " default " + value.getDefault());
        // Requires a minimum of 1: both 0 and -1 must be refused, and 1 and the default accepted.
        // No upper bound is checked beyond the default.
        helper.assertTrue(!value.getSpec().test(0) && !value.getSpec().test(-1),
                value.getPath() + " takes 0");
        helper.assertTrue(value.getSpec().test(1) && value.getSpec().test(byDefault),
                value.getPath() + " refuses " + byDefault);
    }
}
