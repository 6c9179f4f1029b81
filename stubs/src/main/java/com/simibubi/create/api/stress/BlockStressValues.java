// Stand-in for Create's BlockStressValues (only what Lorvevia calls).
package com.simibubi.create.api.stress;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

/** Stress impact and capacity per block, in su per rpm; set when Create's blocks register. */
public final class BlockStressValues {
    private static final Map<Block, Double> IMPACTS = new HashMap<>();
    private static final Map<Block, Double> CAPACITIES = new HashMap<>();

    private BlockStressValues() {}

    public static void setImpact(Block block, double impact) {
        IMPACTS.put(block, impact);
    }

    public static void setCapacity(Block block, double capacity) {
        CAPACITIES.put(block, capacity);
    }

    public static double getImpact(Block block) {
        return IMPACTS.getOrDefault(block, 0.0);
    }

    public static double getCapacity(Block block) {
        return CAPACITIES.getOrDefault(block, 0.0);
    }
}
