// Stand-in for Registrate's AbstractRegistrate (only what Lorvevia calls).
package com.tterrag.registrate;

import com.tterrag.registrate.builders.BlockBuilder;
import com.tterrag.registrate.builders.BlockEntityBuilder;
import com.tterrag.registrate.builders.FluidBuilder;
import com.tterrag.registrate.builders.ItemBuilder;
import com.tterrag.registrate.util.nullness.NonNullConsumer;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Entries of one mod namespace, made by builders. Each entry is held by registry until that
 * registry's RegisterEvent is posted on the mod bus given to registerEventListeners; then its value
 * is made (once), put into the registry, and its onRegister callbacks run.
 */
public abstract class AbstractRegistrate<S extends AbstractRegistrate<S>> {
    private final String modid;
    private final Map<ResourceKey<?>, List<Registration<?, ?>>> registrations = new LinkedHashMap<>();
    private final Set<ResourceKey<?>> registered = new HashSet<>();
    @Nullable private ResourceKey<CreativeModeTab> defaultCreativeTab;
    private boolean listening;

    protected AbstractRegistrate(String modid) {
        this.modid = modid;
    }

    public String getModid() {
        return modid;
    }

    @SuppressWarnings("unchecked")
    public S self() {
        return (S) this;
    }

    /** The tab the items made from here on are listed in (recorded; null for none). */
    public S defaultCreativeTab(@Nullable ResourceKey<CreativeModeTab> tab) {
        this.defaultCreativeTab = tab;
        return self();
    }

    /** Hangs the registration on the mod bus; entries resolve when their RegisterEvent is posted. */
    public S registerEventListeners(IEventBus modBus) {
        if (listening) throw new IllegalStateException("Registrate of " + modid + " already listens on a bus");
        listening = true;
        modBus.addListener(RegisterEvent.class, this::onRegister);
        return self();
    }

    public <T extends Block> BlockBuilder<T, S> block(String name, NonNullFunction<BlockBehaviour.Properties, T> factory) {
        return new BlockBuilder<>(this, self(), name, factory);
    }

    public <T extends Item> ItemBuilder<T, S> item(String name, NonNullFunction<Item.Properties, T> factory) {
        return new ItemBuilder<>(this, self(), name, factory);
    }

    public <T extends net.minecraft.world.level.block.entity.BlockEntity> BlockEntityBuilder<T, S> blockEntity(
            String name, BlockEntityBuilder.BlockEntityFactory<T> factory) {
        return new BlockEntityBuilder<>(this, self(), name, factory);
    }

    /** A fluid with a source block and bucket to add: still form from source(), flowing form plain. */
    public FluidBuilder<BaseFlowingFluid.Flowing, S> fluid(String name, ResourceLocation stillTexture,
            ResourceLocation flowingTexture, FluidBuilder.FluidTypeFactory typeFactory) {
        return new FluidBuilder<>(this, self(), name, stillTexture, flowingTexture, typeFactory,
                BaseFlowingFluid.Flowing::new);
    }

    /** A fluid that exists only in tanks and pipes: no block, no bucket. */
    public <T extends BaseFlowingFluid> FluidBuilder<T, S> virtualFluid(String name, ResourceLocation stillTexture,
            ResourceLocation flowingTexture, FluidBuilder.FluidTypeFactory typeFactory,
            NonNullFunction<BaseFlowingFluid.Properties, T> sourceFactory,
            NonNullFunction<BaseFlowingFluid.Properties, T> flowingFactory) {
        return new FluidBuilder<>(this, self(), name, stillTexture, flowingTexture, typeFactory, flowingFactory)
                .source(sourceFactory);
    }

    /**
     * Builder side: holds a value of the registry under modid:name until the registry's event. The
     * callbacks run once it is registered; each "after" callback once, in addition, its dependency
     * registry has been filled.
     */
    public <R, T extends R> void accept(ResourceKey<? extends Registry<R>> registryKey, String name,
            NonNullSupplier<T> creator, List<NonNullConsumer<? super T>> onRegister,
            Map<ResourceKey<? extends Registry<?>>, List<NonNullConsumer<? super T>>> onRegisterAfter) {
        if (registered.contains(registryKey)) {
            throw new IllegalStateException("Registry " + registryKey.location() + " is already filled; too late for "
                    + modid + ":" + name);
        }
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modid, name);
        List<Registration<?, ?>> list = registrations.computeIfAbsent(registryKey, k -> new ArrayList<>());
        for (Registration<?, ?> r : list) {
            if (r.id.equals(id)) throw new IllegalArgumentException("Duplicate registration " + id);
        }
        list.add(new Registration<>(registryKey, id, creator, List.copyOf(onRegister), onRegisterAfter));
    }

    private void onRegister(RegisterEvent event) {
        ResourceKey<?> key = event.getRegistryKey();
        for (Registration<?, ?> r : registrations.getOrDefault(key, List.of())) r.register(event);
        registered.add(key);
        runAfter();
    }

    private void runAfter() {
        for (List<Registration<?, ?>> list : registrations.values()) {
            for (Registration<?, ?> r : list) r.runAfter(registered);
        }
    }

    private static final class Registration<R, T extends R> {
        private final ResourceKey<? extends Registry<R>> registryKey;
        private final ResourceLocation id;
        private final NonNullSupplier<T> creator;
        private final List<NonNullConsumer<? super T>> onRegister;
        private final Map<ResourceKey<? extends Registry<?>>, List<NonNullConsumer<? super T>>> after;
        @Nullable private T value;

        Registration(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id, NonNullSupplier<T> creator,
                     List<NonNullConsumer<? super T>> onRegister,
                     Map<ResourceKey<? extends Registry<?>>, List<NonNullConsumer<? super T>>> after) {
            this.registryKey = registryKey;
            this.id = id;
            this.creator = creator;
            this.onRegister = onRegister;
            this.after = new LinkedHashMap<>(after);
        }

        void register(RegisterEvent event) {
            T made = creator.get();
            event.register(registryKey, id, () -> made);
            value = made;
            for (NonNullConsumer<? super T> callback : onRegister) callback.accept(made);
        }

        void runAfter(Set<ResourceKey<?>> registered) {
            if (value == null) return;
            T made = value;
            after.entrySet().removeIf(e -> {
                if (!registered.contains(e.getKey())) return false;
                for (NonNullConsumer<? super T> callback : e.getValue()) callback.accept(made);
                return true;
            });
        }
    }
}
