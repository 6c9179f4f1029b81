// Stand-in for Create's AllTags (only what Lorvevia calls).
package com.simibubi.create;

import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Create's tags (create:...). */
public final class AllTags {
    private AllTags() {}

    public enum AllBlockTags {
        CASING;

        public final TagKey<Block> tag = TagKey.create(Registries.BLOCK,
                ResourceLocation.fromNamespaceAndPath("create", name().toLowerCase(Locale.ROOT)));
    }

    public enum AllItemTags {
        CASING;

        public final TagKey<Item> tag = TagKey.create(Registries.ITEM,
                ResourceLocation.fromNamespaceAndPath("create", name().toLowerCase(Locale.ROOT)));
    }
}
