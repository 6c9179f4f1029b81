// Stand-in for Minecraft's BlockEntityRendererProvider (only what Lorvevia calls).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

/** Makes a block entity's renderer from the render context. */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /** What renderers are built with; the stand-in's holds nothing. */
    class Context {
    }
}
