package com.lorvevia.content.cold;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Unit;
import net.minecraft.world.item.ItemStack;

/**
 * The mark on an item stack that has been chilled.
 */
public final class ChilledMark {
    /** The mark's id. */
    public static final String KEY = "lorvevia:chilled";

    /**
     * Not instantiated; everything is static.
     */
    private ChilledMark() {}

    /**
     * The mark: a unit component, that is either present or absent.
     */
    public static final DataComponentType<Unit> TYPE = DataComponentType.<Unit>builder()
            .persistent(Unit.CODEC)
            .networkSynchronized(StreamCodec.unit(Unit.INSTANCE))
            .build();

    public static boolean is(ItemStack stack) {
        // An empty stack never counts as marked.
        return !stack.isEmpty() && stack.has(TYPE);
    }

    /** Marks the stack in place and returns it. */
    public static ItemStack mark(ItemStack stack) {
        // Changes the given stack itself; no copy is made.
        stack.set(TYPE, Unit.INSTANCE);

        return stack;
    }
}
