package com.lorvevia.registry;

import com.lorvevia.Lorvevia;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.Registries;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Data maps. {@link #ICE_VALUE} assigns items a positive ice value, read through
 * {@link #iceValue}.
 */
public final class FwDataMaps {
    private FwDataMaps() {}

    /**
     * The ice value an item is mapped to.
     */
    public record IceValue(float value) {
        /**
         * POSITIVE_FLOAT rejects zero and negative values when decoding. A mapped item therefore
         * always has a value above 0, and 0 from iceValue means unmapped.
         */
        public static final Codec<IceValue> CODEC = RecordCodecBuilder.create(i -> i.group(
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("value").forGetter(IceValue::value)
        ).apply(i, IceValue::new));
    }

    public static final DataMapType<Item, IceValue> ICE_VALUE = DataMapType.builder(
            Lorvevia.id("ice_value"), Registries.ITEM, IceValue.CODEC).build();

    /**
     * Must be called from the RegisterDataMapTypesEvent handler, or ICE_VALUE has no data
     * attached.
     */
    public static void register(RegisterDataMapTypesEvent event) {
        event.register(ICE_VALUE);
    }

    /** The {@link #ICE_VALUE} the item carries in the live registry, or {@code 0} if unmapped. */
    public static float iceValue(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        // The value belongs to the item, not the stack; the stack's count is ignored.
        @Nullable IceValue value = stack.getItemHolder().getData(ICE_VALUE);
        return value == null ? 0 : value.value();
    }
}
