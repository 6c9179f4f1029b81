// Stand-in for NeoForge's BlockCapability (only what Lorvevia calls).
package net.neoforged.neoforge.capabilities;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A kind of handler a block offers, queried with a context (for example the side), per block entity type. */
public final class BlockCapability<T, C> extends BaseCapability<T, C> {
    static final List<BlockCapability<?, ?>> ALL = new CopyOnWriteArrayList<>();

    private BlockCapability(ResourceLocation name) {
        super(name);
    }

    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        BlockCapability<T, C> cap = new BlockCapability<>(name);
        ALL.add(cap);
        return cap;
    }

    /**
     * The handler the block entity at pos offers in the context, or null. The block entity is read
     * from the level when not given.
     */
    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state,
            @Nullable BlockEntity blockEntity, C context) {
        BlockEntity be = blockEntity != null ? blockEntity : level.getBlockEntity(pos);
        // Providers are looked up only by block entity type, so a block without one gives null.
        // NeoForge looks providers up by block and also supports plain block providers.
        return be == null ? null : ask(be.getType(), be, context);
    }
}
