// Stand-in for Minecraft's Blocks (only what Lorvevia calls).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/** The vanilla blocks Lorvevia names; loading this class registers them. */
public final class Blocks {
    private Blocks() {}

    /**
     * A plain Block in this stub, so its shape is the full cube BlockBehaviour gives by default;
     * Minecraft's air is an AirBlock with an empty shape.
     */
    public static final Block AIR = register("air", new Block(Properties.of().air().replaceable().noOcclusion()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5f, 6.0f).requiresCorrectToolForDrops()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0f, 3.0f).sound(SoundType.WOOD)));
    public static final Block GLOWSTONE = register("glowstone", new Block(Properties.of().strength(0.3f).lightLevel(s -> 15)));
    /**
     * No friction or random ticks are set here, unlike Minecraft's ice, which is slippery and
     * randomly ticking.
     */
    public static final Block ICE = register("ice", new IceBlock(Properties.of().strength(0.5f).noOcclusion()));
    public static final Block SNOW = register("snow", new SnowLayerBlock(Properties.of().strength(0.1f).replaceable().noOcclusion()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().strength(0.2f)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().replaceable().noOcclusion().strength(100.0f)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5f).sound(SoundType.WOOD)));
    public static final Block HOPPER = register("hopper", new HopperBlock(Properties.of().strength(3.0f, 4.8f).noOcclusion()));
    public static final Block OAK_SIGN = register("oak_sign", new StandingSignBlock(Properties.of().strength(1.0f).noOcclusion().sound(SoundType.WOOD)));

    public static final Block COAL_ORE = ore("coal_ore", UniformInt.of(0, 2), false);
    public static final Block DEEPSLATE_COAL_ORE = ore("deepslate_coal_ore", UniformInt.of(0, 2), true);
    public static final Block IRON_ORE = ore("iron_ore", ConstantInt.of(0), false);
    public static final Block DEEPSLATE_IRON_ORE = ore("deepslate_iron_ore", ConstantInt.of(0), true);
    public static final Block COPPER_ORE = ore("copper_ore", ConstantInt.of(0), false);
    public static final Block DEEPSLATE_COPPER_ORE = ore("deepslate_copper_ore", ConstantInt.of(0), true);
    public static final Block GOLD_ORE = ore("gold_ore", ConstantInt.of(0), false);
    public static final Block DEEPSLATE_GOLD_ORE = ore("deepslate_gold_ore", ConstantInt.of(0), true);
    /**
     * A plain ore here; Minecraft's redstone ore is a RedStoneOreBlock that lights up when
     * touched.
     */
    public static final Block REDSTONE_ORE = ore("redstone_ore", UniformInt.of(1, 5), false);
    public static final Block DEEPSLATE_REDSTONE_ORE = ore("deepslate_redstone_ore", UniformInt.of(1, 5), true);
    public static final Block LAPIS_ORE = ore("lapis_ore", UniformInt.of(2, 5), false);
    public static final Block DEEPSLATE_LAPIS_ORE = ore("deepslate_lapis_ore", UniformInt.of(2, 5), true);
    public static final Block DIAMOND_ORE = ore("diamond_ore", UniformInt.of(3, 7), false);
    public static final Block DEEPSLATE_DIAMOND_ORE = ore("deepslate_diamond_ore", UniformInt.of(3, 7), true);
    public static final Block EMERALD_ORE = ore("emerald_ore", UniformInt.of(3, 7), false);
    public static final Block DEEPSLATE_EMERALD_ORE = ore("deepslate_emerald_ore", UniformInt.of(3, 7), true);
    public static final Block NETHER_GOLD_ORE = ore("nether_gold_ore", UniformInt.of(0, 1), false);
    public static final Block NETHER_QUARTZ_ORE = ore("nether_quartz_ore", UniformInt.of(2, 5), false);

    /** An ore: stone-hard, deepslate ores harder. */
    private static Block ore(String name, IntProvider xp, boolean deepslate) {
        Properties p = Properties.of().requiresCorrectToolForDrops().strength(deepslate ? 4.5f : 3.0f, 3.0f);
        return register(name, new DropExperienceBlock(xp, p));
    }

    private static <T extends Block> T register(String name, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
