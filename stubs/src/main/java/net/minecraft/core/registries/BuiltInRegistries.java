// Stand-in for Minecraft's BuiltInRegistries (only what Lorvevia calls).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * The registries, as live maps. Items, blocks and fluids are defaulted (air, air, empty); their
 * vanilla entries are registered when Items, Blocks and Fluids load. REGISTRY lists every registry by
 * its key's id, for the register events.
 */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Registry<?>> REGISTRY =
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), null);

    public static final Registry<Block> BLOCK = add(Registries.BLOCK, () -> Blocks.AIR);
    public static final Registry<Item> ITEM = add(Registries.ITEM, () -> Items.AIR);
    public static final Registry<Fluid> FLUID = add(Registries.FLUID, () -> Fluids.EMPTY);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = add(Registries.RECIPE_TYPE, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = add(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<SoundEvent> SOUND_EVENT = add(Registries.SOUND_EVENT, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB, null);
    /**
     * Not defaulted here, where Minecraft's entity type registry defaults to the pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE, null);
    /** Enchantments are data in Minecraft; the stand-in keeps its few fixed ones here. */
    public static final Registry<Enchantment> ENCHANTMENT = add(Registries.ENCHANTMENT, null);

    private static <T> Registry<T> add(ResourceKey<Registry<T>> key, java.util.function.Supplier<T> defaultValue) {
        return Registry.register(REGISTRY, key.location(), new Registry<>(key, defaultValue));
    }
}
