// Stand-in for Create's ValueBoxTransform (only what Lorvevia calls).
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Where a value slot sits on a block, and whether a hit lands on it. */
public abstract class ValueBoxTransform {

    public abstract Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state);

    public abstract void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms);

    public float getScale() {
        return 0.5f;
    }

    public boolean testHit(LevelAccessor level, BlockPos pos, BlockState state, Vec3 localHit) {
        Vec3 offset = getLocalOffset(level, pos, state);
        return offset != null && localHit.distanceTo(offset) < getScale() / 2;
    }

    /** A slot on one face at a time, placed from its south-face location. */
    public abstract static class Sided extends ValueBoxTransform {

        protected Direction direction = Direction.UP;

        protected abstract Vec3 getSouthLocation();

        protected boolean isSideActive(BlockState state, Direction direction) {
            return true;
        }

        @Override
        public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
            Vec3 south = getSouthLocation();
            // Turn the south-face location (in block space) to the chosen face around the centre.
            double x = south.x - 0.5, y = south.y - 0.5, z = south.z - 0.5;
            Vec3 turned = switch (direction) {
                case SOUTH -> new Vec3(x, y, z);
                case NORTH -> new Vec3(-x, y, -z);
                case EAST -> new Vec3(z, y, -x);
                case WEST -> new Vec3(-z, y, x);
                case UP -> new Vec3(x, z, -y);
                case DOWN -> new Vec3(x, -z, y);
            };
            return turned.add(0.5, 0.5, 0.5);
        }

        @Override
        public void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {}

        @Override
        public boolean testHit(LevelAccessor level, BlockPos pos, BlockState state, Vec3 localHit) {
            return isSideActive(state, direction) && super.testHit(level, pos, state, localHit);
        }
    }
}
