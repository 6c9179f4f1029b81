/*
 * Game tests that build either the full loop rig or small fixtures inside a structure template and
 * check the results through GameTestHelper. The chain test polls every tick until the tower,
 * reservoir, expander and room vents have all shown activity. The balance tests run for a fixed
 * time at a given share and compare returned energy plus stock with the energy that entered, using
 * a LoopLedger. The reservoir tests place blocks directly and inspect their fluid handlers. The
 * vent test builds a room with creative-fed vents and waits until it reports COLD. The rig, ledger
 * and gauge helpers all work from the same anchor, so every rig-based test reads the same layout.
 */
package com.lorvevia.gametest;

import com.lorvevia.Lorvevia;
import com.lorvevia.FwCaps;
import com.lorvevia.content.column.TowerBlockEntity;
import com.lorvevia.content.expander.ExpanderBlockEntity;
import com.lorvevia.content.vent.VentBlock;
import com.lorvevia.content.vent.VentBlockEntity;
import com.lorvevia.energy.LoopLedger;
import com.lorvevia.energy.LoopRig;
import com.lorvevia.overspeed.Overspeed;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwFluids;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.TestRoomBuilder;
import com.lorvevia.room.core.RoomStatus;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.gauge.StressGaugeBlockEntity;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** The loop itself: chain, energy balance, reservoirs and room cooling. */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class LoopGameTests {

    /**
     * Template names: LOOP holds the full rig, and SMALL holds the single-block and room tests.
     */
    private static final String LOOP = "empty_24x8x24";
    private static final String SMALL = "empty_16x10x16";

    /** Ticks per balance run. */
    private static final int RUN_TICKS = 1200;
    /** Radius of the ledger around the rig centre. */
    private static final int LEDGER_RADIUS = 16;

    private LoopGameTests() {}

    /**
     * Turns the relative anchor (2,1,15) into world coordinates before building. share goes
     * straight to LoopRig.build; the balance tests use 0, 50 and 100 for it and log it as a
     * percentage, while 64 and 1024 stay fixed for every rig.
     */
    private static LoopRig.Layout rig(GameTestHelper helper, int share) {
        BlockPos anchor = helper.absolutePos(new BlockPos(2, 1, 15));
        return LoopRig.build(helper.getLevel(), anchor, 64, 1024, share);
    }

    /**
     * Each call builds a new ledger over LEDGER_RADIUS blocks around the rig centre. balance reads
     * it only once, when the run ends.
     */
    private static LoopLedger ledger(GameTestHelper helper, LoopRig.Layout rig) {
        return LoopLedger.around(helper.getLevel(), rig.center(), LEDGER_RADIUS);
    }

    /**
     * Yields NaN when the gauge position holds no stress gauge block entity, so a missing gauge
     * appears as NaN in the log instead of throwing.
     */
    private static float gauge(GameTestHelper helper, LoopRig.Layout rig) {
        return helper.getLevel().getBlockEntity(rig.gauge()) instanceof StressGaugeBlockEntity g
                ? g.getNetworkStress() : Float.NaN;
    }

    @GameTest(template = LOOP, timeoutTicks = 2400, batch = "loop_chain")
    public static void loopChainWorks(GameTestHelper helper) {
        LoopRig.Layout rig = rig(helper, 50);
        ServerLevel level = helper.getLevel();
        // record it on any tick: the liquid may pass the reservoir between two succeedWhen checks
        boolean[] reservoirSawLiquid = {false};
        // Registered before succeedWhen so that every tick is sampled. The flag latches true and
        // is never reset, so a later empty reservoir does not undo it.
        helper.onEachTick(() -> {
            IFluidHandler r = FwCaps.fluidAt(level, rig.reservoir(), null);
            if (r != null && FwFluids.isLiquid(r.getFluidInTank(0))) reservoirSawLiquid[0] = true;
        });
        // succeedWhen re-runs this block on each tick, and a failed assertion just means another
        // try until the 2400-tick timeout. The assertions follow the order of the chain, so the
        // message on timeout names the first stage that has not happened yet.
        helper.succeedWhen(() -> {
            // three layers = the tower is up
            var t = level.getBlockEntity(rig.column());
            helper.assertTrue(t instanceof TowerBlockEntity c && c.layers() == 3, "tower of 3 layers");
            // liquid went through the pipe into the reservoir
            IFluidHandler reservoir = FwCaps.fluidAt(level, rig.reservoir(), null);
            // The cast is safe only because the assertion above has already passed. That assertion
            // also guarantees the tower has 3 layers at this point.
            var tower = (TowerBlockEntity) level.getBlockEntity(rig.column());
            helper.assertTrue(reservoir != null && reservoirSawLiquid[0],
                    "no liquid through the reservoir yet; tower " + tower.layers() + " layers, gas "
                            + tower.gas() + " water " + tower.water() + " Frosium " + tower.frosium()
                            + " speed " + tower.getSpeed() + " stop " + tower.stopReason()
                            + " state " + level.getBlockState(rig.column()));
            // the expander gives stress back
            var expander = (ExpanderBlockEntity) level.getBlockEntity(rig.expander());
            helper.assertTrue(expander.stressOut() > 0, "expander gave no stress back yet");
            helper.assertTrue(expander.gasOutEnergy() > 0, "no gas left the expander yet");
            // and the room vents got gas
            var room = RoomManager.get(level).roomAt(rig.roomInterior());
            // The vent at rig offset (16,1,-6) is read only for the failure message. That message
            // is still built on every attempt, even when room activity passes.
            var vent = (VentBlockEntity) level.getBlockEntity(rig.at(16, 1, -6));
            helper.assertTrue(room != null && room.activeVents() > 0,
                    "the room vents got no gas yet: room "
                            + (room == null ? "none" : room.status() + " vol " + room.volume
                                    + " vents " + room.ventCount())
                            + ", vent gas " + vent.gas().getAmount() + " active " + vent.isActive()
                            + " " + vent.debug());
            // Reached only after every assertion in this attempt has passed. Returning normally
            // from the block is what lets succeedWhen succeed.
            Lorvevia.LOGGER.info("GAMETEST T3 chain works after {} ticks: reservoir {} mB, stressometer {} su, {}",
                    helper.getTick(), reservoir.getFluidInTank(0).getAmount(), gauge(helper, rig),
                    describe(ledger(helper, rig)));
        });
    }

    /**
     * Reads the stressometer at tick 600 for the log and checks everything at RUN_TICKS (1200).
     * The 1300-tick timeout of the callers leaves 100 ticks of margin after the final check.
     */
    private static void balance(GameTestHelper helper, int share) {
        LoopRig.Layout rig = rig(helper, share);
        // An array so that the delayed lambda can write the mid-run value. Only index 0 is used.
        float[] stress = new float[2];
        // read the stressometer mid-run for the log
        helper.runAfterDelay(600, () -> stress[0] = gauge(helper, rig));
        helper.runAfterDelay(RUN_TICKS, () -> {
            LoopLedger l = ledger(helper, rig);
            var expander = (ExpanderBlockEntity) helper.getLevel().getBlockEntity(rig.expander());
            Lorvevia.LOGGER.info("GAMETEST T3 balance f={}%: {} | stressometer at mid-run {} su, expander running {}",
                    share, describe(l), stress[0], expander.isRunning());
            // The entered total, logged in su.s, must exceed 10 000 so the ratio test below has a
            // meaningful base.
            helper.assertTrue(l.in() > 10_000, "too little energy entered: " + l.in());
            helper.assertTrue(l.out() > 0, "nothing came back");
            // the pass-through splits really split
            if (share == 100) {
                helper.assertTrue(l.gasOut() == 0, "gas came out at f = 100 %");
            }
            if (share == 0) {
                helper.assertTrue(l.stressOut() == 0, "stress came out at f = 0 %");
            }
            // returned plus stock must match what entered within 2 %
            double ratio = l.ratio();
            // Example: with 20 000 entered and 19 700 returned plus stock, the ratio is 0.985 and
            // the deviation of 0.015 passes. With 19 500 the ratio is 0.975 and the test fails.
            if (Math.abs(ratio - 1.0) > 0.02) {
                helper.fail(String.format(Locale.ROOT, "(returned + stock) / entered = %.4f", ratio));
            }
            // helper.fail throws, so this line is reached only when the ratio is inside the band.
            helper.succeed();
        });
    }

    /**
     * Each share runs in its own batch, so the three rigs do not share a batch with each other.
     */
    @GameTest(template = LOOP, timeoutTicks = 1300, batch = "loop_f100")
    public static void balanceShare100(GameTestHelper helper) {
        balance(helper, 100);
    }

    @GameTest(template = LOOP, timeoutTicks = 1300, batch = "loop_f50")
    public static void balanceShare50(GameTestHelper helper) {
        balance(helper, 50);
    }

    @GameTest(template = LOOP, timeoutTicks = 1300, batch = "loop_f0")
    public static void balanceShare0(GameTestHelper helper) {
        balance(helper, 0);
    }

    static String describe(LoopLedger l) {
        // The two ratios are multiplied by 100 for display. For example, a returnedRatio of 0.85
        // prints as 85.0 %, and ratio keeps three decimals.
        return String.format(Locale.ROOT,
                "entered %.0f su.s, returned %.0f (stress %.0f + gas %.0f), stock %.0f, "
                        + "returned/entered %.1f %%, (returned + stock)/entered %.3f %%",
                l.in(), l.out(), l.stressOut(), l.gasOut(), l.stock(),
                100 * l.returnedRatio(), 100 * l.ratio());
    }

    /**
     * Reservoir connection rule: cold gas and water are refused, Frosium goes in, and a
     * single reservoir holds 8000 mB.
     */
    @GameTest(template = SMALL, timeoutTicks = 100)
    public static void reservoirRefusesColdGas(GameTestHelper helper) {
        BlockPos pos = helper.absolutePos(new BlockPos(4, 1, 4));
        helper.getLevel().setBlock(pos, FwBlocks.RESERVOIR.getDefaultState(), Block.UPDATE_ALL);
        // Waits 5 ticks after placing the block before asking for its fluid handler.
        helper.runAfterDelay(5, () -> {
            var tank = FwCaps.fluidAt(helper.getLevel(), pos, Direction.UP);
            helper.assertTrue(tank != null, "no fluid handler on the reservoir");
            // Gas and water are tried while the tank is still empty, so a zero result comes from
            // the fluid type and not from a full tank. Frosium goes in last and fits, since 1000
            // mB is below the 8000 mB capacity.
            int gas = tank.fill(FwFluids.gas(1000), IFluidHandler.FluidAction.EXECUTE);
            int water = tank.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE);
            int frosium = tank.fill(new FluidStack(FwFluids.frosium(), 1000), IFluidHandler.FluidAction.EXECUTE);
            helper.assertTrue(gas == 0, "cold gas accepted: " + gas);
            helper.assertTrue(water == 0, "water accepted: " + water);
            helper.assertTrue(frosium == 1000, "Frosium refused: " + frosium);
            helper.assertTrue(tank.getTankCapacity(0) == 8000,
                    "capacity " + tank.getTankCapacity(0));
            helper.succeed();
        });
    }

    /** Two reservoirs merge with each other, a Create tank next to them stays on its own. */
    @GameTest(template = SMALL, timeoutTicks = 100)
    public static void reservoirsMergeOnlyTogether(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos low = helper.absolutePos(new BlockPos(4, 1, 4));
        level.setBlock(low, FwBlocks.RESERVOIR.getDefaultState(), Block.UPDATE_ALL);
        level.setBlock(low.above(), FwBlocks.RESERVOIR.getDefaultState(), Block.UPDATE_ALL);
        // The Create tank sits directly east of the lower reservoir, so it touches the stack.
        BlockPos create = low.east();
        level.setBlock(create, AllBlocks.FLUID_TANK.getDefaultState(), Block.UPDATE_ALL);
        // the tanks connect on a later tick, so wait for it
        helper.succeedWhen(() -> {
            var ours = FwCaps.fluidAt(level, low, Direction.UP);
            var theirs = FwCaps.fluidAt(level, create, Direction.UP);
            // 16000 is 2 × 8000, which shows the two stacked reservoirs now act as one merged
            // tank.
            helper.assertTrue(ours != null && ours.getTankCapacity(0) == 16000,
                    "two reservoirs: capacity " + (ours == null ? -1 : ours.getTankCapacity(0)));
            helper.assertTrue(theirs != null && theirs.getTankCapacity(0) == 8000,
                    "Create tank next to them: capacity "
                            + (theirs == null ? -1 : theirs.getTankCapacity(0)));
            // SIMULATE leaves the tank unchanged. If theirs were null, the assertion above would
            // already have thrown, so this call does not run on null.
            helper.assertTrue(theirs.fill(FwFluids.gas(100), IFluidHandler.FluidAction.SIMULATE) == 100,
                    "the Create tank must stay an ordinary tank (it takes cold gas)");
        });
    }

    /**
     * Three Frosium vents in a small room must bring it to status COLD and maximum
     * speed.
     */
    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void threeFrosiumVentsCoolTheRoom(GameTestHelper helper) {
        BlockPos corner = helper.absolutePos(new BlockPos(2, 1, 2));
        TestRoomBuilder.build(helper.getLevel(), corner, 3);
        // a creative supply feeds the vents, so no pipes are needed
        for (int x = 1; x <= 3; x++) {
            if (helper.getLevel().getBlockEntity(corner.offset(x, 5, 1)) instanceof VentBlockEntity v) {
                v.setCreativeSupply(FwFluids.frosium());
            }
        }
        helper.succeedWhen(() -> {
            // (2,1,2) from the corner is taken as the room's interior point.
            Room room = RoomManager.get(helper.getLevel()).roomAt(corner.offset(2, 1, 2));
            helper.assertTrue(room != null, "no room");
            helper.assertTrue(room.volume == TestRoomBuilder.VOLUME, "volume " + room.volume);
            helper.assertTrue(room.status() == RoomStatus.COLD, "status " + room.status()
                    + ", capacity " + room.capacity());
            // Capacity 192, cold target -20 and a maximum of 384 rpm must match exactly. These
            // values come from this three-vent Frosium room.
            helper.assertTrue(room.capacity() == 192,
                    "capacity " + room.capacity());
            helper.assertTrue(room.coldTarget() == -20
                            && Overspeed.maxRpm(room) == 384,
                    "target " + room.coldTarget() + ", max " + Overspeed.maxRpm(room));
            // Also checks that a vent block is still present at the first vent position.
            helper.assertTrue(
                    helper.getLevel().getBlockState(corner.offset(1, 5, 1)).getBlock() instanceof VentBlock,
                    "vent");
        });
    }
}
