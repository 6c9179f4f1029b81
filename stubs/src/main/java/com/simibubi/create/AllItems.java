// Stand-in for Create's AllItems (only what Lorvevia calls).
package com.simibubi.create;

import com.simibubi.create.content.equipment.goggles.GogglesItem;
import com.tterrag.registrate.util.entry.ItemEntry;

import net.minecraft.world.item.Item;

/** The Create items the stand-in offers. */
public final class AllItems {
    private AllItems() {}

    public static final ItemEntry<Item> IRON_SHEET = Create.REGISTRATE.item("iron_sheet", Item::new).register();
    public static final ItemEntry<Item> RAW_ZINC = Create.REGISTRATE.item("raw_zinc", Item::new).register();
    public static final ItemEntry<Item> ZINC_INGOT = Create.REGISTRATE.item("zinc_ingot", Item::new).register();
    /**
     * The wrench is a plain Item in this stub, unlike Create's WrenchItem, so it has none of the
     * wrench's rotate or dismantle behaviour.
     */
    public static final ItemEntry<Item> WRENCH = Create.REGISTRATE.item("wrench", Item::new).register();
    public static final ItemEntry<Item> ANDESITE_ALLOY = Create.REGISTRATE.item("andesite_alloy", Item::new).register();
    public static final ItemEntry<Item> CRUSHED_IRON = Create.REGISTRATE.item("crushed_raw_iron", Item::new).register();
    public static final ItemEntry<Item> CRUSHED_COPPER = Create.REGISTRATE.item("crushed_raw_copper", Item::new).register();
    public static final ItemEntry<Item> CRUSHED_GOLD = Create.REGISTRATE.item("crushed_raw_gold", Item::new).register();
    public static final ItemEntry<Item> CRUSHED_ZINC = Create.REGISTRATE.item("crushed_raw_zinc", Item::new).register();
    public static final ItemEntry<GogglesItem> GOGGLES = Create.REGISTRATE.item("goggles", GogglesItem::new).register();

    /** Loads the class, which hands every item to the registrate. */
    public static void register() {}
}
