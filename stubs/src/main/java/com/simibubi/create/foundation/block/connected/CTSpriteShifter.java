// Stand-in for Create's CTSpriteShifter (only what Lorvevia calls).
package com.simibubi.create.foundation.block.connected;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Makes (once per pair of textures) the connected-texture entries. */
public final class CTSpriteShifter {
    private static final Map<String, CTSpriteShiftEntry> ENTRIES = new HashMap<>();

    private CTSpriteShifter() {}

    public static CTSpriteShiftEntry getCT(AllCTTypes type, ResourceLocation blockTexture,
            ResourceLocation connectedTexture) {
        return ENTRIES.computeIfAbsent(type + ":" + blockTexture + "->" + connectedTexture,
                key -> new CTSpriteShiftEntry(type, blockTexture, connectedTexture));
    }
}
