// Stand-in for Create's DisplayLinkContext (only what Lorvevia and the stand-in's Display Link call).
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** What a display source is read for: the level and the link, with its source block, target and label. */
public class DisplayLinkContext {
    private final Level level;
    private final DisplayLinkBlockEntity blockEntity;

    public DisplayLinkContext(Level level, DisplayLinkBlockEntity blockEntity) {
        this.level = level;
        this.blockEntity = blockEntity;
    }

    public Level level() {
        return level;
    }

    public BlockPos getSourcePos() {
        return blockEntity.getSourcePosition();
    }

    public BlockEntity getTargetBlockEntity() {
        return level.getBlockEntity(blockEntity.getTargetPosition());
    }

    public String label() {
        return blockEntity.getLabel();
    }
}
