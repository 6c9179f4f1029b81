/*
 * Runs NeoForge game tests for the cold-storage content, each in the same empty template and
 * registered under the template name with no class prefix. The recipe tests read recipes through
 * the level's recipe manager. The machine tests build a motor, infuser and depot with infuserRig,
 * fill the infuser's tank, put an item on the depot, and then poll with succeedWhen or a step
 * sequence until the depot holds the infused item. The remaining tests cover cold exposure,
 * expander facing, fluid flow through a pipe passage, room cooling through the
 * RoomClosingGameTests helpers, and items used on placed blocks. Each test builds its own blocks,
 * and no state is kept between tests.
 */
package com.lorvevia.gametest;

import com.lorvevia.Lorvevia;
import com.lorvevia.FwCaps;
import com.lorvevia.FwConfig;
import com.lorvevia.content.expander.ExpanderBlock;
import com.lorvevia.content.infuser.CryoInfuserBlockEntity;
import com.lorvevia.content.infuser.InfusingRecipe;
import com.lorvevia.content.infuser.InfusionRig;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwFluids;
import com.lorvevia.registry.FwItems;
import com.lorvevia.room.ColdExposure;
import com.lorvevia.room.Room;
import com.lorvevia.room.core.RoomStatus;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.fluids.tank.CreativeFluidTankBlockEntity;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.CogWheelBlock;
import com.simibubi.create.content.logistics.depot.DepotBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the infusing recipe ({@link com.lorvevia.content.infuser.InfusingRecipe}), the
 * {@link CryoInfuserBlockEntity} alone and as built by {@link InfusionRig}, the pipe passage and
 * the cold wall.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class InfuserGameTests {

  // The template every test here runs in.
  private static final String SMALL = "empty_16x10x16";

  /**
   * The class holds only static tests and helpers, so it is never instantiated.
   */
  private InfuserGameTests() {
  }

  /**
   * Looks the id up under the mod's namespace with Lorvevia.id, and orElse(null) turns an absent
   * key into null so the assertion below can name the missing path.
   */
  private static Recipe<?> recipe(GameTestHelper helper, String path) {
    RecipeHolder<?> holder = helper.getLevel().getRecipeManager().byKey(Lorvevia.id(path))
        .orElse(null);
    helper.assertTrue(holder != null, "recipe " + path + " not loaded");
    // GameTestHelper.assertTrue throws when the holder is null, so value() is reached only for a
    // loaded recipe.
    return holder.value();
  }

  /**
   * Reads the result through the level's registry access and requires both the block's item and a
   * count of exactly 1, so a recipe that gives two of the block also fails here.
   */
  private static void assertResult(GameTestHelper helper, String path, Block block) {
    ItemStack result = recipe(helper, path).getResultItem(helper.getLevel().registryAccess());
    helper.assertTrue(result.is(block.asItem()) && result.getCount() == 1,
        path + " gives " + result);
  }

  /**
   * Each crafting recipe gives one of its block, and the infusing recipes take the right gas and
   * give the right item.
   */
  @GameTest(template = SMALL, timeoutTicks = 20)
  public static void craftingRecipesGiveTheRightBlock(GameTestHelper helper) {
    // assertTrue throws on the first failure, so the recipes after a failing one are not checked
    // in that run.
    assertResult(helper, "crafting/compressor", FwBlocks.COMPRESSOR.get());
    assertResult(helper, "crafting/vent", FwBlocks.VENT.get());
    assertResult(helper, "crafting/insulated_door", FwBlocks.INSULATED_DOOR.get());
    assertResult(helper, "crafting/reservoir", FwBlocks.RESERVOIR.get());
    assertResult(helper, "crafting/column_base", FwBlocks.COLUMN_BASE.get());
    assertResult(helper, "crafting/expander", FwBlocks.EXPANDER.get());
    assertResult(helper, "crafting/cryo_infuser", FwBlocks.CRYO_INFUSER.get());
    // The item application recipe is checked through the same getResultItem path as the crafting
    // recipes.
    assertResult(helper, "item_application/cold_wall", FwBlocks.COLD_WALL.get());

    // The cast fails with ClassCastException if the id resolves to a recipe of another type.
    InfusingRecipe sheet = (InfusingRecipe) recipe(helper, "infusing/cold_iron_sheet");
    // The 500 and 250 asserted below are the amounts the infuser tests fill and expect to be
    // spent.
    InfusingRecipe kelp = (InfusingRecipe) recipe(helper, "infusing/cold_dried_kelp");
    helper.assertTrue(sheet.gasAmount() == 500 && kelp.gasAmount() == 250,
        "gas " + sheet.gasAmount() + " / " + kelp.gasAmount());
    // Only the first fluid ingredient is checked, against 500 mB of cold gas.
    helper.assertTrue(sheet.getFluidIngredients().get(0).test(FwFluids.gas(500)), "sheet: not cold gas");
    // Only the first rollable result is checked, by item and not by count or chance.
    helper.assertTrue(sheet.getRollableResultsAsItemStacks().get(0).is(FwItems.COLD_IRON_SHEET.get()),
        "sheet result");
    helper.assertTrue(kelp.getRollableResultsAsItemStacks().get(0).is(FwItems.COLD_DRIED_KELP.get()),
        "kelp result");
    // Every check runs in the first tick, well inside the 20-tick timeout.
    helper.succeed();
  }

  // ------------------------------------------------------------------ the machine itself

  /**
   * Places a depot, an infuser two blocks above it facing north, and a creative motor north of the
   * infuser turning at {@code rpm}. Returns the motor, infuser and depot positions, in that order.
   */
  private static BlockPos[] infuserRig(GameTestHelper helper, int rpm) {
    // setBlock takes world coordinates, so the infuser's template position is made absolute first,
    // and the motor and depot are then placed relative to it.
    ServerLevel level = helper.getLevel();
    BlockPos infuser = helper.absolutePos(new BlockPos(5, 3, 5));
    // The motor sits north of the infuser and faces south, pointing its output at the infuser.
    BlockPos motor = infuser.north();
    // Two below leaves the block directly under the infuser empty, between it and the depot.
    BlockPos depot = infuser.below(2);

    level.setBlock(depot, AllBlocks.DEPOT.getDefaultState(), Block.UPDATE_ALL);
    level.setBlock(infuser,
        FwBlocks.CRYO_INFUSER.getDefaultState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH), Block.UPDATE_ALL);
    level.setBlock(motor,
        AllBlocks.CREATIVE_MOTOR.getDefaultState().setValue(DirectionalKineticBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);

    // If the motor has no block entity yet, the speed is left at its default. An rpm of 0 leaves
    // the infuser without rotation, which infuserWaitsForGasAndRotation relies on.
    if (level.getBlockEntity(motor) instanceof CreativeMotorBlockEntity m) {
      // Setting the scroll value sets the motor's speed, for example 64 rpm for the working tests.
      m.getBehaviour(ScrollValueBehaviour.TYPE).setValue(rpm);
    }
    // Callers index this array as rig[0] motor, rig[1] infuser, rig[2] depot.
    return new BlockPos[] {motor, infuser, depot};
  }

  /**
   * Looks the behaviour up again on every call, so each poll sees the depot's current held item.
   */
  private static DepotBehaviour depot(GameTestHelper helper, BlockPos pos) {
    return BlockEntityBehaviour.get(helper.getLevel(), pos, DepotBehaviour.TYPE);
  }

  /**
   * The cast is unchecked, and callers use it only at rig[1], where infuserRig placed the infuser.
   */
  private static CryoInfuserBlockEntity infuser(GameTestHelper helper, BlockPos pos) {
    return (CryoInfuserBlockEntity) helper.getLevel().getBlockEntity(pos);
  }

  @GameTest(template = SMALL, timeoutTicks = 400)
  public static void infuserMakesAColdIronSheet(GameTestHelper helper) {
    // At 64 rpm the infuser has rotation from the start, so the gas filled below is the last thing
    // it waits for.
    BlockPos[] rig = infuserRig(helper, 64);

    // The setup runs once at tick 5, while succeedWhen below starts polling at once, so the early
    // polls fail on the plain sheet and are retried.
    helper.runAfterDelay(5, () -> {
      // Exactly one sheet's worth of gas, so the empty tank asserted below shows the recipe took
      // all of it.
      infuser(helper, rig[1]).tank().fill(FwFluids.gas(500), IFluidHandler.FluidAction.EXECUTE);
      depot(helper, rig[2]).setHeldItem(new TransportedItemStack(AllItems.IRON_SHEET.asStack()));
    });

    // succeedWhen reruns this block every tick until both assertions pass or the 400-tick timeout
    // ends the test.
    helper.succeedWhen(() -> {
      ItemStack held = depot(helper, rig[2]).getHeldItemStack();
      helper.assertTrue(held.is(FwItems.COLD_IRON_SHEET.get()), "on the depot: " + held);
      // The sheet costs all 500 mB of gas.
      helper.assertTrue(infuser(helper, rig[1]).tank().getFluidAmount() == 0,
          "gas left: " + infuser(helper, rig[1]).tank().getFluidAmount());
    });
  }

  /**
   * The arm goes down and dwells on the item: the sheet is not infused before the configured
   * dwell ticks have passed since the arm came down.
   */
  @GameTest(template = SMALL, timeoutTicks = 400)
  public static void infuserArmDwellsOnTheItem(GameTestHelper helper) {
    // The same 64 rpm rig as the sheet test, so gas and rotation are both present once the
    // sequence fills the tank.
    BlockPos[] rig = infuserRig(helper, 64);
    // A one-element array because the lambdas cannot assign a local. It holds -1 until the arm is
    // seen down.
    long[] down = {-1};

    // Each thenWaitUntil step repeats its assertion every tick, and the next step starts only once
    // it passes, so the arm-down time is stored before the infused sheet is looked for.
    helper.startSequence()
        .thenExecute(() -> {
          // Gas and sheet go in on the sequence's first tick, with no delay, unlike the
          // runAfterDelay setups in the other infuser tests.
          infuser(helper, rig[1]).tank().fill(FwFluids.gas(500), IFluidHandler.FluidAction.EXECUTE);
          depot(helper, rig[2]).setHeldItem(new TransportedItemStack(AllItems.IRON_SHEET.asStack()));
        })
        // runningTicks at 119 marks the arm reaching the item.
        .thenWaitUntil(() -> helper.assertTrue(
            infuser(helper, rig[1]).getPressingBehaviour().runningTicks == 120 - 1, "arm not down"))
        .thenExecute(() -> down[0] = helper.getLevel().getGameTime())
        .thenWaitUntil(() -> helper.assertTrue(depot(helper, rig[2]).getHeldItemStack()
            .is(FwItems.COLD_IRON_SHEET.get()), "not infused yet"))
        .thenExecute(() -> {
          // Game ticks between the arm reaching the item and the infused sheet being seen. It
          // counts the dwell plus any delay before the check, so only a lower bound is asserted.
          long held = helper.getLevel().getGameTime() - down[0];
          // For example, if the arm was seen down at game time 1000 and the cold sheet at 1030,
          // held is 30, which passes for any configured dwell of 30 or less.
          helper.assertTrue(held >= FwConfig.get(FwConfig.INFUSER_DWELL_TICKS),
              "arm down only " + held + " ticks");
        })
        .thenSucceed();
  }

  @GameTest(template = SMALL, timeoutTicks = 400)
  public static void infuserMakesChilledKelp(GameTestHelper helper) {
    // The same rig as the sheet test, differing only in the item and the amount of gas.
    BlockPos[] rig = infuserRig(helper, 64);

    // As in the sheet test, gas and item go in at tick 5 while the success check polls from the
    // start.
    helper.runAfterDelay(5, () -> {
      // More gas than one kelp needs, so the 750 left proves exactly 250 mB was spent, not all of
      // it.
      infuser(helper, rig[1]).tank().fill(FwFluids.gas(1000), IFluidHandler.FluidAction.EXECUTE);
      // The input is the vanilla dried kelp item and not an item of this mod.
      depot(helper, rig[2]).setHeldItem(new TransportedItemStack(new ItemStack(Items.DRIED_KELP)));
    });

    // 250 mB per kelp: one piece leaves 750 of the 1000 mB.
    helper.succeedWhen(() -> {
      // The depot holds a single stack, and a cold kelp on it together with exactly 750 mB left
      // shows a single 250 mB infusion.
      ItemStack held = depot(helper, rig[2]).getHeldItemStack();
      helper.assertTrue(held.is(FwItems.COLD_DRIED_KELP.get()), "on the depot: " + held);
      helper.assertTrue(infuser(helper, rig[1]).tank().getFluidAmount() == 750,
          "gas left: " + infuser(helper, rig[1]).tank().getFluidAmount());
    });
  }

  /**
   * The infuser has a fluid handler on the east face and none off the X axis; it takes cold gas
   * or Frosium, up to 1000 mB, never water, and never one while the other is in.
   */
  @GameTest(template = SMALL, timeoutTicks = 20)
  public static void infuserTakesOnlyColdGas(GameTestHelper helper) {
    // Speed 0 keeps the machine idle while its handlers are probed.
    BlockPos[] rig = infuserRig(helper, 0);
    // Two ticks let the placed blocks settle before the handlers are probed, and all checks then
    // run in that one callback.
    helper.runAfterDelay(2, () -> {
      ServerLevel level = helper.getLevel();
      // FwCaps.fluidAt returns the fluid handler on a given face of a block, or null where the
      // face has none, as the loop below relies on.
      IFluidHandler side = FwCaps.fluidAt(level, rig[1], Direction.EAST);
      helper.assertTrue(side != null, "no handler on the east face");
      for (Direction d : Direction.values()) {
        // Both X faces are skipped, and only east is asserted to have a handler. The west face is
        // not checked either way.
        if (d.getAxis() == Direction.Axis.X) continue;
        helper.assertTrue(FwCaps.fluidAt(level, rig[1], d) == null, "a handler on face " + d);
      }
      // SIMULATE fills only report what would be taken and leave the tanks as they are, so the
      // capacity probes below do not affect the later EXECUTE steps.
      IFluidHandler.FluidAction sim = IFluidHandler.FluidAction.SIMULATE;
      helper.assertTrue(side.fill(new FluidStack(Fluids.WATER, 100), sim) == 0, "took water");
      // A simulated fill of 1500 returning 1000 shows the capacity, and the tank stays empty for
      // the steps below.
      helper.assertTrue(side.fill(FwFluids.gas(1500), sim) == 1000, "cold gas: tank of 1000 mB");
      helper.assertTrue(side.fill(new FluidStack(FwFluids.frosium(), 1500), sim) == 1000,
          "Frosium: tank of 1000 mB");

      // Frosium goes to its own tank, and while it is in, no gas is taken.
      CryoInfuserBlockEntity infuser = (CryoInfuserBlockEntity) level.getBlockEntity(rig[1]);
      // This is the first fill with EXECUTE, so it goes into empty tanks.
      side.fill(new FluidStack(FwFluids.frosium(), 100), IFluidHandler.FluidAction.EXECUTE);
      // tank() is the gas tank and frosiumTank() a separate one, so this shows the Frosium was
      // routed away from the gas tank.
      helper.assertTrue(infuser.tank().isEmpty() && infuser.frosiumTank().getFluidAmount() == 100,
          "Frosium in the gas tank");
      // A simulated gas fill of 0 while 100 mB of Frosium is in shows the two fluids are never
      // held at once.
      helper.assertTrue(side.fill(FwFluids.gas(100), sim) == 0, "took gas with Frosium in");

      // Once the Frosium is drained gas is taken, and with gas in, Frosium is refused.
      side.drain(100, IFluidHandler.FluidAction.EXECUTE);
      // This gas fill uses EXECUTE, so the check below reads a real 100 mB in the gas tank.
      side.fill(FwFluids.gas(100), IFluidHandler.FluidAction.EXECUTE);
      helper.assertTrue(infuser.tank().getFluidAmount() == 100, "no gas once the Frosium is out");
      // The refusal runs in the opposite direction too: gas in the tank blocks Frosium.
      helper.assertTrue(side.fill(new FluidStack(FwFluids.frosium(), 100), sim) == 0,
          "took Frosium with gas in");
      // Success is called inside the delayed callback, so the test ends at tick 2, inside its
      // 20-tick timeout.
      helper.succeed();
    });
  }

  /**
   * An item on the depot is not infused without gas, nor with gas but without rotation, and the
   * infuser reports which one it lacks.
   */
  @GameTest(template = SMALL, timeoutTicks = 300)
  public static void infuserWaitsForGasAndRotation(GameTestHelper helper) {
    // The rig starts at 64 rpm, so for the first half only the gas is missing, and the motor is
    // stopped later in the sequence.
    BlockPos[] rig = infuserRig(helper, 64);

    // The steps run in order: the sheet goes in, 100 ticks pass without gas, then the motor is
    // stopped and gas is added, and another 100 ticks pass before the final checks.
    helper.startSequence()
        .thenExecute(() -> depot(helper, rig[2])
            .setHeldItem(new TransportedItemStack(AllItems.IRON_SHEET.asStack())))
        .thenIdle(100) // five seconds of waiting for gas
        .thenExecute(() -> {
          // After 100 ticks without gas the depot must still hold the plain iron sheet.
          helper.assertTrue(depot(helper, rig[2]).getHeldItemStack().is(AllItems.IRON_SHEET.get()),
              "infused without gas");
          // The motor still turns at 64 rpm here, so gas alone is what is missing.
          helper.assertTrue(infuser(helper, rig[1]).state() == CryoInfuserBlockEntity.State.NO_GAS,
              "state " + infuser(helper, rig[1]).state());
          // The motor is stopped before the gas goes in, in the same tick, so the infuser never
          // has both at once.
          if (helper.getLevel().getBlockEntity(rig[0]) instanceof CreativeMotorBlockEntity m) {
            // A speed of 0 removes the rotation while the block stays in place, so only rotation
            // is missing in the second half.
            m.getBehaviour(ScrollValueBehaviour.TYPE).setValue(0);
          }
          // 500 mB is one sheet's worth, so if an infusion ran it would leave an empty tank rather
          // than 500.
          infuser(helper, rig[1]).tank().fill(FwFluids.gas(500), IFluidHandler.FluidAction.EXECUTE);
        })
        .thenIdle(100)
        .thenExecute(() -> {
          // A plain iron sheet after another 100 ticks shows that gas alone does not start the
          // infusion.
          helper.assertTrue(depot(helper, rig[2]).getHeldItemStack().is(AllItems.IRON_SHEET.get()),
              "infused without rotation");
          // An unchanged 500 mB shows no gas was spent while the rotation was missing.
          helper.assertTrue(infuser(helper, rig[1]).tank().getFluidAmount() == 500, "gas used");
          // The reported state changes from NO_GAS to NO_ROTATION once the gas is in and the motor
          // stopped.
          helper.assertTrue(infuser(helper, rig[1]).state() == CryoInfuserBlockEntity.State.NO_ROTATION,
              "state " + infuser(helper, rig[1]).state());
        })
        .thenSucceed();
  }

  /**
   * A rig built by {@link InfusionRig#build} turns an iron sheet on its depot into a cold iron
   * sheet.
   */
  @GameTest(template = SMALL, timeoutTicks = 600)
  public static void infusionRigMakesAColdSheet(GameTestHelper helper) {
    // The corner is made absolute because InfusionRig.build places the rig in world coordinates
    // relative to it.
    BlockPos corner = helper.absolutePos(new BlockPos(2, 0, 4));
    // No motor and no gas are added here: the rig has to supply both.
    InfusionRig.build(helper.getLevel(), corner);
    // The depot and infuser positions are derived from the same corner through InfusionRig, so the
    // test does not depend on the rig's layout.
    BlockPos depot = InfusionRig.depot(corner);

    // Only the iron sheet is added, five ticks after building.
    helper.runAfterDelay(5, () ->
        depot(helper, depot).setHeldItem(new TransportedItemStack(AllItems.IRON_SHEET.asStack())));

    // The failure message includes the infuser's gas amount, so a timeout shows whether the rig
    // ever supplied gas.
    helper.succeedWhen(() -> {
      ItemStack held = depot(helper, depot).getHeldItemStack();
      helper.assertTrue(held.is(FwItems.COLD_IRON_SHEET.get()), "on the depot: " + held
          + ", infuser gas " + infuser(helper, InfusionRig.infuser(corner)).tank().getFluidAmount());
    });
  }

  /**
   * At -10 a player does not freeze at all; at -20 the frost builds up to 37.5% of what freezes
   * fully, and no further.
   */
  @GameTest(template = SMALL, timeoutTicks = 20)
  public static void coldRoomFreezesButNeverHurts(GameTestHelper helper) {
    // A mock survival player is used for both temperatures, each player starting with no frost.
    Player warm = helper.makeMockPlayer(GameType.SURVIVAL);
    // 300 exposures is well past the buildup, so a zero here means -10 adds no frost at all.
    for (int i = 0; i < 300; i++) ColdExposure.expose(warm, -10F);
    helper.assertTrue(warm.getTicksFrozen() == 0, "frozen at -10: " + warm.getTicksFrozen());

    // A fresh player, so no frost is carried over from the -10 run.
    Player cold = helper.makeMockPlayer(GameType.SURVIVAL);
    // 300 exposures are far more than the buildup needs, so the check below sees the capped value
    // and not a value still climbing.
    for (int i = 0; i < 300; i++) ColdExposure.expose(cold, -20F);
    // The expected value is truncated to an int. For example, 140 ticks to freeze gives 140 *
    // 0.375 = 52.5, so 52. Equality after 300 exposures shows the frost stops at that cap.
    helper.assertTrue(cold.getTicksFrozen() == (int) (cold.getTicksRequiredToFreeze() * 0.375F)
        && !cold.isFullyFrozen(),
        "frozen " + cold.getTicksFrozen() + " of " + cold.getTicksRequiredToFreeze());
    // All exposures run directly in this tick, so the test finishes at once.
    helper.succeed();
  }

  // ------------------------------------------------------------------ fittings and application

  /**
   * The expander keeps its placed facing with nothing around, turns towards a pipe beside it,
   * and keeps off the axis of a shaft beside it.
   */
  @GameTest(template = SMALL, timeoutTicks = 20)
  public static void expanderLinesUpWithItsNeighbours(GameTestHelper helper) {
    // The expander block itself is never placed; only the facing computed for its position is
    // checked.
    ServerLevel level = helper.getLevel();
    // The test position is converted to world coordinates because neighbours are set with
    // level.setBlock.
    BlockPos pos = helper.absolutePos(new BlockPos(5, 2, 5));
    // The supplier recomputes the facing on each call, so every assertion sees the neighbours as
    // they are at that point.
    Supplier<Direction> align = () ->
        ExpanderBlock.alignedFacing(level, pos, Direction.NORTH);

    // With no neighbours the facing passed in is returned unchanged.
    helper.assertTrue(align.get() == Direction.NORTH, "nothing around: as placed");

    // A pipe to the south: the gas has to leave towards it.
    level.setBlock(pos.south(), AllBlocks.FLUID_PIPE.getDefaultState(), Block.UPDATE_ALL);
    // With a pipe as the only neighbour, the NORTH passed in is replaced by the pipe's direction.
    helper.assertTrue(align.get() == Direction.SOUTH,
        "a pipe south: gas out south, got " + align.get());

    // A shaft east along X: the gas still goes south to the pipe.
    level.setBlock(pos.east(),
        AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), Block.UPDATE_ALL);
    // A shaft along X sits off the Z axis the facing already uses, so the facing stays south.
    helper.assertTrue(align.get() == Direction.SOUTH,
        "a shaft east: shaft across, gas still south, got " + align.get());

    // The pipe moved west, onto the shaft's axis: the facing stays across the shaft.
    level.setBlock(pos.south(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    // With the pipe on the shaft's X axis, following the pipe would put the facing along the
    // shaft.
    level.setBlock(pos.west(), AllBlocks.FLUID_PIPE.getDefaultState(), Block.UPDATE_ALL);
    // One value is read so the assertion and its message refer to the same result.
    Direction d = align.get();
    // Only the axis is asserted: either north or south passes.
    helper.assertTrue((d.getAxis() == Direction.Axis.Z),
        "a shaft east, a pipe west: shaft across, got " + d);
    // Every placement and check runs in the first tick.
    helper.succeed();
  }

  /**
   * A pump pushes water from a creative tank through a pipe passage: it reaches the tank at the
   * far end, and none leaks into the tank beside the passage.
   */
  @GameTest(template = SMALL, timeoutTicks = 300)
  public static void pipePassageCarriesFluidStraight(GameTestHelper helper) {
    // The setup runs east in a single line: source tank, pump, passage, then target tank, each one
    // block further east.
    ServerLevel level = helper.getLevel();
    // The line is placed one block above the template floor, at its world position.
    BlockPos source = helper.absolutePos(new BlockPos(2, 1, 5));
    BlockPos pump = source.east();
    BlockPos passage = pump.east();
    BlockPos target = passage.east();
    // This tank receives water only if the passage lets fluid out sideways.
    BlockPos beside = passage.north();

    // A creative tank as the source, plain tanks at the far end and beside the passage.
    level.setBlock(source, AllBlocks.CREATIVE_FLUID_TANK.getDefaultState(), Block.UPDATE_ALL);
    // The plain tanks start empty, so any water in them came through the pump.
    level.setBlock(target, AllBlocks.FLUID_TANK.getDefaultState(), Block.UPDATE_ALL);
    // This tank sits north of the passage, off its X axis.
    level.setBlock(beside, AllBlocks.FLUID_TANK.getDefaultState(), Block.UPDATE_ALL);
    // The passage lies along X, between the pump and the target.
    level.setBlock(passage,
        FwBlocks.PIPE_PASSAGE.getDefaultState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), Block.UPDATE_ALL);
    // The pump, driven by a creative motor through a cogwheel above it.
    level.setBlock(pump, AllBlocks.MECHANICAL_PUMP.getDefaultState().setValue(PumpBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
    // The cogwheel lies above the pump, and its X axis matches the motor's facing.
    level.setBlock(pump.above(),
        AllBlocks.COGWHEEL.getDefaultState().setValue(CogWheelBlock.AXIS, Direction.Axis.X), Block.UPDATE_ALL);
    // The motor west of the cogwheel faces east, along the cogwheel's X axis, which drives the
    // pump below.
    level.setBlock(pump.above().west(),
        AllBlocks.CREATIVE_MOTOR.getDefaultState().setValue(DirectionalKineticBlock.FACING, Direction.EAST), Block.UPDATE_ALL);

    // Fill the creative tank with water.
    helper.runAfterDelay(2, () -> {
      // If either pattern does not match, no water is set and the test ends by timeout rather than
      // by an assertion.
      if (level.getBlockEntity(source) instanceof CreativeFluidTankBlockEntity tank
          && tank.getTankInventory() instanceof CreativeFluidTankBlockEntity.CreativeSmartFluidTank ct) {
        // The contained fluid is set directly on the creative tank's inventory rather than filled
        // through a handler.
        ct.setContainedFluid(new FluidStack(Fluids.WATER, 1000));
      }
    });

    // Polled every tick until the target holds water and the side tank is still empty, or the
    // 300-tick timeout ends the test.
    helper.succeedWhen(() -> {
      // Water must have reached the target tank, and none the tank beside the passage.
      IFluidHandler out = FwCaps.fluidAt(level, target, Direction.WEST);
      // The side tank is queried on its south face, the one next to the passage.
      IFluidHandler side = FwCaps.fluidAt(level, beside, Direction.SOUTH);
      // Flow is still in progress when this runs, so any amount above zero counts as arrival.
      helper.assertTrue(out != null && out.getFluidInTank(0).getAmount() > 0,
          "nothing came through");
      // A missing handler on the side tank also fails here, not only water in it.
      helper.assertTrue(side != null && side.getFluidInTank(0).isEmpty(),
          "water leaked sideways");
    });
  }

  /** A room with a pipe passage in its wall still gets cold. */
  @GameTest(template = SMALL, timeoutTicks = 200)
  public static void pipePassageKeepsTheRoomCold(GameTestHelper helper) {
    // The room box and its lookup come from the room closing tests, so the box layout and the
    // point where cooling starts are shared with them.
    RoomClosingGameTests.Box box = RoomClosingGameTests.box(helper);
    // The block at box.passage() is replaced by a passage along X, leaving the rest of the wall as
    // the shared box builds it.
    helper.getLevel().setBlock(box.passage(),
        FwBlocks.PIPE_PASSAGE.getDefaultState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), Block.UPDATE_ALL);

    // Polled every tick until the room reports COLD or the 200-tick timeout ends the test.
    helper.succeedWhen(() -> {
      // The room lookup can return null before a room has been found, which the assertion below
      // reports as "none".
      Room room = RoomClosingGameTests.room(helper, box);
      helper.assertTrue(room != null && room.status() == RoomStatus.COLD,
          "room " + (room == null ? "none" : room.status()));
    });
  }

  /** A cold wall used on a pipe encases it into a pipe passage along the pipe's axis. */
  @GameTest(template = SMALL, timeoutTicks = 20)
  public static void coldWallEncasesAPipe(GameTestHelper helper) {
    ServerLevel level = helper.getLevel();
    // The middle pipe is the one to be encased; the pipes west and east of it give it a run along
    // X.
    BlockPos pos = helper.absolutePos(new BlockPos(5, 2, 5));
    // All three pipes are placed before any shapes are updated, so each pipe sees both of its
    // neighbours when connecting.
    for (BlockPos p : new BlockPos[] {pos.west(), pos, pos.east()}) {
      // This first pass only places the pipes.
      level.setBlock(p, AllBlocks.FLUID_PIPE.getDefaultState(), Block.UPDATE_ALL);
    }
    // Connect the pipes into a straight run along X.
    for (BlockPos p : new BlockPos[] {pos.west(), pos, pos.east()}) {
      // updateFromNeighbourShapes recomputes each pipe's state from its current neighbours, and
      // writing it back fixes the connections along X.
      level.setBlock(p, Block.updateFromNeighbourShapes(level.getBlockState(p), level, p), Block.UPDATE_ALL);
    }
    // A survival player, since the test expects one cold wall to be used up.
    Player player = helper.makeMockPlayer(GameType.SURVIVAL);
    // Two walls, so that spending one leaves 1, which differs from both none spent and all spent.
    ItemStack walls = new ItemStack(FwBlocks.COLD_WALL.asItem(), 2);
    // The count check below reads walls, so it relies on useItemOn shrinking this same stack.
    player.setItemInHand(InteractionHand.MAIN_HAND, walls);

    // The state is read after the connection pass, so useItemOn runs on the connected pipe.
    BlockState pipe = level.getBlockState(pos);
    // useItemOn is called on the block state directly, without the right-click event. The result's
    // consumesAction is what shows the encasing happened.
    ItemInteractionResult result = pipe.useItemOn(walls, level, player, InteractionHand.MAIN_HAND,
        new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));

    // The block is read again after the call, since the encasing replaces it in the level.
    BlockState after = level.getBlockState(pos);
    // A result that does not consume the action means the pipe did not handle the wall, and the
    // test fails here first.
    helper.assertTrue(result.consumesAction(), "not encased: " + result);
    // Checking the block type as well as the result shows the pipe was actually replaced and not
    // only marked as handled.
    helper.assertTrue(FwBlocks.PIPE_PASSAGE.has(after), "block after: " + after);
    // The passage takes the axis of the pipe run, X here.
    helper.assertTrue(after.getValue(RotatedPillarBlock.AXIS) == Direction.Axis.X, "axis " + after);

    // One cold wall is used up.
    helper.assertTrue(walls.getCount() == 1, "cold walls left: " + walls.getCount());
    // Everything runs in the first tick, well inside the 20-tick timeout.
    helper.succeed();
  }

  /**
   * A cold iron sheet used on placed stone turns it into a cold wall; survival spends one sheet,
   * creative none.
   */
  @GameTest(template = SMALL, timeoutTicks = 20)
  public static void sheetOnPlacedStoneMakesAColdWall(GameTestHelper helper) {
    // Both game modes run in the same tick, one after the other, inside this loop.
    ServerLevel level = helper.getLevel();
    // Survival runs first and creative second; the expected sheet count below depends on the mode.
    for (GameType mode : new GameType[] {GameType.SURVIVAL, GameType.CREATIVE}) {
      // Each game mode gets its own stone position, so the creative pass does not start on the
      // wall made in survival.
      BlockPos stone = helper.absolutePos(new BlockPos(mode == GameType.SURVIVAL ? 2 : 4, 1, 2));
      // Fresh stone is placed at each position, so each pass starts on stone.
      level.setBlock(stone, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
      // Each mode gets its own mock player, so the sheet counts are read from separate hands.
      Player player = helper.makeMockPlayer(mode);
      // Two sheets, so survival should leave 1 and creative 2.
      player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FwItems.COLD_IRON_SHEET.get(), 2));

      // The click goes through the NeoForge right-click event, so listeners on that event handle
      // it. A cancelled event means one of them took the click.
      PlayerInteractEvent.RightClickBlock event = CommonHooks.onRightClickBlock(
          player, InteractionHand.MAIN_HAND, stone,
          new BlockHitResult(Vec3.atCenterOf(stone), Direction.UP, stone, false));

      // The event is checked before the block, so a click no listener handled fails with this
      // message rather than a block mismatch.
      helper.assertTrue(event.isCanceled(), mode + ": the right click was not taken by a recipe");
      // The block is read again after the event, since a handled click replaces the stone in the
      // level.
      helper.assertTrue(level.getBlockState(stone).is(FwBlocks.COLD_WALL.get()),
          mode + ": the stone became " + level.getBlockState(stone));
      // The count is read from the player's current main-hand item and not from the stack built
      // above.
      int left = player.getMainHandItem().getCount();
      // Survival must leave 1 of the 2 sheets and creative all 2, for example survival failing
      // with "sheets left 2" if nothing was spent.
      helper.assertTrue(left == (mode == GameType.SURVIVAL ? 1 : 2), mode + ": sheets left " + left);
    }
    // Success is called only after both modes have passed.
    helper.succeed();
  }
}
