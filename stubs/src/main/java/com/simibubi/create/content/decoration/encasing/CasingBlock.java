// Stand-in for Create's CasingBlock (only what Lorvevia calls).
package com.simibubi.create.content.decoration.encasing;

import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.world.level.block.Block;

/** A casing block: what encased shafts, pipes and belts are wrapped in. */
public class CasingBlock extends Block implements IWrenchable {

    public CasingBlock(Properties properties) {
        super(properties);
    }
}
