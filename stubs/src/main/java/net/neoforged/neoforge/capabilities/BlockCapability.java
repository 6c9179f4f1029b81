// Stand-in for NeoForge's BlockCapability (only what Lorvevia calls).
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A kind of handler a block offers, queried with a context (for example the side). Providers are
 * added per block entity type by RegisterCapabilitiesEvent and asked in registration order; the
 * first non-null answer wins.
 */
public final class BlockCapability<T, C> {
    static final List<BlockCapability<?, ?>> ALL = new CopyOnWriteArrayList<>();

    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> providers =
            new LinkedHashMap<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass) {
        this.name = name;
        this.typeClass = typeClass;
    }

    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        BlockCapability<T, C> cap = new BlockCapability<>(name, typeClass);
        ALL.add(cap);
        return cap;
    }

    public ResourceLocation name() {
        return name;
    }

    public Class<T> typeClass() {
        return typeClass;
    }

    @SuppressWarnings("unchecked")
    synchronized void addProvider(BlockEntityType<?> type, ICapabilityProvider<?, C, T> provider) {
        providers.computeIfAbsent(type, t -> new ArrayList<>())
                .add((ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    synchronized void clearProviders() {
        providers.clear();
    }

    /**
     * The handler the block entity at pos offers in the context, or null. The state and block
     * entity are read from the level when not given.
     */
    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state,
            @Nullable BlockEntity blockEntity, C context) {
        BlockEntity be = blockEntity != null ? blockEntity : level.getBlockEntity(pos);
        if (be == null) {
            return null;
        }
        List<ICapabilityProvider<BlockEntity, C, T>> list;
        synchronized (this) {
            List<ICapabilityProvider<BlockEntity, C, T>> registered = providers.get(be.getType());
            if (registered == null) {
                return null;
            }
            list = List.copyOf(registered);
        }
        for (ICapabilityProvider<BlockEntity, C, T> p : list) {
            T found = p.getCapability(be, context);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
