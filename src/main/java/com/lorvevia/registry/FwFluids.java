package com.lorvevia.registry;

import com.lorvevia.Lorvevia;
import com.lorvevia.content.reservoir.FrosiumBlock;
import com.lorvevia.energy.Energy;
import com.lorvevia.platform.Mc;
import com.simibubi.create.content.fluids.VirtualFluid;
import com.tterrag.registrate.util.entry.FluidEntry;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * Fluids. Two live here: the cold gas (a {@link VirtualFluid}, drawn with the vanilla
 * water textures and a tint) and Frosium, a regular flowing fluid with its own
 * textures, source block and bucket.
 */
public final class FwFluids {
    private FwFluids() {}

    /** ARGB tint of the cold gas. */
    public static final int GAS_TINT = 0xC8BFEFFF;

    /** Frosium's tint: plain white, so its textures show unchanged. */
    public static final int FROSIUM_TINT = 0xFFFFFFFF;

    /**
     * These must stay declared above COLD_GAS. Static fields initialize in order, so moving them
     * below would pass null textures to virtual().
     */
    private static final ResourceLocation STILL = Mc.id("minecraft", "block/water_still");
    private static final ResourceLocation FLOW = Mc.id("minecraft", "block/water_flow");

    /** The cold gas, drawn with the water textures. */
    public static final FluidEntry<VirtualFluid> COLD_GAS = virtual("cold_gas",
            GAS_TINT, 120, -500, 200);

    /**
     * Frosium, with its source block and a bucket that leaves an empty bucket behind.
     */
    public static final FluidEntry<BaseFlowingFluid.Flowing> FROSIUM = Lorvevia.REGISTRATE
            .fluid("frosium", Lorvevia.id("fluid/frosium_still"), Lorvevia.id("fluid/frosium_flow"),
                    (p, still, flow) -> fluidType(p
                            .canSwim(true)
                            .canDrown(true)
                            .canExtinguish(true)
                            .supportsBoating(true)
                            .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                            .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY),
                            still, flow, "frosium", FROSIUM_TINT, 77, 808, 300))
            .source(BaseFlowingFluid.Source::new)
            .block(FrosiumBlock::new).build()
            .bucket().properties(p -> p.stacksTo(1).craftRemainder(Items.BUCKET)).build()
            .register();

    /**
     * Virtual fluid drawn with the water textures. For the cold gas: temperature 120, density
     * -500, viscosity 200.
     */
    private static FluidEntry<VirtualFluid> virtual(String name, int windowColor,
                                                   int temperature, int density, int viscosity) {
        return virtual(name, STILL, FLOW, windowColor, temperature, density, viscosity);
    }

    private static FluidEntry<VirtualFluid> virtual(String name, ResourceLocation stillTexture,
                                                   ResourceLocation flowTexture, int windowColor,
                                                   int temperature, int density, int viscosity) {
        return Lorvevia.REGISTRATE
                .virtualFluid(name, stillTexture, flowTexture,
                        (p, still, flow) -> fluidType(p, still, flow, name, windowColor,
                                temperature, density, viscosity),
                        VirtualFluid::createSource, VirtualFluid::createFlowing)
                .register();
    }

    /**
     * Order after the name is tint, temperature, density, viscosity; Frosium passes 77, 808, 300.
     * The description id comes from the name.
     */
    private static FluidType fluidType(FluidType.Properties properties, ResourceLocation still,
                                       ResourceLocation flow, String name, int tint,
                                       int temperature, int density, int viscosity) {
        properties.temperature(temperature)
                .density(density)
                .viscosity(viscosity)
                // e.g. fluid_type.lorvevia.cold_gas
                .descriptionId("fluid_type.lorvevia." + name);
        // The anonymous subclass exists only to supply the captured textures and tint to the
        // client.
        return new FluidType(properties) {
            @Override
            public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                consumer.accept(new IClientFluidTypeExtensions() {
                    @Override
                    public ResourceLocation getStillTexture() { return still; }

                    @Override
                    public ResourceLocation getFlowingTexture() { return flow; }

                    @Override
                    public int getTintColor() { return tint; }
                });
            }
        };
    }

    /**
     * Frosium's filled bucket, looked up in the item registry by id.
     */
    public static Item frosiumBucket() {
        // BuiltInRegistries.ITEM is a defaulted registry, so an unregistered id returns air rather
        // than null.
        return BuiltInRegistries.ITEM.get(Lorvevia.id("frosium_bucket"));
    }

    /** The cold gas's source fluid. */
    public static Fluid gas() {
        return COLD_GAS.get().getSource();
    }

    /** Whether a stack is cold gas, matched on fluid identity rather than amount. */
    public static boolean isGas(FluidStack stack) {
        // isSame on a flowing fluid matches both its source and flowing forms, so either counts as
        // gas.
        return !stack.isEmpty() && stack.getFluid().isSame(gas());
    }

    /** Frosium's source fluid. */
    public static Fluid frosium() {
        return FROSIUM.get().getSource();
    }

    /**
     * Whether a stack is Frosium or a fluid in the {@code lorvevia:cold_liquid} tag.
     */
    public static boolean isLiquid(FluidStack stack) {
        // Frosium matches whether or not it is tagged. Other fluids need the cold_liquid tag.
        return isFrosium(stack) || FwTags.frostTankTakes(stack);
    }

    /** Whether a stack is Frosium. */
    public static boolean isFrosium(FluidStack stack) {
        return !stack.isEmpty() && stack.getFluid().isSame(frosium());
    }

    /**
     * The energy a fluid stack carries, via {@link Energy}; zero for anything that is
     * neither the cold gas nor a cold liquid.
     */
    public static double energy(FluidStack stack) {
        // Gas is checked first, so a gas stack is never priced as a liquid, even if it is tagged
        // cold_liquid. The amount is passed through unchanged.
        if (isGas(stack)) return Energy.ofGas(stack.getAmount());
        if (isLiquid(stack)) return Energy.ofLiquid(stack.getAmount());
        return 0;
    }

    /** A stack of the cold gas. */
    public static FluidStack gas(int amount) {
        // The amount is not checked.
        return new FluidStack(gas(), amount);
    }

    public static void init() { /* class load registers the fluids and buckets */ }
}
