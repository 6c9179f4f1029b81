// Stand-in for Create's SharedProperties (only what Lorvevia calls).
package com.simibubi.create.foundation.data;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** Blocks whose properties Create's blocks start from. */
public final class SharedProperties {
    /** Copper-like metal: orange, sturdy, needs the right tool. Only its properties are used. */
    private static final Block COPPER_METAL = new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_ORANGE).strength(3f, 6f).requiresCorrectToolForDrops());

    private SharedProperties() {}

    public static Block stone() {
        // Create's version returns andesite, but this stub returns stone.
        return Blocks.STONE;
    }

    public static Block copperMetal() {
        return COPPER_METAL;
    }
}
