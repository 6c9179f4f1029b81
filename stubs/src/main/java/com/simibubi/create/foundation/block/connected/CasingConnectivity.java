// Stand-in for Create's CasingConnectivity (only what Lorvevia calls).
package com.simibubi.create.foundation.block.connected;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

/** Which blocks are casings that connect their textures, and with which sheet. */
public class CasingConnectivity {
    private final Map<Block, CTSpriteShiftEntry> casings = new HashMap<>();

    public void makeCasing(Block block, CTSpriteShiftEntry shift) {
        casings.put(block, shift);
    }

    public CTSpriteShiftEntry get(Block block) {
        return casings.get(block);
    }
}
