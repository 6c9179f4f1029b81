// Stand-in for Minecraft's Fluids (only what Lorvevia calls).
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.fluids.FluidType;

/** The vanilla fluids; loading this class registers them. */
public final class Fluids {
    private Fluids() {}

    private static final FluidType EMPTY_TYPE = new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.air"));
    private static final FluidType WATER_TYPE = new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.water"));
    /**
     * Each type sets only its description id; NeoForge's lava type also sets values such as light
     * level, density, viscosity and temperature, which are not set here.
     */
    private static final FluidType LAVA_TYPE = new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.lava"));

    public static final Fluid EMPTY = register("empty", new Empty());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new Vanilla(WATER_TYPE, false, "water"));
    public static final FlowingFluid WATER = register("water", new Vanilla(WATER_TYPE, true, "water"));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new Vanilla(LAVA_TYPE, false, "lava"));
    public static final FlowingFluid LAVA = register("lava", new Vanilla(LAVA_TYPE, true, "lava"));

    private static <T extends Fluid> T register(String name, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(name), fluid);
    }

    private static final class Empty extends Fluid {
        @Override public boolean isSource(FluidState state) { return false; }
        @Override public FluidType getFluidType() { return EMPTY_TYPE; }
        @Override public Item getBucket() { return Items.AIR; }
    }

    /** Water or lava, still or flowing. */
    private static final class Vanilla extends FlowingFluid {
        private final FluidType type;
        private final boolean source;
        private final String kind;

        Vanilla(FluidType type, boolean source, String kind) {
            this.type = type;
            this.source = source;
            this.kind = kind;
        }

        @Override public boolean isSource(FluidState state) { return source; }
        @Override public FluidType getFluidType() { return type; }
        // The stand-in has no water or lava bucket items.
        @Override public Item getBucket() { return Items.AIR; }
        @Override public Fluid getSource() { return kind.equals("water") ? WATER : LAVA; }
        @Override public Fluid getFlowing() { return kind.equals("water") ? FLOWING_WATER : FLOWING_LAVA; }
    }
}
