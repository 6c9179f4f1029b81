// Stand-in for NeoForge's Tags (only what Lorvevia calls).
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** The common ("c") tags. */
public final class Tags {
    private Tags() {}

    public static final class Items {
        private Items() {}

        public static final TagKey<Item> ORES = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "ores"));
    }
}
