// Stand-in for Create's DisplayLinkContext (only what Lorvevia calls).
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** What a display source is read for: the level, the source block and the link's label. */
public class DisplayLinkContext {
    private final Level level;
    private final BlockPos sourcePos;
    private final String label;

    public DisplayLinkContext(Level level, BlockPos sourcePos, String label) {
        this.level = level;
        this.sourcePos = sourcePos;
        this.label = label;
    }

    public Level level() {
        return level;
    }

    public BlockPos getSourcePos() {
        return sourcePos;
    }

    public String label() {
        return label;
    }
}
