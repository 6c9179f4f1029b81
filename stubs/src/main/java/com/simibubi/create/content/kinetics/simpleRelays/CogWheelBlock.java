// Stand-in for Create's CogWheelBlock (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.simpleRelays;

import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

/** A cogwheel: turns around its AXIS (the stand-in's cogwheels are AllBlocks.Cogwheel). */
public abstract class CogWheelBlock extends RotatedPillarKineticBlock implements ICogWheel {
    protected CogWheelBlock(Properties properties) {
        super(properties);
    }
}
