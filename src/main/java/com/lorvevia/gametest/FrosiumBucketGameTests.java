package com.lorvevia.gametest;

import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwFluids;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.fluids.transfer.GenericItemEmptying;
import com.simibubi.create.content.fluids.transfer.GenericItemFilling;
import com.simibubi.create.infrastructure.config.AllConfigs;

import net.createmod.catnip.config.ConfigBase;
import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The Frosium bucket in the game: in and out of tanks, poured into the
 * world, and emptied by an item drain.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class FrosiumBucketGameTests {

	private static final String SMALL = "empty_16x10x16";

	private FrosiumBucketGameTests() {
	}

	/**
	 * Each call gets a new stack, so one use cannot affect the next.
	 */
	private static ItemStack bucket() {
		return new ItemStack(FwFluids.frosiumBucket());
	}

	/** As a creative player holding the item clicks the top of the block. */
	private static void click(final GameTestHelper helper, final BlockPos pos, final ItemStack held) {
		final ServerLevel level = helper.getLevel();
		final Player player = helper.makeMockPlayer(GameType.CREATIVE);
		player.setItemInHand(InteractionHand.MAIN_HAND, held);
		level.getBlockState(pos).useItemOn(held, level, player, InteractionHand.MAIN_HAND,
				new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
	}

	/**
	 * The fluid is read from the controller, which holds it for the whole tank. The result is -1
	 * when no tank is there, so a missing tank is told apart from an empty one (0).
	 */
	private static int amount(final GameTestHelper helper, final BlockPos pos) {
		return helper.getLevel().getBlockEntity(pos) instanceof final FluidTankBlockEntity tank
				? tank.getControllerBE().getTankInventory().getFluidAmount() : -1;
	}

	/**
	 * A Frost Tank takes the bucket and an empty bucket fills with Frosium;
	 * Create's own tank does not take it.
	 */
	@GameTest(template = SMALL, timeoutTicks = 40)
	public static void theBucketGoesIntoAFrostTankOnly(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final BlockPos frost = helper.absolutePos(new BlockPos(2, 1, 2));
		final BlockPos create = helper.absolutePos(new BlockPos(6, 1, 2));
		level.setBlock(frost, FwBlocks.RESERVOIR.get().defaultBlockState(), Block.UPDATE_ALL);
		level.setBlock(create, AllBlocks.FLUID_TANK.getDefaultState(), Block.UPDATE_ALL);

		helper.runAfterDelay(5L, () -> {
			click(helper, frost, bucket());
			// One bucket is 1000 mB.
			helper.assertTrue(amount(helper, frost) == 1000,
					"frost tank: " + amount(helper, frost) + " mB");

			// Create's generic filling turns an empty bucket into a Frosium bucket
			final FluidStack frosium = new FluidStack(FwFluids.frosium(), 1000);
			final ItemStack filled = GenericItemFilling.fillItem(level, 1000, new ItemStack(Items.BUCKET), frosium);
			helper.assertTrue(filled.is(FwFluids.frosiumBucket()),
					"an empty bucket filled with Frosium gives " + filled);

			click(helper, create, bucket());
			// This must be 0 rather than -1: the tank is there but took nothing.
			helper.assertTrue(amount(helper, create) == 0,
					"Create's tank took " + amount(helper, create) + " mB");
			helper.succeed();
		});
	}

	/** Frosium poured into the world freezes a pig standing in it. */
	@GameTest(template = SMALL, timeoutTicks = 200)
	public static void pouredFrosiumFreezesWhatIsInIt(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final BlockPos at = helper.absolutePos(new BlockPos(4, 1, 4));
		final Player player = helper.makeMockPlayer(GameType.SURVIVAL);
		final BucketItem bucket = (BucketItem) FwFluids.frosiumBucket();

		// The hit result is null. Pouring must return true and leave a source block.
		helper.assertTrue(bucket.emptyContents(player, level, at, null, bucket()),
				"not poured");
		helper.assertTrue(level.getFluidState(at).getType().isSame(FwFluids.frosium())
						&& level.getFluidState(at).isSource(),
				"in the world: " + level.getFluidState(at));

		// The pig stands at the same relative spot the fluid was poured into. It must pass 40
		// frozen ticks within the 200-tick timeout.
		final Pig pig = helper.spawn(EntityType.PIG, new BlockPos(4, 1, 4));
		helper.succeedWhen(() -> helper
				.assertTrue(pig.getTicksFrozen() > 40, "frozen " + pig.getTicksFrozen() + " ticks"));
	}

	/**
	 * With Create's tank capacity changed, a Frost Tank filled to half its
	 * own capacity is still drawn at half its height.
	 */
	@GameTest(template = SMALL, timeoutTicks = 40,
			batch = "create_tank_capacity") // changes Create's configuration, so it runs in its own batch
	public static void theLevelDrawnIsTheFrostTanksOwn(final GameTestHelper helper) {
		final ServerLevel level = helper.getLevel();
		final BlockPos pos = helper.absolutePos(new BlockPos(2, 1, 2));
		level.setBlock(pos, FwBlocks.RESERVOIR.get().defaultBlockState(), Block.UPDATE_ALL);
		final ConfigBase.ConfigInt capacity = AllConfigs.server().fluids.fluidTankCapacity;
		// The old value is kept so the finally block can put it back.
		final int before = capacity.get();

		helper.runAfterDelay(5L, () -> {
			capacity.set(800);
			try {
				final FluidTankBlockEntity tank = ((FluidTankBlockEntity) level.getBlockEntity(pos)).getControllerBE();
				// The fill is half the inventory's own capacity, so 0.5 of the height is expected
				// whatever Create's setting is.
				tank.getTankInventory().fill(
						new FluidStack(FwFluids.frosium(), tank.getTankInventory().getCapacity() / 2),
						IFluidHandler.FluidAction.EXECUTE);
				// A save and load round-trip sets the level the gauge chases.
				tank.loadWithComponents(tank.saveWithoutMetadata(level.registryAccess()), level.registryAccess());

				// The chase target is the fraction of the height. It is compared with 0.01
				// tolerance for float rounding.
				final float drawn = tank.getFluidLevel().getChaseTarget();
				helper.assertTrue(Math.abs(drawn - 0.5F) < 0.01F,
						"drawn at " + drawn + " of the height");
			} finally {
				// The setting is restored even when an assertion throws, so later batches see the
				// old capacity.
				capacity.set(before);
			}
			helper.succeed();
		});
	}

	/**
	 * An item drain empties the bucket into Frosium and leaves an empty bucket.
	 */
	@GameTest(template = SMALL, timeoutTicks = 20)
	public static void anItemDrainEmptiesTheBucket(final GameTestHelper helper) {
		// false means the emptying really happens rather than being simulated.
		final Pair<FluidStack, ItemStack> result = GenericItemEmptying.emptyItem(helper.getLevel(), bucket(), false);
		// The message includes the capability and bucket content to show which emptying path was
		// taken.
		helper.assertTrue(FwFluids.isFrosium(result.getFirst()) && result.getFirst().getAmount() == 1000,
				"drained: " + result.getFirst().getFluid() + " " + result.getFirst().getAmount()
						+ " from " + bucket() + ", capability "
						+ bucket().getCapability(Capabilities.FluidHandler.ITEM)
						+ ", content " + ((BucketItem) bucket().getItem()).content);
		helper.assertTrue(result.getSecond().is(Items.BUCKET),
				"left: " + result.getSecond());
		helper.succeed();
	}
}
