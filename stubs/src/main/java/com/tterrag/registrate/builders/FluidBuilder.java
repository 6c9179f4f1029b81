// Stand-in for Registrate's FluidBuilder (only what Lorvevia calls).
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.FluidEntry;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullBiFunction;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * A fluid named name: its fluid type (name), still form (name) and flowing form (flowing_name), and
 * optionally a liquid block (name) and a bucket (name_bucket). The entry reads as the flowing form.
 */
public class FluidBuilder<T extends BaseFlowingFluid, P> extends AbstractBuilder<Fluid, T, P, FluidBuilder<T, P>> {
    /** Makes the fluid type from fresh type properties and the two textures. */
    @FunctionalInterface
    public interface FluidTypeFactory {
        FluidType create(FluidType.Properties properties, ResourceLocation stillTexture, ResourceLocation flowingTexture);
    }

    private final String sourceName;
    private final NonNullFunction<BaseFlowingFluid.Properties, T> flowingFactory;
    private NonNullFunction<BaseFlowingFluid.Properties, ? extends BaseFlowingFluid> sourceFactory =
            BaseFlowingFluid.Source::new;
    private final NonNullSupplier<FluidType> type;
    private final NonNullSupplier<BaseFlowingFluid> source;
    @Nullable private NonNullSupplier<? extends LiquidBlock> block;
    @Nullable private NonNullSupplier<? extends BucketItem> bucket;
    @Nullable private BaseFlowingFluid.Properties properties;

    public FluidBuilder(AbstractRegistrate<?> owner, P parent, String name, ResourceLocation stillTexture,
                        ResourceLocation flowingTexture, FluidTypeFactory typeFactory,
                        NonNullFunction<BaseFlowingFluid.Properties, T> flowingFactory) {
        super(owner, parent, "flowing_" + name, Registries.FLUID);
        this.sourceName = name;
        this.flowingFactory = flowingFactory;
        this.type = memo(() -> typeFactory.create(FluidType.Properties.create(), stillTexture, flowingTexture));
        this.source = memo(() -> sourceFactory.apply(properties()));
    }

    public FluidBuilder<T, P> source(NonNullFunction<BaseFlowingFluid.Properties, ? extends BaseFlowingFluid> factory) {
        this.sourceFactory = factory;
        return this;
    }

    /** The liquid block, made from the flowing form and plain block properties. */
    public <B extends LiquidBlock> BlockBuilder<B, FluidBuilder<T, P>> block(
            NonNullBiFunction<? super T, BlockBehaviour.Properties, ? extends B> factory) {
        NonNullSupplier<T> flowing = asSupplier();
        BlockBuilder<B, FluidBuilder<T, P>> builder =
                new BlockBuilder<>(getOwner(), this, sourceName, p -> factory.apply(flowing.get(), p.replaceable()));
        block = builder.asSupplier();
        return builder;
    }

    /** The bucket, holding the still form. */
    public ItemBuilder<BucketItem, FluidBuilder<T, P>> bucket() {
        ItemBuilder<BucketItem, FluidBuilder<T, P>> builder =
                new ItemBuilder<>(getOwner(), this, sourceName + "_bucket", p -> new BucketItem(source.get(), p));
        bucket = builder.asSupplier();
        return builder;
    }

    private BaseFlowingFluid.Properties properties() {
        if (properties == null) {
            properties = new BaseFlowingFluid.Properties(type, source, asSupplier());
            // In this stub, a block or bucket exists only if block() or bucket() was called before
            // the properties were first built. Registrate's fluid builders come with a default
            // source, block and bucket already set up.
            if (block != null) properties.block(block);
            if (bucket != null) properties.bucket(bucket);
        }
        return properties;
    }

    @Override
    protected T createEntry() {
        return flowingFactory.apply(properties());
    }

    @Override
    protected RegistryEntry<Fluid, T> createEntryWrapper(ResourceKey<Fluid> key) {
        return new FluidEntry<>(key);
    }

    /** Registers the fluid type, the still form and the flowing form (the entry). */
    @Override
    public FluidEntry<T> register() {
        // This stub registers only the fluid type, the still form and the flowing form, and sets
        // up no data generation such as lang entries or models, unlike Registrate.
        getOwner().accept(NeoForgeRegistries.Keys.FLUID_TYPES, sourceName, type, List.of(), Map.of());
        getOwner().accept(Registries.FLUID, sourceName, source, List.of(), Map.of());
        return (FluidEntry<T>) super.register();
    }

    private static <V> NonNullSupplier<V> memo(NonNullSupplier<V> creator) {
        return new NonNullSupplier<>() {
            @Nullable private V value;

            @Override
            public V get() {
                if (value == null) value = creator.get();
                return value;
            }
        };
    }
}
