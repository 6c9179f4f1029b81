package com.lorvevia.content.push;

import com.lorvevia.platform.PumpBase;
import com.simibubi.create.foundation.advancement.AdvancementBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Pump that only pushes pressure out of its front side and never pulls. */
public abstract class FrontPushBlockEntity extends PumpBase {

    protected FrontPushBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        // Removes every AdvancementBehaviour the base class added, so this pump carries none of
        // them.
        behaviours.removeIf(b -> b instanceof AdvancementBehaviour);
    }

    public boolean isSideAccessible(Direction side) {
        // A null front makes every side inaccessible. Otherwise only the front side is accessible.
        var front = getFront();
        return front != null && side == front;
    }

    /** Never pulls on either side. */
    public boolean isPullingOnSide(boolean front) {
        return false;
    }

    /** Speed used while distributing pressure out of the front. */
    protected float pushSpeed() {
        return getSpeed();
    }

    /** Distributes pressure only through the front, temporarily using {@link #pushSpeed()}. */
    @Override
    protected void distributePressureTo(Direction side) {
        // Any side other than the front gets no pressure at all.
        if (side != getFront()) return;
        float own = speed;
        // The finally block always restores the real speed, even if the base call throws. Without
        // it, pushSpeed() would stay in the field after that call.
        speed = pushSpeed();
        try {
            super.distributePressureTo(side);
        } finally {
            speed = own;
        }
    }

    @Override
    public void tick() {
        super.tick();
    }

    /** Front of this block, as reported by {@code getFront()}. */
    public Direction front() {
        return getFront();
    }

    /** Kinetic stress this machine draws off its shaft (SU). */
    public float networkStress() {
        // Stress scales with speed magnitude, so direction does not matter: 4 × |-32| = 128 SU.
        return lastStressApplied * Math.abs(getTheoreticalSpeed());
    }
}
