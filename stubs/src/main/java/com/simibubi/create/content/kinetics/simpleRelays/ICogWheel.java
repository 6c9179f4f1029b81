// Stand-in for Create's ICogWheel (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.simpleRelays;

import com.simibubi.create.content.kinetics.base.IRotate;

import net.minecraft.world.level.block.state.BlockState;

/** A kinetic block with teeth: small cogs mesh side by side, a large cog meshes diagonally with a small one. */
public interface ICogWheel extends IRotate {

    default boolean isLargeCog() {
        return false;
    }

    default boolean isSmallCog() {
        return !isLargeCog();
    }

    static boolean isSmallCog(BlockState state) {
        return state.getBlock() instanceof ICogWheel cog && cog.isSmallCog();
    }

    static boolean isLargeCog(BlockState state) {
        return state.getBlock() instanceof ICogWheel cog && cog.isLargeCog();
    }
}
