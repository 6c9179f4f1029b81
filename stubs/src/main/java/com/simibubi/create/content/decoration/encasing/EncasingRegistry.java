// Stand-in for Create's EncasingRegistry (only what Lorvevia calls).
package com.simibubi.create.content.decoration.encasing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;

/** Which encased variants each plain block has. */
public final class EncasingRegistry {
    private static final Map<Block, List<Block>> VARIANTS = new HashMap<>();

    private EncasingRegistry() {}

    public static <B extends Block & EncasedBlock> void addVariant(Block encasable, B encased) {
        VARIANTS.computeIfAbsent(encasable, b -> new ArrayList<>()).add(encased);
    }

    public static List<Block> getVariants(Block block) {
        return VARIANTS.getOrDefault(block, List.of());
    }
}
