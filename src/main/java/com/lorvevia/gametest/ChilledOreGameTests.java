/*
 * Game tests for the cold ore chain. Two crushing tests compare the crushed iron from raw iron and
 * from chilled raw iron, and a separate test checks that the crushing hook is in. Two infuser
 * tests check chilling with and without Frosium, and the rest read recipes, drops and tags. The
 * wheels and infuser helpers build machines at fixed spots in the empty template and return the
 * positions the checks read back. crush runs one timed sequence from building to counting and then
 * hands the count to a check given by each test.
 */
package com.lorvevia.gametest;

import com.lorvevia.CreateHooks;
import com.lorvevia.Lorvevia;
import com.lorvevia.FwConfig;
import com.lorvevia.content.infuser.CryoInfuserBlockEntity;
import com.lorvevia.content.infuser.InfusingRecipe;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwChilledOres;
import com.lorvevia.registry.FwFluids;
import com.lorvevia.registry.FwRecipeTypes;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.content.logistics.depot.DepotBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.List;
import java.util.Optional;
import java.util.function.IntConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the crushing wheels, the Cryo Infuser and the chilled ores.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class ChilledOreGameTests {

    /**
     * Template name used as written, because PrefixGameTestTemplate(false) keeps the class name
     * off the front of it; crush and count assume its 16 by 10 by 16 size.
     */
    private static final String SMALL = "empty_16x10x16";

    private ChilledOreGameTests() {
    }

    /**
     * Looks up "chilled_" + base in the Lorvevia namespace, so "raw_iron" gives
     * chilled_raw_iron.
     */
    private static Item chilled(String base) {
        // The lookup happens on every call, so each test reads the current registry entry.
        return BuiltInRegistries.ITEM.get(Lorvevia.id("chilled_" + base));
    }

    /**
     * Builds the two wheels, each driven by a creative motor, and returns the position
     * of the crushing controller between them.
     */
    private static BlockPos wheels(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // A 5 by 5 stone floor at y 1, x and z 3 to 7, lies under both wheels and the controller,
        // so output dropped below the controller stays in the counted area.
        for (int x = 3; x <= 7; x++) {
            for (int z = 3; z <= 7; z++) {
                level.setBlock(helper.absolutePos(new BlockPos(x, 1, z)), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // Each entry is {wheel x, motor speed}. The wheels at x 4 and x 6 get opposite speeds,
        // -128 and 128, and crush waits until the controller between them reports crushing
        // downwards.
        int[][] wheels = {{4, -128}, {6, 128}};
        // Both wheels are built the same way, and only their x and motor speed differ.
        for (int[] w : wheels) {
            // Wheels sit at y 3 and z 5, so one empty layer, y 2, lies between them and the floor
            // at y 1.
            BlockPos wheel = helper.absolutePos(new BlockPos(w[0], 3, 5));
            // The motor sits north of its wheel and faces south, along the wheel's Z axis, so it
            // turns that wheel.
            BlockPos motor = wheel.north();
            // The motor is set before its wheel, so the speed can go onto the motor's block entity
            // straight away.
            level.setBlock(motor, AllBlocks.CREATIVE_MOTOR.getDefaultState()
                    .setValue(DirectionalKineticBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
            // The speed is set only when the motor's block entity is already there; otherwise the
            // motor keeps its default speed.
            if (level.getBlockEntity(motor) instanceof CreativeMotorBlockEntity m) {
                // For the first entry this sets -128 on the motor at 4 3 4, and for the second it
                // sets 128 on the motor at 6 3 4.
                m.getBehaviour(ScrollValueBehaviour.TYPE).setValue(w[1]);
            }
            // The wheel's Z axis lines up with the south-facing motor behind it.
            level.setBlock(wheel, AllBlocks.CRUSHING_WHEEL.getDefaultState()
                    .setValue(BlockStateProperties.AXIS, Direction.Axis.Z), Block.UPDATE_ALL);
        }
        // Nothing is placed here: the controller is expected to form at x 5, midway between the
        // wheels at x 4 and x 6, on their y and z.
        return helper.absolutePos(new BlockPos(5, 3, 5));
    }

    /**
     * Sums stack sizes, not entities, and only inside the template's 16 by 10 by 16 box from its
     * origin, so items that leave the box are not counted.
     */
    private static int count(GameTestHelper helper, Item item) {
        // n adds up stack counts, so a single entity holding 64 adds 64.
        int n = 0;
        // The search box starts as the one-block cube at the template origin, and expandTowards
        // pushes only its upper corner, by 16, 10 and 16.
        for (ItemEntity e : helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                new AABB(helper.absolutePos(BlockPos.ZERO)).expandTowards(16, 10, 16))) {
            // is(item) matches on the item alone, whatever else the stack carries.
            if (e.getItem().is(item)) {
                n += e.getItem().getCount();
            }
        }
        return n;
    }

    /**
     * Drops 64 of the given item into the wheels and, once none of it is left and the
     * output has settled, hands the amount of crushed iron in the test area to the check.
     */
    private static void crush(GameTestHelper helper, Item input, IntConsumer then) {
        // Order matters: wait for a valid, downward controller, let the wheels run 20 ticks, drop
        // the stack, wait until the input is gone and some output exists, then wait 20 ticks more
        // so the last outputs land before counting.
        BlockPos controller = wheels(helper);
        // Each thenWaitUntil retries its check every tick until it holds, and the test's timeout
        // ends the run if it never does.
        helper.startSequence()
                .thenWaitUntil(() -> helper.assertTrue(
                        helper.getLevel().getBlockState(controller).is(AllBlocks.CRUSHING_WHEEL_CONTROLLER.get())
                                && helper.getLevel().getBlockState(controller).getValue(CrushingWheelControllerBlock.VALID)
                                && helper.getLevel().getBlockState(controller).getValue(CrushingWheelControllerBlock.FACING) == Direction.DOWN,
                        "the wheels are not crushing downwards"))
                .thenIdle(20)
                .thenExecute(() -> {
                    // The stack spawns at the controller's centre.
                    ItemEntity item = new ItemEntity(helper.getLevel(),
                            controller.getX() + .5, controller.getY() + .5, controller.getZ() + .5,
                            new ItemStack(input, 64));
                    // With zero motion the stack drops straight into the controller instead of
                    // flying off with the random spawn velocity.
                    item.setDeltaMovement(Vec3.ZERO);
                    // The stack enters the level only now, after the wheels have already run for
                    // 20 ticks.
                    helper.getLevel().addFreshEntity(item);
                })
                .thenWaitUntil(() -> helper.assertTrue(
                        count(helper, input) == 0 && count(helper, AllItems.CRUSHED_IRON.get()) > 0,
                        "not all crushed yet: " + count(helper, input) + " left; controller "
                                + helper.getLevel().getBlockState(controller) + ", items at "
                                + helper.getLevel().getEntitiesOfClass(ItemEntity.class, new AABB(controller).inflate(3))
                                        .stream().map(e -> e.blockPosition().subtract(controller).toShortString()).toList()))
                .thenIdle(20)
                .thenExecute(() -> then.accept(count(helper, AllItems.CRUSHED_IRON.get())))
                .thenSucceed();
    }

    /** The crushing wheels must still crush raw iron as much as Create crushes it. */
    @GameTest(template = SMALL, timeoutTicks = 1200, batch = "chilled_on")
    public static void plainRawIronCrushesAsInCreate(GameTestHelper helper) {
        // Exactly one crushed iron per raw iron: 64 in, 64 out, nothing extra.
        crush(helper, Items.RAW_IRON, n -> helper.assertTrue(n == 64,
                n + " crushed raw iron for 64 raw iron"));
    }

    /** The chilled raw iron crushes for more crushed iron than the plain raw iron. */
    @GameTest(template = SMALL, timeoutTicks = 1200, batch = "chilled_on")
    public static void chilledRawIronGivesMore(GameTestHelper helper) {
        // Window 65 to 89: at least one more than plain raw iron gives, and at most 25 more; the
        // expected 64 + about 10 is near 74.
        crush(helper, chilled("raw_iron"),
                n -> helper.assertTrue(n >= 65 && n <= 89,
                        n + " crushed raw iron for 64 chilled raw iron (64 + about 10 expected)"));
    }

    /**
     * Checks only that CreateHooks reports the crushing hook as ready, within a 20-tick timeout.
     */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void theCrushingHookIsIn(GameTestHelper helper) {
        // The failure message shows the system property the hook is read from.
        helper.assertTrue(CreateHooks.ready(CreateHooks.Hook.CRUSHING),
                "hook: " + System.getProperty(CreateHooks.Hook.CRUSHING.property));
        helper.succeed();
    }

    // --- Cryo infuser --------------------------------------------------------------------

    /**
     * Places the infuser at 5 3 5 over a depot two blocks below it, driven by a creative
     * motor to its north, and returns the infuser and depot positions.
     */
    private static BlockPos[] infuser(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // Layout: infuser at 5 3 5 facing north, depot at 5 1 5 with one air block between, motor
        // at 5 3 4 facing south into the infuser at speed 64.
        BlockPos infuser = helper.absolutePos(new BlockPos(5, 3, 5));
        BlockPos depot = infuser.below(2);
        BlockPos motor = infuser.north();
        // The depot goes down first, then the infuser, then the motor. The motor's block entity
        // must exist before its speed is set below.
        level.setBlock(depot, AllBlocks.DEPOT.getDefaultState(), Block.UPDATE_ALL);
        // The infuser faces north, toward the motor on that side.
        level.setBlock(infuser, FwBlocks.CRYO_INFUSER.getDefaultState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH), Block.UPDATE_ALL);
        level.setBlock(motor, AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalKineticBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
        // As in wheels, a missing block entity leaves the motor at its default speed.
        if (level.getBlockEntity(motor) instanceof CreativeMotorBlockEntity m) {
            m.getBehaviour(ScrollValueBehaviour.TYPE).setValue(64);
        }
        // Index 0 is the infuser and index 1 the depot, and the tests read them as rig[0] and
        // rig[1].
        return new BlockPos[]{infuser, depot};
    }

    /**
     * With Frosium in its tank, the infuser turns the raw iron on the depot into chilled
     * raw iron and ends with both tanks empty.
     */
    @GameTest(template = SMALL, timeoutTicks = 400)
    public static void theInfuserChillsRawIron(GameTestHelper helper) {
        BlockPos[] rig = infuser(helper);
        // Filled after 5 ticks: 100 mB of Frosium and a single raw iron. The gas tank is never
        // filled, so it stays empty.
        helper.runAfterDelay(5, () -> {
            // The cast fails the test if any other kind of block entity sits at the infuser
            // position.
            CryoInfuserBlockEntity be = (CryoInfuserBlockEntity) helper.getLevel().getBlockEntity(rig[0]);
            // EXECUTE makes the fill really happen, where SIMULATE would only report how much
            // fits.
            be.frosiumTank().fill(new FluidStack(FwFluids.frosium(), 100),
                    IFluidHandler.FluidAction.EXECUTE);
            // The depot's held item is replaced with one raw iron, wrapped as a transported stack.
            BlockEntityBehaviour.get(helper.getLevel(), rig[1], DepotBehaviour.TYPE)
                    .setHeldItem(new TransportedItemStack(new ItemStack(Items.RAW_IRON)));
        });
        // Checked every tick until it holds: the depot item must be chilled raw iron and the
        // Frosium must be used up.
        helper.succeedWhen(() -> {
            // succeedWhen reruns this block each tick and passes the first time no assertion
            // throws. So the chilled item must be on the depot at the same moment that both tanks
            // are empty.
            CryoInfuserBlockEntity be = (CryoInfuserBlockEntity) helper.getLevel().getBlockEntity(rig[0]);
            ItemStack held = BlockEntityBehaviour.get(helper.getLevel(), rig[1], DepotBehaviour.TYPE).getHeldItemStack();
            helper.assertTrue(held.is(chilled("raw_iron")), "on the depot: " + held);
            // On failure the message shows both remaining amounts in mB.
            helper.assertTrue(be.tank().isEmpty() && be.frosiumTank().isEmpty(),
                    "left: gas " + be.tank().getFluidAmount() + ", Frosium " + be.frosiumTank().getFluidAmount());
        });
    }

    /**
     * Without Frosium the infuser leaves the ore on the depot alone, reports
     * {@code NO_FROSIUM} and keeps its gas.
     */
    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void noFrosiumNoChill(GameTestHelper helper) {
        // Rig as in theInfuserChillsRawIron, but with 250 mB of gas, no Frosium and iron ore on
        // the depot.
        BlockPos[] rig = infuser(helper);
        // Unlike the test above, this one waits a fixed time and checks once instead of retrying.
        helper.startSequence()
                .thenIdle(5)
                .thenExecute(() -> {
                    ((CryoInfuserBlockEntity) helper.getLevel().getBlockEntity(rig[0])).tank()
                            .fill(FwFluids.gas(250), IFluidHandler.FluidAction.EXECUTE);
                    // Iron ore, not raw iron, goes on the depot in this test.
                    BlockEntityBehaviour.get(helper.getLevel(), rig[1], DepotBehaviour.TYPE)
                            .setHeldItem(new TransportedItemStack(new ItemStack(Items.IRON_ORE)));
                })
                .thenIdle(150)
                .thenExecute(() -> {
                    // After 150 idle ticks the ore, the NO_FROSIUM state and the full 250 mB of
                    // gas must all be unchanged.
                    CryoInfuserBlockEntity be = (CryoInfuserBlockEntity) helper.getLevel().getBlockEntity(rig[0]);
                    ItemStack held = BlockEntityBehaviour.get(helper.getLevel(), rig[1], DepotBehaviour.TYPE).getHeldItemStack();
                    helper.assertTrue(held.is(Items.IRON_ORE), "on the depot: " + held);
                    // state() is the infuser's reported status, and it must read NO_FROSIUM.
                    helper.assertTrue(be.state() == CryoInfuserBlockEntity.State.NO_FROSIUM,
                            "goggles: " + be.state());
                    // Exactly 250 means none of the gas filled at the start was taken.
                    helper.assertTrue(be.tank().getFluidAmount() == 250, "gas used without Frosium");
                })
                .thenSucceed();
    }

    /**
     * Every chilling infusing recipe takes no gas and exactly the configured amount of
     * Frosium, and there are 24 of them.
     */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void chillingTakesFrosiumOnly(GameTestHelper helper) {
        // n counts only the recipes that pass the name filter below.
        int n = 0;
        for (RecipeHolder<InfusingRecipe> holder : helper.getLevel().getRecipeManager()
                .getAllRecipesFor(FwRecipeTypes.INFUSING.<SingleRecipeInput, InfusingRecipe>getType())) {
            // Chilling recipes are picked only by "chilled" in the recipe id's path; any infusing
            // recipe named that way is counted and checked.
            if (!holder.id().getPath().contains("chilled")) continue;
            n++;
            // A chilling recipe must ask for zero gas.
            helper.assertTrue(holder.value().gasAmount() == 0, holder.id() + " takes gas");
            // The expected Frosium amount is read from the config when the test runs, so a changed
            // config value changes what is expected.
            helper.assertTrue(holder.value().frosiumAmount() == FwConfig.get(FwConfig.CHILLED_INFUSION_FROSIUM),
                    holder.id() + ": " + holder.value().frosiumAmount() + " mB of Frosium");
        }
        // 24 matches the 20 chilled ores and 4 chilled raws counted in chilledOresAreNotOres.
        helper.assertTrue(n == 24, n + " chilling recipes");
        helper.succeed();
    }

    // --- Chilled ores --------------------------------------------------------------------

    /**
     * A chilled iron ore drops itself with silk touch, one raw iron with a plain pickaxe,
     * more with fortune, and is as hard as iron ore.
     */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void chilledOreDrops(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The ore goes at 5 2 5 in the template.
        BlockPos pos = helper.absolutePos(new BlockPos(5, 2, 5));
        // Throws if the chilled iron ore item is no BlockItem, which fails the test.
        Block ore = ((BlockItem) chilled("iron_ore")).getBlock();
        // The ore is placed first, so the drop and hardness checks below read a real block at this
        // position.
        level.setBlock(pos, ore.defaultBlockState(), Block.UPDATE_ALL);

        // Enchantments are looked up through the level's registry access, and getOrThrow fails the
        // test if one of them is missing.
        var enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        // Three separate pickaxes keep each enchantment on its own tool, and plain gets none.
        ItemStack silk = new ItemStack(Items.IRON_PICKAXE);
        ItemStack plain = new ItemStack(Items.IRON_PICKAXE);
        ItemStack fortune = new ItemStack(Items.IRON_PICKAXE);
        silk.enchant(enchantments.getOrThrow(Enchantments.SILK_TOUCH), 1);
        fortune.enchant(enchantments.getOrThrow(Enchantments.FORTUNE), 3);

        // No entity and no block entity are passed, so only the block state and the tool decide
        // the drops.
        List<ItemStack> drops = Block.getDrops(ore.defaultBlockState(), level, pos, null, null, silk);
        // Silk touch must give exactly one stack, the ore's own item.
        helper.assertTrue(drops.size() == 1 && drops.get(0).is(ore.asItem()), "silk touch: " + drops);

        drops = Block.getDrops(ore.defaultBlockState(), level, pos, null, null, plain);
        // Without enchantments the drop must be a single stack of exactly one raw iron.
        helper.assertTrue(drops.size() == 1 && drops.get(0).is(Items.RAW_IRON) && drops.get(0).getCount() == 1,
                "plain pickaxe: " + drops);

        // 200 rolls smooth out chance. 300 means an average of 1.5 raw iron per ore; the message
        // expects about 440, which is 200 × 2.2.
        int raw = 0;
        // Each roll calls getDrops anew, so each roll can give a different count.
        for (int i = 0; i < 200; i++) {
            for (ItemStack d : Block.getDrops(ore.defaultBlockState(), level, pos, null, null, fortune)) {
                // Only raw iron is counted, and any other drop adds 0.
                raw += d.is(Items.RAW_IRON) ? d.getCount() : 0;
            }
        }
        // For example, 440 raw iron over 200 ores passes, while exactly 300 fails, since the check
        // is strictly greater.
        helper.assertTrue(raw > 300, "fortune III: " + raw + " raw iron for 200 ores (about 440 expected)");
        // Hardness is compared as the destroy speed of each default state at the same position.
        helper.assertTrue(ore.defaultBlockState().getDestroySpeed(level, pos)
                == Blocks.IRON_ORE.defaultBlockState().getDestroySpeed(level, pos), "not as hard as iron ore");
        helper.succeed();
    }

    /** Chilled materials have both a smelting and a blasting recipe. */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void chilledOresSmeltAsTheBase(GameTestHelper helper) {
        // Recipes are read from the running level's recipe manager.
        RecipeManager recipes = helper.getLevel().getRecipeManager();
        // One sample each of a raw item, a stone ore, a deepslate ore, a Create ore and a nether
        // ore.
        for (String base : new String[]{"raw_iron", "iron_ore", "deepslate_gold_ore",
                "zinc_ore", "nether_quartz_ore"}) {
            // A raw RecipeType so one loop covers both cooking types. Only that a recipe is found
            // is checked, not its result.
            for (RecipeType type : new RecipeType[]{
                    RecipeType.SMELTING,
                    RecipeType.BLASTING}) {
                // getRecipeFor looks for a recipe of the given type that matches a one-item input
                // of the chilled item.
                Optional<RecipeHolder<AbstractCookingRecipe>> found = recipes
                        .getRecipeFor(type,
                                new SingleRecipeInput(new ItemStack(chilled(base))),
                                helper.getLevel());
                // The failure message names the cooking type and the base that lack a recipe.
                helper.assertTrue(found.isPresent(), "no " + type + " recipe for chilled " + base);
            }
        }
        helper.succeed();
    }

    /** No chilled ore item is in the c:ores tag; there are 20 chilled ores and 4 chilled raws. */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void chilledOresAreNotOres(GameTestHelper helper) {
        // Only the chilled ore blocks are checked against the tag, not the chilled raws.
        for (var block : FwChilledOres.blocks()) {
            // The stack is made from the block, which gives the block's item form.
            ItemStack stack = new ItemStack(block.get());
            // Tags.Items.ORES is the c:ores item tag.
            helper.assertTrue(!stack.is(Tags.Items.ORES),
                    block.getId() + " in c:ores");
        }
        // These counts add up to the 24 recipes that chillingTakesFrosiumOnly expects.
        helper.assertTrue(FwChilledOres.blocks().size() == 20
                && FwChilledOres.raws().size() == 4, "20 ores and 4 raws");
        helper.succeed();
    }
}
