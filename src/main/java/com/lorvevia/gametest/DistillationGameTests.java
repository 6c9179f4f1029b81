/*
 * Three game tests for the distillation tower. The first finds the Frosium recipe among
 * DistillingRecipe.all and checks its flags, input order and result. The second builds a two-high
 * tower, waits ten ticks and probes its west face with mostly simulated fills and inserts. These
 * show that only recipe inputs are accepted, with one real water fill changing what else is
 * accepted. The third saves a tower and rewrites the tag into the old key layout. It loads the tag
 * into a detached block entity and checks the amounts and the recipe, then saves and loads once
 * more to show the new keys carry the same amounts.
 */
package com.lorvevia.gametest;

import com.lorvevia.FwCaps;
import com.lorvevia.content.column.Distillation;
import com.lorvevia.content.column.DistillingRecipe;
import com.lorvevia.content.column.TowerBlock;
import com.lorvevia.content.column.TowerBlockEntity;
import com.lorvevia.platform.Mc;
import com.lorvevia.registry.FwFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Frosium is a distillation recipe, and a tower saved in the old layout still loads.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class DistillationGameTests {

    /**
     * Template all three tests build in.
     */
    private static final String SMALL = "empty_16x10x16";

    private DistillationGameTests() {}

    /**
     * No timeoutTicks is given, so the annotation's default applies. The test does not wait on any
     * tick.
     */
    @GameTest(template = SMALL)
    public static void theFrosiumRecipeIsAFile(GameTestHelper helper) {
        // Every distilling recipe the level knows. Its size goes into the failure message when
        // Frosium is absent.
        var all = DistillingRecipe.all(helper.getLevel());
        // A missing recipe becomes null, and the next assertion fails before any field is read.
        Distillation frosium = all.stream().filter(r -> r.id.equals(Distillation.FROSIUM)).findFirst().orElse(null);
        helper.assertTrue(frosium != null, "no " + Distillation.FROSIUM + " among " + all.size() + " recipes");
        // Frosium needs both the energy and ice flags and exactly two fluid inputs.
        helper.assertTrue(frosium.energy && frosium.ice && frosium.inputs.size() == 2,
                "energy " + frosium.energy + " ice " + frosium.ice + " inputs " + frosium.inputs.size());
        // Order matters: cold gas comes first and water sits at index 1.
        helper.assertTrue(frosium.takes(FwFluids.gas()) && frosium.index(Fluids.WATER) == 1, "inputs: cold gas then water");
        // The result is compared by fluid with isSame, so the amount it makes is not checked here.
        helper.assertTrue(frosium.result.isSame(FwFluids.frosium()), "makes " + frosium.result);
        helper.succeed();
    }

    /**
     * Probes only simulate, so the tower's contents change only where EXECUTE is passed.
     */
    private static final IFluidHandler.FluidAction SIM = IFluidHandler.FluidAction.SIMULATE;

    /** The tower takes only fluids and items that can go into a recipe: no Frosium or lava, but water, then gas and ice. */
    @GameTest(template = SMALL, timeoutTicks = 60)
    public static void itTakesOnlyWhatMakesARecipe(GameTestHelper helper) {
        var level = helper.getLevel();
        // The tower's base is at offset (4,1,4), and every probe in this test goes through its
        // west face.
        BlockPos c = helper.absolutePos(new BlockPos(4, 1, 4));
        // Height 2 builds the two-high tower that the delayed checks expect.
        TowerGameTests.tower(level, c, 2);

        // The checks wait ten ticks after the two-high tower is built.
        helper.runAfterDelay(10, () -> {
            // The handler is fetched once, so every probe before and after the water fill goes
            // through this same reference.
            IFluidHandler h = FwCaps.fluidAt(level, c, Direction.WEST);
            // An empty tower refuses Frosium, the product, and lava, which is in no recipe.
            helper.assertTrue(h.fill(new FluidStack(FwFluids.frosium(), 1000), SIM) == 0, "empty: took Frosium");
            // Lava is offered at the same 1000 as Frosium, so the refusal does not come from the
            // amount.
            helper.assertTrue(h.fill(new FluidStack(Fluids.LAVA, 1000), SIM) == 0, "empty: took lava");
            // This is the only real fill, and it leaves 1000 of water for the checks after it.
            helper.assertTrue(h.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE) == 1000,
                    "empty: refused water");

            // With water in, an offer of 20000 gas is cut to 8000.
            helper.assertTrue(h.fill(FwFluids.gas(20000), SIM) == 8000,
                    "with water: gas " + h.fill(FwFluids.gas(20000), SIM));
            // Frosium is refused again with water inside, so adding an input does not open the
            // tank to the product.
            helper.assertTrue(h.fill(new FluidStack(FwFluids.frosium(), 1000), SIM) == 0, "with water: took Frosium");

            // with water in, packed ice is taken as well
            var items = FwCaps.itemsAt(level, c, Direction.WEST);
            // true simulates the insert. An empty remainder means the whole stack of one would be
            // taken.
            helper.assertTrue(items.insertItem(0, new ItemStack(Items.PACKED_ICE), true).isEmpty(),
                    "with water: refused ice");

            // The tower is read straight from its block entity to confirm that no simulated call
            // changed the contents.
            TowerBlockEntity tower = TowerBlock.at(level, c);
            // One entry of 1000 water shows the simulated gas, Frosium and ice left nothing
            // behind.
            helper.assertTrue(tower.contents().size() == 1 && tower.water() == 1000, "contents " + tower.contents());
            helper.succeed();
        });
    }

    /**
     * A save in the old layout (Gas, Water, Air) loads with its contents and the Frosium recipe, and saves again in the new layout.
     */
    @GameTest(template = SMALL, timeoutTicks = 60)
    public static void anOldTowerLoads(GameTestHelper helper) {
        var level = helper.getLevel();
        // The base position and height are the same as in the test above, so the saved tag holds a
        // formed two-high tower.
        BlockPos c = helper.absolutePos(new BlockPos(4, 1, 4));
        TowerGameTests.tower(level, c, 2);

        helper.runAfterDelay(10, () -> {
            // The live tower is only a source for a current tag and for its block state. The test
            // never changes it.
            TowerBlockEntity tower = TowerBlock.at(level, c);
            // turn a current save into the old layout
            CompoundTag tag = Mc.saveBlockEntity(tower, level);
            // The new keys are stripped first so the load can only go through the old ones.
            for (String key : new String[] {"Inputs", "OutputFluid", "Output", "OutputRemainder", "Recipe"}) {
                // Removing a key that is not in the tag does nothing, so the loop works whichever
                // of these keys the save held.
                tag.remove(key);
            }
            // Gas is written as 3000 with a GasCredit of 0.5. Only the whole 3000 is asserted
            // after loading.
            tag.putInt("Gas", 3000);
            tag.putDouble("GasCredit", 0.5);
            tag.putInt("Water", 2000);
            // In the old layout, Air holds what loads as Frosium: 500 here, read back as frosium()
            // == 500.
            tag.putInt("Air", 500);
            // AirRemainder is written as an old save would hold it, but no check reads it back.
            tag.putDouble("AirRemainder", 0.25);

            // The tag is loaded at the same position with the tower's own state. The cast assumes
            // the result is a TowerBlockEntity.
            TowerBlockEntity old = (TowerBlockEntity) Mc.loadBlockEntity(c, tower.getBlockState(), tag, level);
            // The loaded copy is separate from the tower in the world, and it gets the level
            // before its recipe is read.
            old.setLevel(level);
            // The amounts must come back as written: 3000 gas, 2000 water and 500 Frosium.
            helper.assertTrue(old.gas() == 3000 && old.water() == 2000 && old.frosium() == 500,
                    "gas " + old.gas() + " water " + old.water() + " Frosium " + old.frosium());
            // The Recipe key was stripped above, so a Frosium recipe here had to be worked out
            // from the old fields.
            helper.assertTrue(old.recipe() != null && old.recipe().id.equals(Distillation.FROSIUM),
                    "recipe " + (old.recipe() == null ? "none" : old.recipe().id));

            // saved again, it uses the new keys and keeps its contents
            CompoundTag again = Mc.saveBlockEntity(old, level);
            // One save round-trip is enough to drop the old Gas key in favour of Inputs.
            helper.assertTrue(!again.contains("Gas") && again.contains("Inputs"), "saved with the old keys");
            // The second load skips setLevel, so only the amounts are checked on it, not the
            // recipe.
            TowerBlockEntity back = (TowerBlockEntity) Mc.loadBlockEntity(c, tower.getBlockState(), again, level);
            // The same 3000, 2000 and 500 as before, now read through the new keys.
            helper.assertTrue(back.gas() == 3000 && back.water() == 2000 && back.frosium() == 500,
                    "again: gas " + back.gas() + " water " + back.water() + " Frosium " + back.frosium());
            helper.succeed();
        });
    }
}
