// Stand-in for Create's ConnectedTextureBehaviour (only what Lorvevia calls).
package com.simibubi.create.foundation.block.connected;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Which connected-texture sheet a block face uses. */
public abstract class ConnectedTextureBehaviour {

    @Nullable
    public abstract CTSpriteShiftEntry getShift(BlockState state, Direction direction,
            @Nullable TextureAtlasSprite sprite);
}
