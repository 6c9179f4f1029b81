// Stand-in for Registrate's BlockEntry (only what Lorvevia calls).
package com.tterrag.registrate.util.entry;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntry<T extends Block> extends ItemProviderEntry<Block, T> {
    public BlockEntry(ResourceKey<Block> key) {
        super(key);
    }

    public BlockState getDefaultState() {
        return get().defaultBlockState();
    }

    /** Whether the state is of this block. */
    public boolean has(BlockState state) {
        return state.is(get());
    }
}
