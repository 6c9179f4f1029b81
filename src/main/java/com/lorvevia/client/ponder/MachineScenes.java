/*
 * Builds the Ponder scenes for the cold machines: each public method wraps the given SceneBuilder
 * in a CreateSceneBuilder, reveals sections of the scene's schematic in a timed order, and fakes
 * machine states by setting kinetic speeds and editing block entity NBT or tanks directly. The
 * numbers in the overlay texts come from FwConfig values through ColdRoomScenes.value, from Energy
 * scaling, and from recipes read off the client level's recipe manager, with fixed fallbacks when
 * a lookup throws. Shared helpers run the repeated beats: press for one Infuser press, crushOnce
 * and bonusLabel for the wheels, tankContent for the tower controller, fillTankNbt to seed tanks.
 * expanderLines and ventLines build goggles lines that GogglesDisplay shows. Every idle call
 * advances the scene clock, so the order of calls is the timeline and each scene ends with
 * markAsFinished.
 */
package com.lorvevia.client.ponder;

import com.lorvevia.FwConfig;
import com.lorvevia.content.cold.ChilledMark;
import com.lorvevia.content.cold.ColdFluid;
import com.lorvevia.content.column.TowerBlockEntity;
import com.lorvevia.content.compressor.CompressorBlockEntity;
import com.lorvevia.content.expander.ExpanderBlockEntity;
import com.lorvevia.content.infuser.CryoInfuserBlockEntity;
import com.lorvevia.content.infuser.FreezingRecipe;
import com.lorvevia.content.infuser.InfusingRecipe;
import com.lorvevia.content.ore.ChilledCrushing;
import com.lorvevia.energy.Energy;
import com.lorvevia.network.RoomInfoPayload;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwFluids;
import com.lorvevia.registry.FwItems;
import com.lorvevia.registry.FwRecipeTypes;
import com.lorvevia.room.RoomText;
import com.lorvevia.room.core.RoomStatus;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.kinetics.press.PressingBehaviour;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * The Ponder scenes for the machines: Compressor, Cryogenic Infuser, chilled
 * ores on the Crushing Wheels, the tower, Frost Tank, Expander and Cold Vent.
 * The numbers shown are read from the recipes and configs at runtime.
 */
public final class MachineScenes {
    /**
     * Only static scene methods and helpers live here, so no instance is ever made.
     */
    private MachineScenes() {
    }

    /** "%.1f" without a trailing ".0": 60.0 becomes "60". */
    private static String one(double v) {
        // Locale.ROOT keeps the decimal point a dot; under a locale that writes "60,0" the replace
        // of ".0" would not match. Worked through: 12.5 gives "12.5", 60.0 gives "60". The replace
        // hits any ".0" in the text, so 3.04 rounds to "3.0" and then prints "3".
        return String.format(Locale.ROOT, "%.1f", v).replace(".0", "");
    }

    /** Writes a tank holding the given amount of fluid under the key of the block entity NBT. */
    private static void fillTankNbt(CompoundTag nbt, String key, Fluid fluid, int amount) {
        // The capacity equals the amount, so the filled tank is exactly full. The floor of 1 keeps
        // a zero amount from making a tank with no capacity; with amount 0 the result is an empty
        // tank of size 1.
        FluidTank tank = new FluidTank(Math.max(1, amount));
        tank.fill(new FluidStack(fluid, amount), IFluidHandler.FluidAction.EXECUTE);
        // Serialising needs the client level's registry access, so this only works while a client
        // level is loaded.
        nbt.put(key, tank.writeToNBT(Minecraft.getInstance().level.registryAccess(), new CompoundTag()));
    }

    /** The gas amount of the infusing recipe for the input, or -1 if none is found. */
    private static int gasFor(ItemStack input) {
        // A ClientLevel that is null, or any other RuntimeException during the lookup, lands in
        // the catch and yields -1, which then appears as is in the overlay text.
        try {
            ClientLevel level = Minecraft.getInstance().level;
            // The search walks every infusing recipe and stops at the first one whose first
            // ingredient accepts the stack, so when several recipes match, the recipe manager's
            // order decides.
            for (var holder : level.getRecipeManager().getAllRecipesFor(FwRecipeTypes.INFUSING.<SingleRecipeInput, InfusingRecipe>getType())) {
                InfusingRecipe recipe = holder.value();
                // Only ingredient 0 is tested. A recipe with an empty ingredient list makes get(0)
                // throw, and that ends the whole search with -1.
                if (recipe.getIngredients().get(0).test(input)) {
                    return recipe.gasAmount();
                }
            }
        } catch (RuntimeException e) {
            // no recipe to read: -1 is shown instead
        }
        return -1;
    }

    /**
     * Compressor scene: a driven Compressor with a seeded gas buffer, then its stress mark set by
     * a scroll, with the stress range and gas rate read from config.
     */
    public static void compressor(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("compressor", "From Stress to Cold Gas");
        scene.configureBasePlate(0, 0, 5);

        BlockPos compressor = util.grid().at(2, 1, 2);
        // The shafts at z 3 and 4 plus the compressor itself, so that setting the speed on this
        // selection spins the machine along with its drive.
        Selection drive = util.select().fromTo(2, 1, 3, 2, 1, 4)
                .add(util.select().position(compressor));

        scene.showBasePlate();
        scene.idle(10);
        scene.world().showSection(util.select().fromTo(0, 1, 0, 4, 2, 4), Direction.DOWN);
        scene.idle(15);

        // The gas tank starts at its configured buffer, and the pipe change is propagated
        // afterwards so the attached pipes pick up the new contents. Without that second step the
        // pipes would show nothing flowing.
        scene.world().modifyBlockEntityNBT(util.select().position(compressor), CompressorBlockEntity.class,
                nbt -> fillTankNbt(nbt, "Gas", FwFluids.gas(),
                        ColdRoomScenes.value(FwConfig.COMPRESSOR_BUFFER)));
        scene.world().setKineticSpeed(drive, 64);
        scene.world().propagatePipeChange(compressor);
        scene.idle(10);
        scene.overlay()
                .showText(90)
                .text("The Compressor turns rotation into cold gas, which leaves through its front. "
                        + "It needs at least %1$s RPM.", ColdRoomScenes.value(FwConfig.COMPRESSOR_MIN_RPM))
                .pointAt(util.vector().blockSurface(compressor, Direction.WEST))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);

        int min = ColdRoomScenes.value(FwConfig.STRESS_MIN);
        int max = ColdRoomScenes.value(FwConfig.STRESS_MAX);
        int step = ColdRoomScenes.value(FwConfig.STRESS_STEP);
        // The scene setting is four times the default, floored to a multiple of the step and
        // capped at the maximum. Worked through with default 5, step 3 and max 64: 20 / 3 = 6 by
        // integer division, times 3 is 18, and min(64, 18) = 18.
        int setting = Math.min(max, ColdRoomScenes.value(FwConfig.STRESS_DEFAULT) * 4 / step * step);
        scene.overlay().showControls(util.vector().topOf(compressor), Pointing.DOWN, 60).scroll();
        scene.idle(20);
        // Writing ScrollValue right after the scroll icon appears stands in for a player turning
        // the mark.
        scene.world().modifyBlockEntityNBT(util.select().position(compressor), CompressorBlockEntity.class,
                nbt -> nbt.putInt("ScrollValue", setting));
        // The config stress numbers are multiplied by Energy.stressScale() before Energy.su
        // formats them, so the text shows the same units as the network.
        scene.overlay()
                .showText(100)
                .text("The stress it takes is set on its mark, from %1$s to %2$s su by steps of %3$s. "
                        + "The network sees exactly that, whatever the speed.",
                        Energy.su(min * Energy.stressScale()),
                        Energy.su(max * Energy.stressScale()),
                        Energy.su(step * Energy.stressScale()))
                .pointAt(util.vector().topOf(compressor))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(110);

        // The gas rate uses the raw setting times GAS_PER_STRESS, while the su shown beside it is
        // scaled. Worked through: setting 32 and kGas 2.5 give 80.0, which one() prints as "80".
        double kGas = ColdRoomScenes.value(FwConfig.GAS_PER_STRESS);
        scene.overlay()
                .showText(90)
                .text("The more it takes, the more gas it makes: %1$s mB per second at %2$s su.",
                        one(setting * kGas), Energy.su(setting * Energy.stressScale()))
                .pointAt(util.vector().centerOf(1, 1, 1).add(0.5, 0, 0))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);
        scene.markAsFinished();
    }

    /**
     * Infuser scene: first the Infuser without gas, then with gas pressing Dried Kelp and an Iron
     * Sheet on a depot, then over a basin freezing water into Ice.
     */
    public static void infuser(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("cryo_infuser", "Infusing Cold");
        scene.configureBasePlate(0, 0, 5);
        // Zoomed out because the setup reaches up to y 6.
        scene.scaleSceneView(0.8f);

        BlockPos depot = util.grid().at(2, 1, 2);
        // Two blocks above the depot; press and the basin step both use these two positions
        // together.
        BlockPos infuser = util.grid().at(2, 3, 2);
        BlockPos compressor = util.grid().at(1, 4, 2);
        // Covers the Infuser itself at (2,3,2) and its shaft back to z 4, so one speed call drives
        // both.
        Selection drive = util.select().fromTo(2, 3, 2, 2, 3, 4);
        // The gas column from y 3 to y 6 at x 1. Only y 4 to 6 are spun a few lines below, which
        // covers the compressor and whatever sits above it.
        Selection gasSide = util.select().fromTo(1, 3, 2, 1, 6, 2);

        scene.showBasePlate();
        scene.idle(10);
        scene.world().showSection(util.select().position(depot), Direction.DOWN);
        scene.idle(5);
        // The Infuser and its drive shaft: the item waits on the depot under its head
        scene.world().showSection(drive, Direction.DOWN);
        scene.idle(10);

        ItemStack kelp = new ItemStack(Items.DRIED_KELP);
        ItemStack sheet = AllItems.IRON_SHEET.asStack();
        // The Infuser turns before any gas is present and press is not called, which shows the
        // idle state that the next text describes.
        scene.world().setKineticSpeed(drive, 64);
        scene.world().createItemOnBeltLike(depot, Direction.NORTH, kelp);
        scene.idle(10);
        scene.overlay()
                .showText(80)
                .text("Turning is not enough: without cold gas, the Infuser does not come down.")
                .pointAt(util.vector().blockSurface(infuser, Direction.WEST))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        // Cold gas arrives through the side, from a compressor
        scene.world().showSection(gasSide, Direction.DOWN);
        scene.idle(10);
        scene.world().setKineticSpeed(util.select().fromTo(1, 4, 2, 1, 6, 2), 64);
        // Both the compressor buffer and the Infuser's own gas tank are filled outright, so the
        // presses that follow do not rely on simulated flow through the pipes.
        scene.world().modifyBlockEntityNBT(util.select().position(compressor), CompressorBlockEntity.class,
                nbt -> fillTankNbt(nbt, "Gas", FwFluids.gas(),
                        ColdRoomScenes.value(FwConfig.COMPRESSOR_BUFFER)));
        scene.world().propagatePipeChange(compressor);
        scene.world().modifyBlockEntityNBT(util.select().position(infuser), CryoInfuserBlockEntity.class,
                nbt -> fillTankNbt(nbt, "Gas", FwFluids.gas(),
                        ColdRoomScenes.value(FwConfig.INFUSER_TANK_CAPACITY)));
        scene.idle(10);
        // Ticks, shown in seconds at 20 ticks a second: a dwell of 30 ticks reads "1.5", 40 reads
        // "2".
        int dwell = ColdRoomScenes.value(FwConfig.INFUSER_DWELL_TICKS);
        scene.overlay()
                .showText(110)
                .text("With rotation and cold gas (into its side), it comes down on the item below and holds it "
                        + "%1$s s: %2$s mB of gas turn Dried Kelp into Chilled Dried Kelp.",
                        one(dwell / 20.0), gasFor(kelp))
                .pointAt(util.vector().topOf(depot))
                .placeNearTarget()
                .attachKeyFrame();
        press(scene, infuser, depot, kelp, new ItemStack(FwItems.COLD_DRIED_KELP.get()), dwell);
        scene.idle(50);

        // The kelp result is cleared first, so the depot only ever holds the sheet that is about
        // to be pressed.
        scene.world().removeItemsFromBelt(depot);
        scene.world().createItemOnBeltLike(depot, Direction.NORTH, sheet);
        scene.idle(10);
        scene.overlay()
                .showText(90)
                .text("An Iron Sheet takes %1$s mB and comes out a Cold Iron Sheet.", gasFor(sheet))
                .pointAt(util.vector().topOf(depot))
                .placeNearTarget()
                .attachKeyFrame();
        press(scene, infuser, depot, sheet, new ItemStack(FwItems.COLD_IRON_SHEET.get()), dwell);
        scene.idle(60);

        // Over a basin, it freezes water into ice
        scene.world().removeItemsFromBelt(depot);
        // The basin takes the depot's position, so the Infuser two blocks above now presses into
        // the basin.
        scene.world().setBlock(depot, AllBlocks.BASIN.getDefaultState(), true);
        scene.idle(10);
        int water = freezingWater();
        // Water goes into the primary handler of the basin's first tank, which is the fluid the
        // freezing step consumes.
        scene.world().modifyBlockEntity(depot, BasinBlockEntity.class, basin -> basin.getTanks().getFirst()
                .getPrimaryHandler().fill(new FluidStack(Fluids.WATER, water), IFluidHandler.FluidAction.EXECUTE));
        scene.idle(10);
        scene.overlay()
                .showText(110)
                .text("Over a Basin, it freezes what is in it: %1$s mB of water and %2$s mB of cold gas "
                        + "make one Ice, which comes out of the basin as the press's results do.",
                        water, ColdRoomScenes.value(FwConfig.INFUSER_ICE_GAS))
                .pointAt(util.vector().blockSurface(depot, Direction.WEST))
                .placeNearTarget()
                .attachKeyFrame();
        // BASIN mode, unlike the BELT mode in press, makes the head move as it does over a basin.
        scene.world().modifyBlockEntity(infuser, CryoInfuserBlockEntity.class,
                be -> be.getPressingBehaviour().start(PressingBehaviour.Mode.BASIN));
        // The same wait as press: 15 ticks beyond the dwell.
        scene.idle(15 + dwell);
        ItemStack ice = new ItemStack(Items.ICE);
        // The recipe is not run. The result is faked by emptying the water and putting one Ice in
        // output slot 0.
        scene.world().modifyBlockEntity(depot, BasinBlockEntity.class, basin -> {
            basin.getTanks().getFirst().getPrimaryHandler().setFluid(FluidStack.EMPTY);
            basin.getOutputInventory().setStackInSlot(0, ice.copy());
        });
        scene.idle(10);
        scene.overlay().showControls(util.vector().topOf(depot), Pointing.DOWN, 40).withItem(ice);
        scene.idle(70);
        scene.markAsFinished();
    }

    /**
     * Chilled ores scene: the Infuser marks Raw Iron as chilled with Frosium, then the Crushing
     * Wheels crush it three times, first in open air, then in a room on cold gas, then on Frosium,
     * each time labelled with the bonus chance.
     */
    public static void chilledOres(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("chilled_ores", "Chilled Ores");
        scene.configureBasePlate(0, 0, 11);
        scene.scaleSceneView(0.75f);

        BlockPos depot = util.grid().at(1, 1, 3);
        // The Infuser sits on its drive shaft above the depot
        BlockPos infuser = util.grid().at(1, 3, 3);
        BlockPos controller = util.grid().at(6, 3, 3);
        // Depot, Infuser and shaft, shown and driven together
        Selection infuserPart = util.select().fromTo(1, 1, 2, 1, 3, 3);
        // Shafts from z 3 back to z 7 on each side of the controller at x 6; the room leaves holes
        // at z 6 for them.
        Selection westDrive = util.select().fromTo(5, 3, 3, 5, 3, 7);
        Selection eastDrive = util.select().fromTo(7, 3, 3, 7, 3, 7);
        // The room around the wheels, open towards the camera, with gaps for the drive shafts
        Selection room = util.select().fromTo(3, 1, 1, 9, 6, 6)
                .substract(util.select().fromTo(3, 1, 1, 9, 5, 1))
                .substract(util.select().fromTo(3, 2, 2, 9, 5, 2))
                .substract(util.select().fromTo(4, 2, 2, 8, 4, 5))
                .substract(util.select().position(5, 3, 6))
                .substract(util.select().position(7, 3, 6));
        // The vents of the room: one on cold gas, one on Frosium
        BlockPos gasVent = util.grid().at(4, 5, 5);
        BlockPos frosiumVent = util.grid().at(8, 5, 5);
        // Used by index in the texts below: 0 is the bonus in open air, 1 and 2 the bonus and
        // temperature with cold gas, 3 and 4 the same on Frosium.
        long[] p = ChilledCrushing.displayed();
        ItemStack raw = new ItemStack(Items.RAW_IRON);
        // Built from a Raw Iron stack of its own rather than from raw, so raw is not passed to
        // ChilledMark.mark.
        ItemStack chilled = ChilledMark.mark(new ItemStack(Items.RAW_IRON));
        ItemStack crushed = AllItems.CRUSHED_IRON.asStack();

        scene.showBasePlate();
        scene.idle(10);
        scene.world().showSection(infuserPart, Direction.DOWN);
        scene.idle(15);

        // The Infuser's Frosium tank starts full
        int dwell = ColdRoomScenes.value(FwConfig.INFUSER_DWELL_TICKS);
        // This scene fills the Infuser's second tank, under the "Frosium" key, not its gas tank,
        // matching the text's second tank.
        scene.world().modifyBlockEntityNBT(util.select().position(infuser), CryoInfuserBlockEntity.class,
                nbt -> fillTankNbt(nbt, "Frosium", FwFluids.frosium(),
                        ColdRoomScenes.value(FwConfig.INFUSER_FROSIUM_CAPACITY)));
        scene.world().setKineticSpeed(infuserPart, 64);
        scene.world().createItemOnBeltLike(depot, Direction.NORTH, raw);
        scene.idle(10);
        // Read once here, before the text; when no level is loaded it falls back to 100.
        int frosium = chillingFrosium();
        scene.overlay()
                .showText(110)
                .text("With %1$s mB of Frosium in its second tank, the Cryogenic Infuser chills an ore: "
                        + "Raw Iron comes out Chilled Raw Iron.", frosium)
                .pointAt(util.vector().topOf(depot))
                .placeNearTarget()
                .attachKeyFrame();
        press(scene, infuser, depot, raw, chilled, dwell);
        scene.idle(60);
        scene.world().showSection(westDrive.add(eastDrive), Direction.DOWN);
        scene.idle(15);
        // The two wheels turn in opposite directions
        scene.world().setKineticSpeed(westDrive, -64);
        scene.world().setKineticSpeed(eastDrive, 64);
        scene.idle(10);

        scene.overlay()
                .showText(100)
                .text("Create's Crushing Wheels crush it as Raw Iron, and give one more Crushed Raw Iron "
                        + "%1$s %% of the time.", p[0])
                .independent(0)
                .attachKeyFrame();
        // Each crush is followed by its label, and the colour climbs from WHITE through MEDIUM to
        // FAST as the room gets colder.
        crushOnce(scene, util, controller, chilled, crushed);
        bonusLabel(scene, util, controller, p[0], PonderPalette.WHITE);
        scene.idle(70);

        // In a cold room around the wheels, the bonus grows
        scene.world().showSection(room, Direction.DOWN);
        scene.idle(15);
        // Only the gas vent is passed here; the Frosium vent is passed on its own before the last
        // crush.
        ColdRoomScenes.vents(scene, true, gasVent);
        scene.overlay()
                .showText(100)
                .text("The colder the room the wheels are in, the more often: "
                        + "%1$s %% in a room on cold gas (%2$s \u00b0C)...", p[1], p[2])
                .independent(0)
                .attachKeyFrame();
        crushOnce(scene, util, controller, chilled, crushed);
        bonusLabel(scene, util, controller, p[1], PonderPalette.MEDIUM);
        scene.idle(70);
        ColdRoomScenes.vents(scene, true, frosiumVent);
        scene.overlay()
                .showText(100)
                .text("...and %1$s %% on Frosium (%2$s \u00b0C).", p[3], p[4])
                .independent(0)
                .attachKeyFrame();
        crushOnce(scene, util, controller, chilled, crushed);
        bonusLabel(scene, util, controller, p[3], PonderPalette.FAST);
        scene.idle(80);
        scene.markAsFinished();
    }

    /** Drops one item onto the wheels, shows it being crushed and the result below. */
    private static void crushOnce(CreateSceneBuilder scene, SceneBuildingUtil util, BlockPos controller,
            ItemStack in, ItemStack out) {
        // The item appears on top of the block above the controller, with a small upward push of
        // 0.2.
        Vec3 top = util.vector().topOf(controller.above());
        // The returned link to the entity is kept, so it can be removed once it has reached the
        // wheels.
        var entity = scene.world().createItemEntity(top, util.vector().of(0, 0.2, 0), in);
        // After 18 ticks the falling item is discarded and replaced by particles of the input item
        // just below the controller's centre: 3 per cycle for 30 cycles.
        scene.idle(18);
        scene.world().modifyEntity(entity, Entity::discard);
        scene.effects().emitParticles(util.vector().centerOf(controller).add(0, -0.2, 0),
                scene.effects().particleEmitterWithinBlockSpace(new ItemParticleOption(ParticleTypes.ITEM, in),
                        util.vector().of(0, 0, 0)), 3, 30);
        scene.idle(30);
        // The result appears 30 ticks later at the centre of the block under the controller, where
        // bonusLabel points.
        scene.world().createItemEntity(util.vector().centerOf(controller.below()),
                util.vector().of(0, 0, 0), out);
    }

    /**
     * Shows the shared "bonus" text with the percentage formatted by one(), pointing at the north
     * face of the block under the controller. A p value of 25 passes as 25.0 and prints "25".
     */
    private static void bonusLabel(CreateSceneBuilder scene, SceneBuildingUtil util, BlockPos controller,
            double percent, PonderPalette colour) {
        scene.overlay()
                .showText(70)
                .colored(colour)
                .sharedText("bonus", one(percent))
                .pointAt(util.vector().blockSurface(controller.below(), Direction.NORTH))
                .placeNearTarget();
    }

    /**
     * The Frosium amount of the infusing recipe for Raw Iron, read from the
     * recipe manager, or 100 if none is found.
     */
    private static int chillingFrosium() {
        // Uses the same infusing recipes as gasFor but returns frosiumAmount, so the first recipe
        // whose first ingredient accepts Raw Iron supplies the number. If none matches, or the
        // lookup throws, the result is 100.
        try {
            var recipes = Minecraft.getInstance().level.getRecipeManager()
                    .getAllRecipesFor(FwRecipeTypes.INFUSING.<SingleRecipeInput, InfusingRecipe>getType());
            for (var holder : recipes) {
                if (holder.value().getIngredients().get(0).test(new ItemStack(Items.RAW_IRON))) {
                    return holder.value().frosiumAmount();
                }
            }
        } catch (RuntimeException e) {
            // no recipe to read: falls back to 100
        }
        return 100;
    }

    /** Clears the belt under the funnel every 5 ticks, as if the funnel took the ice. */
    private static void iceIntoFunnel(CreateSceneBuilder scene, SceneBuildingUtil util, int ticks) {
        // The scene waits 5 ticks per pass and then empties the belt segment at (5,0,4), under the
        // funnel at (5,1,4). A span of 30 ticks runs 6 passes; one that is not a multiple of 5
        // rounds up, so 32 runs 7 passes, or 35 ticks.
        for (int t = 0; t < ticks; t += 5) {
            scene.idle(5);
            scene.world().removeItemsFromBelt(util.grid().at(5, 0, 4));
        }
    }

    /**
     * The water amount of the first freezing recipe with a fluid ingredient,
     * read from the recipe manager, or 1000 if none is found.
     */
    private static int freezingWater() {
        // Takes the first freezing recipe that has any fluid ingredient and uses the amount of its
        // first one. Item-only recipes are skipped, and an exception or no match gives 1000.
        try {
            ClientLevel level = Minecraft.getInstance().level;
            for (var holder : level.getRecipeManager().getAllRecipesFor(FwRecipeTypes.FREEZING.<RecipeInput, FreezingRecipe>getType())) {
                if (!holder.value().getFluidIngredients().isEmpty()) {
                    return holder.value().getFluidIngredients().get(0).amount();
                }
            }
        } catch (RuntimeException e) {
            // no recipe to read: falls back to 1000
        }
        return 1000;
    }

    /** One press of the Cryogenic Infuser on the item under it. */
    private static void press(CreateSceneBuilder scene, BlockPos infuser, BlockPos depot, ItemStack in,
            ItemStack out, int dwell) {
        // BELT mode makes the head press onto the item on the depot. After 15 ticks plus the
        // dwell, the item is swapped for the result and the result's icon shows for 40 ticks.
        scene.world().modifyBlockEntity(infuser, CryoInfuserBlockEntity.class,
                be -> be.getPressingBehaviour().start(PressingBehaviour.Mode.BELT));
        scene.idle(15 + dwell);
        scene.world().removeItemsFromBelt(depot);
        // UP as the insertion side, unlike the NORTH used to place the input, so the result
        // appears in place rather than sliding in from a side.
        scene.world().createItemOnBeltLike(depot, Direction.UP, out);
        scene.idle(10);
        scene.overlay().showControls(onDepot(depot), Pointing.UP, 40).withItem(out);
    }

    private static Vec3 onDepot(BlockPos pos) {
        // The block's centre raised 0.4: for (2,1,2) that is (2.5, 1.9, 2.5), near the depot's top
        // surface.
        return Vec3.atCenterOf(pos).add(0, 0.4, 0);
    }

    /**
     * Tower scene: the base, then layers of Frost Tanks that turn into column blocks, the inputs
     * of rotation, gas, water and Packed Ice, and the Frosium drawn out into a Frost Tank, with
     * the controller's contents written straight into its NBT.
     */
    public static void tower(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("cryogenic_tower", "Making Frosium");
        scene.configureBasePlate(0, 0, 8);
        scene.scaleSceneView(0.85f);

        BlockPos controller = util.grid().at(3, 1, 3);
        BlockPos tank = util.grid().at(7, 1, 3);
        BlockState frostTank = FwBlocks.RESERVOIR.get().defaultBlockState();
        // 2 x 2 x 3 = 12 positions, the twelve column blocks that the room capacity below counts.
        Selection column = util.select().fromTo(3, 2, 3, 4, 4, 4);
        Selection iceBelt = util.select().fromTo(5, 0, 4, 7, 0, 4);
        // The column first shows as plain Frost Tanks, until each layer is formed
        scene.world().setBlocks(column, frostTank, false);
        // The ice belt stays hidden as snow until its part of the scene
        scene.world().setBlocks(iceBelt, Blocks.SNOW_BLOCK.defaultBlockState(), false);

        scene.showBasePlate();
        scene.idle(10);
        scene.world().showSection(util.select().fromTo(3, 1, 3, 4, 1, 4), Direction.DOWN);
        scene.idle(15);

        scene.overlay()
                .showText(80)
                .text("The tower stands on a base of 2 x 2 Column Bases; each one takes the shape of its corner.")
                .pointAt(util.vector().blockSurface(controller, Direction.WEST))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        // Each layer shows its four tanks one by one, then turns into column blocks
        int[][] corners = {{3, 3}, {4, 3}, {3, 4}, {4, 4}};
        for (int y = 2; y <= 4; y++) {
            for (int[] c : corners) {
                scene.world().showSection(util.select().position(c[0], y, c[1]), Direction.DOWN);
                scene.idle(4);
            }
            scene.idle(8);
            scene.world().restoreBlocks(util.select().fromTo(3, y, 3, 4, y, 4));
            scene.idle(10);
        }

        scene.overlay()
                .showText(110)
                .text("Frost Tanks set 2 x 2 on the base become the column, up to %1$s layers with the base. "
                                + "Each layer handles %2$s mB of gas a second at %3$s RPM; "
                                + "each column block holds %4$s mB, the base nothing.",
                        ColdRoomScenes.value(FwConfig.TOWER_MAX_LAYERS),
                        ColdRoomScenes.value(FwConfig.TOWER_GAS_PER_LAYER),
                        ColdRoomScenes.value(FwConfig.TOWER_REFERENCE_RPM),
                        ColdRoomScenes.value(FwConfig.TOWER_CAPACITY_PER_BLOCK))
                .pointAt(util.vector().blockSurface(util.grid().at(3, 3, 3), Direction.WEST))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(120);

        Selection rotation = util.select().fromTo(1, 1, 4, 2, 1, 4);
        Selection gas = util.select().fromTo(0, 1, 2, 3, 1, 2);
        Selection water = util.select().fromTo(2, 1, 5, 3, 1, 7);
        scene.world().showSection(rotation, Direction.EAST);
        scene.world().showSection(gas, Direction.SOUTH);
        scene.world().showSection(water, Direction.NORTH);
        scene.idle(15);
        // The rotation shaft runs at the reference RPM, so the per-layer rate in the text matches
        // what is shown; the gas line and the water line get their own speeds.
        scene.world().setKineticSpeed(rotation, ColdRoomScenes.value(FwConfig.TOWER_REFERENCE_RPM));
        scene.world().setKineticSpeed(util.select().fromTo(0, 1, 2, 2, 1, 2), 64);
        scene.world().setKineticSpeed(util.select().fromTo(2, 1, 6, 3, 1, 7), 32);

        scene.overlay()
                .showText(100)
                .text("In: rotation on a side of the base, cold gas and water through pipes on the base "
                        + "(pumped: the tower pulls nothing).")
                .pointAt(util.vector().blockSurface(util.grid().at(2, 1, 4), Direction.NORTH))
                .placeNearTarget()
                .attachKeyFrame();

        // The twelve column blocks fill up with gas and water in steps
        int room = 12 * ColdRoomScenes.value(FwConfig.TOWER_CAPACITY_PER_BLOCK);
        double gasShare = ColdRoomScenes.value(FwConfig.TOWER_GAS_SHARE);
        int gasFull = (int) (room * gasShare * 0.7);
        int waterFull = (int) (room * (1.0 - gasShare) * 0.6);
        // Twenty steps of 5 ticks fill linearly; at step 10 the controller holds 2100 gas and 1800
        // water.
        for (int i = 1; i <= 20; i++) {
            tankContent(scene, util, controller, gasFull * i / 20, waterFull * i / 20, 0);
            scene.idle(5);
        }
        scene.idle(10);
        // The camera turns a quarter to face the funnel side and is turned back by -90 after the
        // ice part, so the Frosium outlet is seen from the start angle.
        scene.rotateCameraY(90);
        scene.idle(20);

        // Packed Ice rides a belt into the funnel on a side of the base
        BlockPos funnel = util.grid().at(5, 1, 4);
        // Puts the schematic's belt back in place of the snow placeholders.
        scene.world().restoreBlocks(iceBelt);
        scene.world().showSection(util.select().position(funnel), Direction.DOWN);
        scene.idle(15);
        scene.world().setKineticSpeed(iceBelt, 32);
        // Three Packed Ice go on at the far end (7,0,4) and ride toward the funnel at x 5. The
        // text shows only with the first one, and each item is followed by 30 ticks of clearing,
        // then 60 more once all three are in.
        for (int i = 0; i < 3; i++) {
            scene.world().createItemOnBelt(util.grid().at(7, 0, 4), Direction.EAST, new ItemStack(Items.PACKED_ICE));
            if (i == 0) {
                scene.overlay()
                        .showText(110)
                        .text("The tower also needs ice, the matter its Frosium is made of: through a side of the "
                                        + "base, by funnel or mechanical arm. A Packed Ice gives %1$s mB; "
                                        + "plain Ice counts for a ninth, Blue Ice for nine.",
                                ColdRoomScenes.value(FwConfig.TOWER_FROSIUM_PER_ICE))
                        .pointAt(util.vector().blockSurface(funnel, Direction.EAST))
                        .placeNearTarget()
                        .attachKeyFrame();
            }
            iceIntoFunnel(scene, util, 30);
        }
        iceIntoFunnel(scene, util, 60);
        scene.overlay()
                .showText(80)
                .text("Without ice, the tower stops (nothing breaks); its goggles say so, with the ice left.")
                .pointAt(util.vector().blockSurface(controller, Direction.WEST))
                .placeNearTarget();
        scene.idle(90);
        scene.rotateCameraY(-90);
        scene.idle(20);

        // The Frosium leaves from the side of the base: a pump draws it into a Frost Tank
        Selection out = util.select().fromTo(5, 1, 3, 7, 2, 3);
        scene.world().showSection(out, Direction.WEST);
        scene.idle(15);
        scene.world().setKineticSpeed(util.select().fromTo(5, 2, 3, 6, 2, 3), 32);
        scene.world().setKineticSpeed(util.select().position(5, 1, 3), -32);
        // With a room of 12000, frosiumMax is 2400. Over 20 steps, gas and water fall by 1/60 of
        // full each step, ending at two thirds: 4200 becomes 2800. The Frosium rises to its
        // maximum by step 10 and then holds.
        int frosiumMax = room / 5;
        int capacity = ColdRoomScenes.value(FwConfig.RESERVOIR_CAPACITY);
        for (int i = 1; i <= 20; i++) {
            tankContent(scene, util, controller,
                    gasFull - gasFull * i / 60, waterFull - waterFull * i / 60,
                    frosiumMax * Math.min(i, 10) / 10);
            // From step 7 through 20, fourteen fills of capacity / 14 go into the tank, about one
            // block's capacity in all, with the remainder of the integer division left empty.
            if (i > 6) {
                scene.world().modifyBlockEntity(tank, FluidTankBlockEntity.class,
                        t -> t.getTankInventory().fill(new FluidStack(FwFluids.frosium(), capacity / 14),
                                IFluidHandler.FluidAction.EXECUTE));
            }
            // The text appears at step 6, the last step before the first fill.
            if (i == 6) {
                scene.overlay()
                        .showText(110)
                        .text("Out: Frosium, drawn from the base by a pump, into a Frost Tank.")
                        .pointAt(util.vector().topOf(tank))
                        .placeNearTarget()
                        .attachKeyFrame();
            }
            scene.idle(6);
        }
        scene.idle(60);
        scene.markAsFinished();
    }

    /** Sets the gas, water and Frosium held by the tower controller. */
    private static void tankContent(CreateSceneBuilder scene, SceneBuildingUtil util, BlockPos controller,
            int gas, int water, int frosium) {
        // Each call overwrites all four keys, so the values passed are the controller's whole
        // state, not increments; the output fluid is always set to "lorvevia:frosium".
        scene.world().modifyBlockEntityNBT(util.select().position(controller), TowerBlockEntity.class,
                nbt -> {
                    nbt.putInt("Gas", gas);
                    nbt.putInt("Water", water);
                    nbt.putString("OutputFluid", "lorvevia:frosium");
                    nbt.putInt("Output", frosium);
                });
    }

    /**
     * Frost Tank scene: a two-high tank fills with Frosium, then a water bucket use is shown with
     * a red outline.
     */
    public static void frostTank(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("frost_tank", "The Frost Tank");
        scene.configureBasePlate(0, 0, 5);

        BlockPos tank = util.grid().at(2, 1, 2);

        scene.showBasePlate();
        scene.idle(10);
        scene.world().showSection(util.select().fromTo(2, 1, 2, 2, 2, 2), Direction.DOWN);
        scene.idle(15);

        int perBlock = ColdRoomScenes.value(FwConfig.RESERVOIR_CAPACITY);
        // The tank is two blocks high, y 1 and y 2, hence twice the per-block capacity.
        int total = 2 * perBlock;
        scene.overlay()
                .showText(90)
                .text("The Frost Tank holds cold liquids: Frosium, and any liquid tagged lorvevia:cold_liquid. "
                                + "%1$s mB a block, %2$s here.", perBlock, total)
                .pointAt(util.vector().blockSurface(util.grid().at(2, 2, 2), Direction.WEST))
                .placeNearTarget()
                .attachKeyFrame();
        // Twenty fills of total / 20: with 8000 mB a block, that is 800 mB each, ending full at
        // 16000. If total does not divide by 20, the remainder stays empty.
        for (int i = 1; i <= 20; i++) {
            scene.world().modifyBlockEntity(tank, FluidTankBlockEntity.class,
                    t -> t.getTankInventory().fill(new FluidStack(FwFluids.frosium(), total / 20),
                            IFluidHandler.FluidAction.EXECUTE));
            scene.idle(5);
        }
        scene.idle(10);
        // Only icons and an outline are shown; the world is not changed, so the refusal is shown,
        // not simulated.
        scene.overlay()
                .showControls(util.vector().blockSurface(util.grid().at(2, 2, 2), Direction.NORTH), Pointing.RIGHT, 60)
                .rightClick()
                .withItem(new ItemStack(Items.WATER_BUCKET));
        scene.overlay().showOutline(PonderPalette.RED, "refused", util.select().fromTo(2, 1, 2, 2, 2, 2), 60);
        scene.idle(10);
        scene.overlay()
                .showText(90)
                .text("Any other fluid stays out. Create's Fluid Tanks, for their part, refuse Frosium.")
                .pointAt(util.vector().topOf(util.grid().at(2, 2, 2)))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);
        scene.markAsFinished();
    }

    /**
     * Expander scene: Frosium pumped into the Expander, the capacity it adds to a crank-driven
     * network, and then a 50 % share setting, with goggles lines kept in step with the text.
     */
    public static void expander(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("expander", "Giving Rotation Back");
        scene.configureBasePlate(0, 0, 5);

        BlockPos expander = util.grid().at(2, 1, 2);
        BlockPos pump = util.grid().at(3, 1, 2);
        // The network the Expander adds capacity to, already turned by a Hand Crank
        Selection network = util.select().fromTo(2, 1, 0, 2, 1, 2);
        // The drive of the pump that feeds Frosium into the Expander
        Selection pumpDrive = util.select().fromTo(3, 2, 2, 4, 2, 2);

        scene.showBasePlate();
        scene.idle(10);
        scene.world().showSection(util.select().fromTo(0, 1, 0, 4, 2, 4), Direction.DOWN);
        scene.idle(15);

        // The power is the Frosium rate over the liquid per energy unit; the gas
        // per stress unit is the compressor's
        double rate = ColdRoomScenes.value(FwConfig.EXPANDER_LIQUID_RATE);
        double kLiquid = ColdRoomScenes.value(FwConfig.LIQUID_PER_ENERGY);
        double kGas = ColdRoomScenes.value(FwConfig.GAS_PER_STRESS) / Energy.stressScale();
        double power = rate / kLiquid * Energy.stressScale();
        scene.world().setKineticSpeed(pumpDrive, 32);
        // The pump turns opposite to its drive, and the pipe change is propagated from the pump so
        // the pipes show the Frosium flow.
        scene.world().setKineticSpeed(util.select().position(pump), -32);
        scene.world().propagatePipeChange(pump);
        scene.world().setKineticSpeed(network, 32);
        scene.overlay()
                .showText(90)
                .text("The Expander takes Frosium in at its back: %1$s mB a second. The cold gas leaves at its front.",
                        one(rate))
                .pointAt(util.vector().topOf(pump))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);

        // Goggles lines with the whole share given as rotation
        GogglesDisplay goggles = new GogglesDisplay(0, 0, 0, 0);
        // The line supplier is given, not a fixed list, and it builds the lines for a share of
        // 100, matching the text's full capacity.
        goggles.showLines(scene, () -> expanderLines(100, power, kGas));
        scene.overlay()
                .showText(110)
                .text("It turns nothing by itself: it adds %1$s su of capacity, through the shaft across it, "
                                + "to the network that already turns (a Hand Crank here), at any speed.",
                        one(power))
                .pointAt(util.vector().topOf(util.grid().at(2, 1, 1)))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(120);

        // The scroll value and a full gas buffer go in the same NBT edit, so the state shown at 50
        // % already has gas to let out the front.
        int share = 50;
        scene.overlay().showControls(util.vector().topOf(expander), Pointing.DOWN, 60).scroll();
        scene.idle(20);
        scene.world().modifyBlockEntityNBT(util.select().position(expander), ExpanderBlockEntity.class,
                nbt -> {
                    nbt.putInt("ScrollValue", share);
                    fillTankNbt(nbt, "Gas", FwFluids.gas(),
                            ColdRoomScenes.value(FwConfig.EXPANDER_BUFFER));
                });
        scene.world().propagatePipeChange(expander);
        // The goggles switch to the 50 % lines at the same moment as the text below.
        goggles.setLines(scene, () -> expanderLines(share, power, kGas));
        // Worked through with power 100 and share 50: 0.5 × 100 = 50 su, and the gas is 0.5 × 100
        // × kGas, so 100 mB a second for a kGas of 2. The doubled %% prints a single percent sign.
        scene.overlay()
                .showText(110)
                .text("The share given as rotation is set on it, 0 to 100 %%; the rest leaves the front "
                                + "as cold gas: %1$s su and %2$s mB a second at %3$s %%.",
                        one(share / 100.0 * power),
                        one((1.0 - share / 100.0) * power * kGas), share)
                .pointAt(util.vector().blockSurface(util.grid().at(1, 1, 2), Direction.NORTH))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(120);
        scene.markAsFinished();
    }

    /**
     * Lines in Create's generator goggles form followed by the Expander's own section. The
     * capacity is the share of the power, shown once through one() and once rounded to a whole
     * number in the split line, where the gas is shown to one decimal.
     */
    private static java.util.List<MutableComponent> expanderLines(int share, double power, double kGas) {
        double capacity = share / 100.0 * power;
        java.util.List<MutableComponent> lines = new ArrayList<>();
        lines.add(Component.translatable("create.gui.goggles.generator_stats"));
        lines.add(Component.translatable("create.tooltip.capacityProvided").withStyle(ChatFormatting.GRAY));
        lines.add(Component.literal(" ")
                .append(Component.literal(one(capacity) + " ")
                        .append(Component.translatable("create.generic.unit.stress"))
                        .withStyle(ChatFormatting.AQUA))
                .append(" ")
                .append(Component.translatable("create.gui.goggles.at_current_speed")
                        .withStyle(ChatFormatting.DARK_GRAY)));
        lines.add(Component.translatable("lorvevia.goggles.expander"));
        lines.add(Component.literal(" ")
                .append(Component.translatable("lorvevia.goggles.expander.running")
                        .withStyle(ChatFormatting.AQUA)));
        lines.add(Component.literal(" ")
                .append(Component.translatable("lorvevia.goggles.expander.split",
                        share, String.format(Locale.ROOT, "%.0f", capacity),
                        String.format(Locale.ROOT, "%.1f", (1.0 - share / 100.0) * power * kGas))
                        .withStyle(ChatFormatting.GRAY)));
        return lines;
    }

    public static void vent(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("cold_vent", "The Cold Vent");
        scene.configureBasePlate(0, 0, 7);

        // A closed room with the vent in its wall
        BlockPos vent = util.grid().at(3, 2, 5);
        // A 5 x 3 x 5 box with a window cut in its front wall at z 1 and its inside hollowed out:
        // x 2 to 4, y 2 to 3, z 2 to 4.
        Selection room = util.select().fromTo(1, 1, 1, 5, 3, 5)
                .substract(util.select().fromTo(2, 2, 1, 4, 3, 1))
                .substract(util.select().fromTo(2, 2, 2, 4, 3, 4));

        scene.showBasePlate();
        scene.idle(10);
        // The block at (3,2,6), just behind the vent, is shown along with the room.
        scene.world().showSection(room.add(util.select().position(3, 2, 6)), Direction.DOWN);
        scene.idle(15);

        // The hollow inside is 3 wide, 3 deep and 2 high, so 18 cells.
        int volume = 3 * 3 * 2;
        int gas = ColdRoomScenes.gas().coverage();
        int frosium = ColdRoomScenes.frosium().coverage();
        int buffer = ColdRoomScenes.value(FwConfig.VENT_BUFFER);
        ColdRoomScenes.vents(scene, true, vent);
        GogglesDisplay goggles = new GogglesDisplay(0, 0, 0, 0);
        // The goggles show the gas lines first and switch to the Frosium lines with the next text,
        // each built from the same buffer and volume.
        goggles.showLines(scene, () -> ventLines(false, gas, buffer, volume));
        scene.overlay()
                .showText(90)
                .text("When cold air comes out, the vent is on: it cools the closed room it blows into.")
                .pointAt(util.vector().blockSurface(vent, Direction.NORTH))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);

        goggles.setLines(scene, () -> ventLines(true, frosium, buffer, volume));
        scene.overlay()
                .showText(110)
                .text("A vent covers %1$s cells with cold gas, %2$s with Frosium.", gas, frosium)
                .pointAt(util.vector().blockSurface(vent, Direction.NORTH))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);
        // Compares the Frosium coverage, the value shown last, against the 18 cells of this room.
        scene.overlay()
                .showText(100)
                .text("The room is cold when the total capacity of its vents reaches its volume: "
                        + "%1$s cells here, for %2$s.", frosium, volume)
                .pointAt(util.vector().topOf(util.grid().at(3, 1, 3)))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(110);
        scene.markAsFinished();
    }

    /** The goggles lines of a running vent in a cold room, built from a payload made up for the scene. */
    private static java.util.List<MutableComponent> ventLines(boolean frosium, int coverage, int buffer, int volume) {
        // Picks the cold fluid and its fluid's description key from the same flag, so the
        // temperature and the name in the payload always belong together.
        ColdFluid cold = frosium ? ColdRoomScenes.frosium() : ColdRoomScenes.gas();
        String fluid = (frosium ? FwFluids.frosium() : FwFluids.gas()).getFluidType().getDescriptionId();
        // A vent view filled from the buffer, the coverage, the fluid's temperature and its name;
        // the arguments without names here pass fixed values.
        var vent = new RoomInfoPayload.VentView(true, buffer, buffer, 1, false,
                coverage, cold.temperature(), fluid);
        int rpm = ColdRoomScenes.coldLimit(frosium);
        float target = cold.temperature();
        // One room with the cold fluid's temperature as its target, the given volume and coverage,
        // and COLD status, plus the gas coverage, the search cap, and the limits from
        // ColdRoomScenes.
        var room = new RoomInfoPayload.RoomView(1, target, volume, coverage, RoomStatus.COLD, 1, 1,
                ColdRoomScenes.gas().coverage(), ColdRoomScenes.value(FwConfig.ROOM_SEARCH_CAP), false,
                rpm, ColdRoomScenes.createLimit());
        // The payload sits at the origin and holds only this room. RoomText.lines turns it into
        // the lines, so the scene shows whatever that code builds for such a payload.
        return RoomText.lines(new RoomInfoPayload(BlockPos.ZERO, List.of(room), vent));
    }
}
