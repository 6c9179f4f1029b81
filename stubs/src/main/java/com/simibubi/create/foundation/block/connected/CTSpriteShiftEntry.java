// Stand-in for Create's CTSpriteShiftEntry (only what Lorvevia calls).
package com.simibubi.create.foundation.block.connected;

import net.createmod.catnip.render.SpriteShiftEntry;
import net.minecraft.resources.ResourceLocation;

/** A sprite shift onto a connected-texture sheet of the given layout. */
public class CTSpriteShiftEntry extends SpriteShiftEntry {
    private final AllCTTypes type;

    public CTSpriteShiftEntry(AllCTTypes type, ResourceLocation blockTexture, ResourceLocation connectedTexture) {
        super(blockTexture, connectedTexture);
        this.type = type;
    }

    public AllCTTypes getType() {
        return type;
    }
}
