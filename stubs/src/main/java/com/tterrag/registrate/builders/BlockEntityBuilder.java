// Stand-in for Registrate's BlockEntityBuilder (only what Lorvevia calls).
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A block entity type: the factory and the blocks that may hold it, plus its renderer and visual (recorded). */
public class BlockEntityBuilder<T extends BlockEntity, P>
        extends AbstractBuilder<BlockEntityType<?>, BlockEntityType<T>, P, BlockEntityBuilder<T, P>> {
    /** Makes the block entity for its type at a position. */
    @FunctionalInterface
    public interface BlockEntityFactory<T extends BlockEntity> {
        T create(BlockEntityType<T> type, BlockPos pos, BlockState state);
    }

    private final BlockEntityFactory<T> factory;
    private final List<NonNullSupplier<? extends Block>> validBlocks = new ArrayList<>();
    /** Renderer and visual factories, recorded for the client. */
    @Nullable public NonNullSupplier<NonNullFunction<BlockEntityRendererProvider.Context, BlockEntityRenderer<? super T>>> renderer;
    @Nullable public NonNullSupplier<SimpleBlockEntityVisualizer.Factory<T>> visual;
    public boolean renderNormally;

    public BlockEntityBuilder(AbstractRegistrate<?> owner, P parent, String name, BlockEntityFactory<T> factory) {
        super(owner, parent, name, Registries.BLOCK_ENTITY_TYPE);
        this.factory = factory;
    }

    @SafeVarargs
    public final BlockEntityBuilder<T, P> validBlocks(NonNullSupplier<? extends Block>... blocks) {
        validBlocks.addAll(List.of(blocks));
        return this;
    }

    public BlockEntityBuilder<T, P> renderer(
            NonNullSupplier<NonNullFunction<BlockEntityRendererProvider.Context, BlockEntityRenderer<? super T>>> renderer) {
        this.renderer = renderer;
        // As on the client: the provider is registered with the type; the supplier is read when a renderer is made.
        @SuppressWarnings("unchecked")
        BlockEntityRendererProvider<T> provider = context -> (BlockEntityRenderer<T>) renderer.get().apply(context);
        // Registrate registers the renderer only on the client dist, through its
        // renderer-registration event; this stub registers the provider on every side as soon as
        // the type is registered.
        return onRegister(type -> BlockEntityRenderers.register(type, provider));
    }

    /** The instanced visual; the block entity renderer is then left out unless renderNormally. */
    public BlockEntityBuilder<T, P> visual(NonNullSupplier<SimpleBlockEntityVisualizer.Factory<T>> visual,
                                           boolean renderNormally) {
        // This stub only stores the visual and the flag, so nothing is set up with Flywheel and
        // renderNormally changes nothing, whereas Create sets up a Flywheel visualizer on the
        // client.
        this.visual = visual;
        this.renderNormally = renderNormally;
        return this;
    }

    public BlockEntityBuilder<T, P> visual(NonNullSupplier<SimpleBlockEntityVisualizer.Factory<T>> visual) {
        return visual(visual, true);
    }

    @Override
    protected BlockEntityType<T> createEntry() {
        Set<Block> blocks = new LinkedHashSet<>();
        for (NonNullSupplier<? extends Block> block : validBlocks) blocks.add(block.get());
        NonNullSupplier<BlockEntityType<T>> self = asSupplier();
        return new BlockEntityType<>((pos, state) -> factory.create(self.get(), pos, state), Set.copyOf(blocks));
    }

    @Override
    protected RegistryEntry<BlockEntityType<?>, BlockEntityType<T>> createEntryWrapper(ResourceKey<BlockEntityType<?>> key) {
        return new BlockEntityEntry<>(key);
    }

    @Override
    public BlockEntityEntry<T> register() {
        return (BlockEntityEntry<T>) super.register();
    }
}
