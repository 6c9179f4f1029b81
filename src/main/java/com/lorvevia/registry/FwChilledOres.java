package com.lorvevia.registry;

import com.lorvevia.Lorvevia;
import com.lorvevia.content.cold.ChilledMark;
import com.lorvevia.platform.Mc;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.tterrag.registrate.util.entry.BlockEntry;
import com.tterrag.registrate.util.entry.ItemEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.jetbrains.annotations.Nullable;

/**
 * "Chilled" copies of the vanilla and Create ores, plus chilled raw-material items.
 * Each one stands in for a base block or item; {@link #converted} turns a chilled stack
 * into its base item, marked with {@link ChilledMark}.
 */
public final class FwChilledOres {
    private FwChilledOres() {}

    /**
     * Kept in registration order, which is the order of the static block; blocks() and hidden()
     * list them in that order.
     */
    private static final List<BlockEntry<DropExperienceBlock>> BLOCKS = new ArrayList<>();
    private static final List<ItemEntry<Item>> RAWS = new ArrayList<>();
    /** chilled id -> the vanilla/Create block or item it stands in for. */
    private static final Map<String, Supplier<? extends ItemLike>> BASES = new HashMap<>();

    static {
        // Shared by every ore that drops no experience when mined.
        IntProvider none = ConstantInt.of(0);
        // id               , copyOf block            , xp
        ore("coal_ore",            () -> Blocks.COAL_ORE,           UniformInt.of(0, 2));
        ore("deepslate_coal_ore",  () -> Blocks.DEEPSLATE_COAL_ORE, UniformInt.of(0, 2));
        // Copper, iron, gold and zinc ores give no experience here, so they all take the shared
        // zero provider.
        ore("copper_ore",          () -> Blocks.COPPER_ORE,         none);
        ore("deepslate_copper_ore",() -> Blocks.DEEPSLATE_COPPER_ORE, none);
        ore("iron_ore",            () -> Blocks.IRON_ORE,           none);
        ore("deepslate_iron_ore",  () -> Blocks.DEEPSLATE_IRON_ORE, none);
        ore("gold_ore",            () -> Blocks.GOLD_ORE,           none);
        ore("deepslate_gold_ore",  () -> Blocks.DEEPSLATE_GOLD_ORE, none);
        ore("redstone_ore",        () -> Blocks.REDSTONE_ORE,       UniformInt.of(1, 5));
        ore("deepslate_redstone_ore",() -> Blocks.DEEPSLATE_REDSTONE_ORE, UniformInt.of(1, 5));
        ore("lapis_ore",           () -> Blocks.LAPIS_ORE,          UniformInt.of(2, 5));
        ore("deepslate_lapis_ore", () -> Blocks.DEEPSLATE_LAPIS_ORE, UniformInt.of(2, 5));
        ore("diamond_ore",         () -> Blocks.DIAMOND_ORE,        UniformInt.of(3, 7));
        ore("deepslate_diamond_ore",() -> Blocks.DEEPSLATE_DIAMOND_ORE, UniformInt.of(3, 7));
        ore("emerald_ore",         () -> Blocks.EMERALD_ORE,        UniformInt.of(3, 7));
        ore("deepslate_emerald_ore",() -> Blocks.DEEPSLATE_EMERALD_ORE, UniformInt.of(3, 7));
        ore("nether_gold_ore",     () -> Blocks.NETHER_GOLD_ORE,    UniformInt.of(0, 1));
        ore("nether_quartz_ore",   () -> Blocks.NETHER_QUARTZ_ORE,  UniformInt.of(2, 5));
        // Create's blocks are reached through their entries, so the supplier resolves only when
        // called, after Create has registered them.
        ore("zinc_ore",            AllBlocks.ZINC_ORE::get,         none);
        ore("deepslate_zinc_ore",  AllBlocks.DEEPSLATE_ZINC_ORE::get, none);

        raw("raw_iron",   () -> Items.RAW_IRON);
        raw("raw_copper", () -> Items.RAW_COPPER);
        raw("raw_gold",   () -> Items.RAW_GOLD);
        raw("raw_zinc",   AllItems.RAW_ZINC::get);
    }

    /**
     * Registers chilled_<base> with the base block's properties, light forced to 0 and a block
     * item, then records which base it stands in for.
     */
    private static BlockEntry<DropExperienceBlock> ore(String base, Supplier<Block> copy, IntProvider xp) {
        BlockEntry<DropExperienceBlock> b = Lorvevia.REGISTRATE.block("chilled_" + base,
                        p -> Mc.dropExperience(xp, p))
                .initialProperties(copy::get) // starts from the base block's properties
                // Emits no light.
                .properties(p -> p.lightLevel(s -> 0))
                // Registers a block item as well.
                .simpleItem()
                .register();
        BLOCKS.add(b);
        // The key must equal the registered id path, because base() looks it up by
        // getId().getPath(); a mismatch gives null and fails when the map is built.
        BASES.put("chilled_" + base, copy);
        return b;
    }

    private static ItemEntry<Item> raw(String base, Supplier<? extends ItemLike> item) {
        // A plain item with no behaviour of its own; it is mapped to its base only through BASES.
        ItemEntry<Item> i = Lorvevia.REGISTRATE.item("chilled_" + base, Item::new).register();
        RAWS.add(i);
        BASES.put("chilled_" + base, item);
        return i;
    }

    /** Every chilled ore block. */
    public static List<BlockEntry<DropExperienceBlock>> blocks() { return Collections.unmodifiableList(BLOCKS); }

    /** Every chilled raw-material item. */
    public static List<ItemEntry<Item>> raws() { return Collections.unmodifiableList(RAWS); }

    /** All chilled ore blocks and raws, for the hidden-item filter. */
    public static List<ItemStack> hidden() {
        List<ItemStack> all = new ArrayList<>();
        // Builds new one-item stacks on every call and resolves the entries, so it only works once
        // registration has finished.
        BLOCKS.forEach(b -> all.add(new ItemStack(b.get())));
        RAWS.forEach(r -> all.add(new ItemStack(r.get())));
        return all;
    }

    // --- Conversion ------------------------------------------------------------------

    @Nullable private static Map<Item, Item> byItem;

    /**
     * The base item a chilled ore or raw stands in for, or {@code null} if the item
     * isn't one. Built lazily on first use.
     */
    @Nullable
    public static Item base(Item item) {
        // Read once into a local. There is no locking, so concurrent first calls may each build a
        // map, but the maps have the same contents.
        Map<Item, Item> map = byItem;
        if (map == null) {
            map = new HashMap<>();
            for (BlockEntry<DropExperienceBlock> b : BLOCKS)
                map.put(b.get().asItem(), BASES.get(b.getId().getPath()).get().asItem());
            for (ItemEntry<Item> r : RAWS)
                map.put(r.get(), BASES.get(r.getId().getPath()).get().asItem());
            byItem = map;
        }
        // Returns null for any item that is not chilled, including base items.
        return map.get(item);
    }

    /** A chilled stack's base item, marked as chilled, or the stack unchanged if it isn't one. */
    public static ItemStack converted(ItemStack stack) {
        // Empty stacks skip the lookup and come back as the same instance.
        Item base = stack.isEmpty() ? null : base(stack.getItem());
        // Only the item and count carry over, e.g. 12 chilled_raw_iron become 12 raw_iron carrying
        // the chilled mark. Other data on the chilled stack is not copied.
        return base == null ? stack : ChilledMark.mark(new ItemStack(base, stack.getCount()));
    }

    /** Replaces every chilled stack in the inventory with its converted form. */
    public static void convert(Inventory inventory) {
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            ItemStack converted = converted(stack);
            // converted() returns the same instance when nothing changes, so slots that are not
            // chilled are never rewritten.
            if (converted != stack) inventory.setItem(i, converted);
        }
    }

    /**
     * Calling this loads the class and runs the static block, so it must run before registration
     * closes.
     */
    public static void init() { /* registration runs in the static initializer */ }

}
