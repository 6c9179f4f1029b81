// Stand-in for Create's RotatingInstance (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.lib.instance.ColoredLitInstance;

import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.state.BlockState;

/** An instance turning around an axis at a block entity's speed; the stand-in keeps the values. */
public class RotatingInstance extends ColoredLitInstance {
    public Direction.Axis rotationAxis = Direction.Axis.Y;
    public float rotationalSpeed;
    public Vec3i position;
    public Direction modelFacing = Direction.SOUTH;
    public Direction facing = Direction.SOUTH;

    /** Takes the block entity's speed and rotation axis. */
    public RotatingInstance setup(KineticBlockEntity be) {
        BlockState state = be.getBlockState();
        rotationalSpeed = be.getSpeed();
        if (state.getBlock() instanceof IRotate rotate)
            rotationAxis = rotate.getRotationAxis(state);
        return this;
    }

    public RotatingInstance setPosition(Vec3i position) {
        this.position = position;
        return this;
    }

    /** Turns the model, built facing `from`, to face `to`. */
    public RotatingInstance rotateToFace(Direction from, Direction to) {
        // Only the two faces are stored here; Create's instance turns its rotation by them.
        this.modelFacing = from;
        this.facing = to;
        return this;
    }
}
