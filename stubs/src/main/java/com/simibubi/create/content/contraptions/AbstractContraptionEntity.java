// Stand-in for Create's AbstractContraptionEntity (only what Lorvevia calls).
package com.simibubi.create.content.contraptions;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Blocks moved as one entity. The stand-in assembles none (see the bearings). */
public abstract class AbstractContraptionEntity extends Entity {
    protected AbstractContraptionEntity(Level level) {
        super(level);
    }
}
