// Stand-in for Create's FluidTankModel (only what Lorvevia calls).
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;

import net.minecraft.client.resources.model.BakedModel;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

/** A tank model with connected textures for its side, top and inner sheets; drawn as the original. */
public class FluidTankModel extends BakedModelWrapper<BakedModel> {
    private final CTSpriteShiftEntry side;
    private final CTSpriteShiftEntry top;
    private final CTSpriteShiftEntry inner;

    private FluidTankModel(BakedModel original, CTSpriteShiftEntry side, CTSpriteShiftEntry top,
            CTSpriteShiftEntry inner) {
        super(original);
        this.side = side;
        this.top = top;
        this.inner = inner;
    }

    public CTSpriteShiftEntry side() {
        return side;
    }

    public CTSpriteShiftEntry top() {
        return top;
    }

    public CTSpriteShiftEntry inner() {
        return inner;
    }
}
