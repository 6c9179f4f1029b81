// Stand-in for Create's DisplayTarget (only what the stand-in's Display Link calls).
package com.simibubi.create.api.behaviour.display;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

/** Something a Display Link writes to: takes lines of text from a given line on. */
public abstract class DisplayTarget {

    /** The target each block entity type is. */
    public static final ByBlockEntity BY_BLOCK_ENTITY = new ByBlockEntity();

    public abstract void acceptText(int line, List<MutableComponent> text, DisplayLinkContext context);

    public abstract DisplayTargetStats provideStats(DisplayLinkContext context);

    /** The target at pos, or null when the block there is none. */
    @Nullable
    public static DisplayTarget get(LevelAccessor level, BlockPos pos) {
        // This stub looks up only block entity types, while Create's lookup first tries a target
        // registered for the block itself.
        BlockEntity be = level.getBlockEntity(pos);
        return be == null ? null : BY_BLOCK_ENTITY.get(be.getType());
    }

    /** Block entity types and the targets they are. */
    public static final class ByBlockEntity {
        private final Map<BlockEntityType<?>, DisplayTarget> targets = new HashMap<>();

        public void add(BlockEntityType<?> type, DisplayTarget target) {
            targets.put(type, target);
        }

        @Nullable
        public DisplayTarget get(BlockEntityType<?> type) {
            return targets.get(type);
        }
    }
}
