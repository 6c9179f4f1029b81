// Stand-in for TerraFirmaCraft's mod class (only what Lorvevia needs): its food definitions, read with the data.
package net.dries007.tfc;

import net.dries007.tfc.common.component.food.FoodCapability;
import net.dries007.tfc.common.component.food.FoodDefinition;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * TerraFirmaCraft as a mod. The stand-in's food definitions come from TerraFirmaCraft's own item tag tfc:foods
 * (its data, under stubs' resources): each item of it is a food decaying at the normal speed, read again whenever
 * the data is. Its calendar follows the level's time; food's tooltip names its traits and tells when it is rotten.
 */
@Mod("tfc")
public final class TerraFirmaCraft {
    private static final TagKey<Item> FOODS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("tfc", "foods"));

    public TerraFirmaCraft() {
        NeoForge.EVENT_BUS.addListener(TagsUpdatedEvent.class, event -> {
            for (Holder<Item> food : BuiltInRegistries.ITEM.getTagOrEmpty(FOODS))
                FoodCapability.MANAGER.put(BuiltInRegistries.ITEM.getKey(food.value()), new FoodDefinition(Ingredient.of(food.value()), 1));
        });
        NeoForge.EVENT_BUS.addListener(LevelTickEvent.Pre.class, event -> {
            if (!event.getLevel().isClientSide()) FoodCapability.setCalendar(event.getLevel().getGameTime());
        });
        NeoForge.EVENT_BUS.addListener(ItemTooltipEvent.class, event -> FoodCapability.addTooltipInfo(event.getItemStack(), event.getToolTip()));
    }
}
