// Stand-in for Create's ItemDescription (only what Lorvevia calls).
package com.simibubi.create.foundation.item;

import java.util.List;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * An item's description, read from the translations under &lt;description id&gt;.tooltip: a summary, then
 * conditionN / behaviourN pairs, shown while Shift is held; otherwise a hint to hold Shift.
 */
public final class ItemDescription {
    private ItemDescription() {}

    /** Adds the description of one item to its tooltip, in a palette. */
    public static class Modifier implements TooltipModifier {
        private final Item item;
        private final FontHelper.Palette palette;

        public Modifier(Item item, FontHelper.Palette palette) {
            this.item = item;
            this.palette = palette;
        }

        @Override
        public void modify(ItemTooltipEvent context) {
            String base = descriptionId(item) + ".tooltip";
            Language lang = Language.getInstance();
            if (!lang.has(base + ".summary")) return;
            // Create's version inserts these lines just below the item name and wraps long ones,
            // but this stub appends them unwrapped at the end of the tooltip.
            List<Component> tooltip = context.getToolTip();
            if (!Screen.hasShiftDown()) {
                tooltip.add(Component.translatable("create.tooltip.holdForDescription",
                        Component.translatable("create.tooltip.keyShift")).withStyle(ChatFormatting.DARK_GRAY));
                return;
            }
            tooltip.add(Component.translatable(base + ".summary").withStyle(palette.primary()));
            for (int i = 1; lang.has(base + ".condition" + i); i++) {
                tooltip.add(Component.literal(""));
                tooltip.add(Component.translatable(base + ".condition" + i).withStyle(ChatFormatting.GRAY));
                tooltip.add(Component.literal(" ").append(
                        Component.translatable(base + ".behaviour" + i).withStyle(palette.highlight())));
            }
        }

        private static String descriptionId(Item item) {
            if (item instanceof BlockItem block) return block.getBlock().getDescriptionId();
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            return "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
    }
}
