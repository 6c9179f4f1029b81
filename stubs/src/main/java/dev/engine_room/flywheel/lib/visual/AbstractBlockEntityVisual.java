// Stand-in for Flywheel's AbstractBlockEntityVisual (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.visual;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.instancer.InstancerProvider;
import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.FlatLit;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Base of block entity visuals: the block entity, its state and position as they were at creation. */
public abstract class AbstractBlockEntityVisual<T extends BlockEntity> implements BlockEntityVisual<T> {
    protected final VisualizationContext visualizationContext;
    protected final T blockEntity;
    protected final BlockState blockState;
    protected final BlockPos pos;

    public AbstractBlockEntityVisual(VisualizationContext ctx, T blockEntity, float partialTick) {
        this.visualizationContext = ctx;
        this.blockEntity = blockEntity;
        this.blockState = blockEntity.getBlockState();
        this.pos = blockEntity.getBlockPos();
    }

    protected InstancerProvider instancerProvider() {
        return visualizationContext.instancerProvider();
    }

    /** Where instances are placed; the stand-in renders from the world origin. */
    public Vec3i getVisualPosition() {
        // Gives the block position as is, unlike Flywheel, which subtracts the render origin.
        return pos;
    }

    /** Lights the instances with the packed light at the position; the stand-in's is always full. */
    protected void relight(BlockPos at, FlatLit... instances) {
        // Ignores the position and always lights full, unlike Flywheel, which reads the level's
        // light there.
        for (FlatLit instance : instances) instance.light(FULL_BRIGHT).setChanged();
    }

    protected void relight(FlatLit... instances) {
        relight(pos, instances);
    }

    private static final int FULL_BRIGHT = 15 << 20 | 15 << 4;

    public abstract void updateLight(float partialTick);

    public abstract void collectCrumblingInstances(Consumer<Instance> consumer);

    protected abstract void _delete();

    @Override
    public void update(float partialTick) {
    }

    @Override
    public void delete() {
        _delete();
    }
}
