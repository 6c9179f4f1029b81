// Stand-in for Create's DisplaySource (only what Lorvevia calls).
package com.simibubi.create.api.behaviour.display;

import com.simibubi.create.api.registry.CreateBuiltInRegistries;

import net.minecraft.resources.ResourceLocation;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;

/** Something a Display Link reads from a block: lines of text, refreshed every few ticks. */
public abstract class DisplaySource {

    public static final MutableComponent EMPTY_LINE = Component.literal("");

    /** The sources each block offers. */
    public static final ByBlock BY_BLOCK = new ByBlock();

    public abstract List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats);

    /** Reads the source for the target and hands its lines (an empty one if none) to the target from the line on. */
    public void transferData(DisplayLinkContext context, DisplayTarget target, int line) {
        List<MutableComponent> text = provideText(context, target.provideStats(context));
        target.acceptText(line, text.isEmpty() ? List.of(EMPTY_LINE) : text, context);
    }

    /** Ticks between refreshes while nothing else triggers one. */
    public int getPassiveRefreshTicks() {
        return 100;
    }

    /** The name shown for the source: the translation {@code <namespace>.display_source.<path>} of its id. */
    public Component getName() {
        ResourceLocation id = CreateBuiltInRegistries.DISPLAY_SOURCE.getKey(this);
        return id == null ? Component.literal(getClass().getSimpleName())
                : Component.translatable(id.getNamespace() + ".display_source." + id.getPath());
    }

    /** The sources offered by the block at pos. */
    public static List<DisplaySource> getAll(LevelAccessor level, BlockPos pos) {
        return BY_BLOCK.get(level.getBlockState(pos).getBlock());
    }

    /** Blocks and the display sources they offer. */
    public static final class ByBlock {
        private final Map<Block, List<DisplaySource>> sources = new HashMap<>();

        public void add(Block block, DisplaySource source) {
            sources.computeIfAbsent(block, b -> new ArrayList<>()).add(source);
        }

        public List<DisplaySource> get(Block block) {
            return sources.getOrDefault(block, List.of());
        }
    }
}
