// Stand-in for Registrate's BlockBuilder (only what Lorvevia calls).
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.BlockEntry;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullBiFunction;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;
import com.tterrag.registrate.util.nullness.NonNullUnaryOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A block: made by the factory from its properties, which start as a copy of another block's (or
 * plain) and pass through each properties() step in order.
 */
public class BlockBuilder<T extends Block, P> extends AbstractBuilder<Block, T, P, BlockBuilder<T, P>> {
    private final NonNullFunction<BlockBehaviour.Properties, T> factory;
    private NonNullSupplier<BlockBehaviour.Properties> initialProperties = BlockBehaviour.Properties::of;
    private NonNullFunction<BlockBehaviour.Properties, BlockBehaviour.Properties> propertiesCallback = p -> p;
    /** Render layers, recorded for the client; the stand-in draws none. */
    public final List<Supplier<Supplier<RenderType>>> renderLayers = new ArrayList<>();
    /** Tags given to the block for data generation; runtime tags come from data files. */
    public final List<TagKey<Block>> tags = new ArrayList<>();

    public BlockBuilder(AbstractRegistrate<?> owner, P parent, String name,
                        NonNullFunction<BlockBehaviour.Properties, T> factory) {
        // Registrate's block builder also sets default blockstate, loot table and lang data
        // generators; this stub sets none, so the block yields no data files.
        super(owner, parent, name, Registries.BLOCK);
        this.factory = factory;
    }

    /** Starts from a full copy of the block's properties. */
    public BlockBuilder<T, P> initialProperties(NonNullSupplier<? extends Block> block) {
        initialProperties = () -> BlockBehaviour.Properties.ofFullCopy(block.get());
        return this;
    }

    public BlockBuilder<T, P> properties(NonNullUnaryOperator<BlockBehaviour.Properties> func) {
        NonNullFunction<BlockBehaviour.Properties, BlockBehaviour.Properties> before = propertiesCallback;
        propertiesCallback = p -> func.apply(before.apply(p));
        return this;
    }

    public BlockBuilder<T, P> addLayer(Supplier<Supplier<RenderType>> layer) {
        renderLayers.add(layer);
        return this;
    }

    @SafeVarargs
    public final BlockBuilder<T, P> tag(TagKey<Block>... tags) {
        this.tags.addAll(Arrays.asList(tags));
        return this;
    }

    /** A plain block item under the same name. */
    public BlockBuilder<T, P> simpleItem() {
        return item().build();
    }

    public ItemBuilder<BlockItem, BlockBuilder<T, P>> item() {
        return item(BlockItem::new);
    }

    /** An item under the same name, made from the block and item properties. */
    public <I extends Item> ItemBuilder<I, BlockBuilder<T, P>> item(
            NonNullBiFunction<? super T, Item.Properties, ? extends I> factory) {
        NonNullSupplier<T> block = asSupplier();
        return new ItemBuilder<>(getOwner(), this, getName(), p -> factory.apply(block.get(), p));
    }

    @Override
    protected T createEntry() {
        return factory.apply(propertiesCallback.apply(initialProperties.get()));
    }

    @Override
    protected RegistryEntry<Block, T> createEntryWrapper(ResourceKey<Block> key) {
        return new BlockEntry<>(key);
    }

    @Override
    public BlockEntry<T> register() {
        return (BlockEntry<T>) super.register();
    }
}
