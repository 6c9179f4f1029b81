package com.lorvevia.registry;

import com.lorvevia.Lorvevia;
import com.tterrag.registrate.util.entry.ItemEntry;

import net.minecraft.world.item.Item;

/**
 * Plain crafting items with no behaviour of their own.
 */
public final class FwItems {
    private FwItems() {}

    /** The cold iron sheet, a plain crafting item. */
    public static final ItemEntry<Item> COLD_IRON_SHEET =
            Lorvevia.REGISTRATE.item("cold_iron_sheet", Item::new).register();

    /** Cold dried kelp, a plain crafting item. */
    public static final ItemEntry<Item> COLD_DRIED_KELP =
            Lorvevia.REGISTRATE.item("cold_dried_kelp", Item::new).register();

    /**
     * Calling this loads the class, which registers both items; it must run before registration
     * closes.
     */
    public static void init() { /* class load registers the items */ }
}
