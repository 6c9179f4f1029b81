// Stand-in for Flywheel's BlockEntityVisual (only what Lorvevia calls).
package dev.engine_room.flywheel.api.visual;

import net.minecraft.world.level.block.entity.BlockEntity;

/** The visual of a block entity of type T. */
public interface BlockEntityVisual<T extends BlockEntity> extends Visual {
}
