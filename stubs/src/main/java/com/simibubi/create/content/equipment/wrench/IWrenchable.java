// Stand-in for Create's IWrenchable (only what Lorvevia calls).
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** A block the wrench can turn. */
public interface IWrenchable {

    /** The state after a wrench click on the given face; unchanged by default. */
    default BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        // Gives the state back as is; Create's default turns the state's facing or axis property
        // about the clicked face.
        return originalState;
    }
}
