// Stand-in for Minecraft's Items (only what Lorvevia calls).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items Lorvevia names, and the sixteen dyes (minecraft:red_dye ...) for tinting cold walls. */
public final class Items {
    private Items() {}

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket",
            new BucketItem(Fluids.WATER, new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item BLUE_ICE = register("blue_ice", new Item(new Item.Properties()));
    public static final Item ICE = register("ice", new Item(new Item.Properties()));
    public static final Item PACKED_ICE = register("packed_ice", new Item(new Item.Properties()));
    /**
     * This and bread carry no food properties here; in Minecraft both are edible.
     */
    public static final Item DRIED_KELP = register("dried_kelp", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    public static final Item NAME_TAG = register("name_tag", new Item(new Item.Properties()));
    public static final Item RAW_IRON = register("raw_iron", new Item(new Item.Properties()));
    public static final Item RAW_COPPER = register("raw_copper", new Item(new Item.Properties()));
    public static final Item RAW_GOLD = register("raw_gold", new Item(new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item IRON_ORE = register("iron_ore", new BlockItem(Blocks.IRON_ORE, new Item.Properties()));
    /**
     * This and andesite are plain items here; Minecraft makes both block items.
     */
    public static final Item COBBLESTONE = register("cobblestone", new Item(new Item.Properties()));
    public static final Item ANDESITE = register("andesite", new Item(new Item.Properties()));
    public static final Item IRON_NUGGET = register("iron_nugget", new Item(new Item.Properties()));
    /**
     * A plain item here, without the tool tier or durability Minecraft's pickaxe has.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().stacksTo(1)));

    static {
        for (DyeColor color : DyeColor.values()) {
            register(color.getName() + "_dye", new DyeItem(color, new Item.Properties()));
        }
        // The items of the vanilla ores and what they smelt and drop into, named by Lorvevia's recipes and loot tables.
        for (String ore : new String[] {"coal_ore", "deepslate_coal_ore", "deepslate_iron_ore", "copper_ore",
                "deepslate_copper_ore", "gold_ore", "deepslate_gold_ore", "redstone_ore", "deepslate_redstone_ore",
                "lapis_ore", "deepslate_lapis_ore", "diamond_ore", "deepslate_diamond_ore", "emerald_ore",
                "deepslate_emerald_ore", "nether_gold_ore", "nether_quartz_ore"}) {
            register(ore, new BlockItem(BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(ore)), new Item.Properties()));
        }
        for (String name : new String[] {"coal", "iron_ingot", "copper_ingot", "gold_ingot", "gold_nugget", "redstone",
                "lapis_lazuli", "diamond", "emerald", "quartz"}) {
            // Plain items here; Minecraft's redstone is a block item for redstone wire.
            register(name, new Item(new Item.Properties()));
        }
    }

    private static <T extends Item> T register(String name, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
