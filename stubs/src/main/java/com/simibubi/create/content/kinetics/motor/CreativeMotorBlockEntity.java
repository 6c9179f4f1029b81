// Stand-in for Create's CreativeMotorBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.motor;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import com.simibubi.create.infrastructure.config.AllConfigs;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** The creative motor: a source turning at the rpm of its scroll value (16 at first). */
public class CreativeMotorBlockEntity extends KineticBlockEntity {

    public static final int DEFAULT_SPEED = 16;

    protected ScrollValueBehaviour generatedSpeed;

    public CreativeMotorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        int max = AllConfigs.server().kinetics.maxRotationSpeed.get();
        generatedSpeed = new ScrollValueBehaviour(Component.translatable("create.kinetics.creative_motor.rotation_speed"),
                this, new MotorValueBox());
        generatedSpeed.between(-max, max);
        generatedSpeed.value = DEFAULT_SPEED;
        generatedSpeed.withCallback(i -> updateGeneratedRotation());
        behaviours.add(generatedSpeed);
    }

    /** The set speed, turned the other way round when the motor faces a negative direction. */
    @Override
    public float getGeneratedSpeed() {
        Direction facing = getBlockState().getValue(DirectionalKineticBlock.FACING);
        return facing.getAxisDirection() == Direction.AxisDirection.POSITIVE ? generatedSpeed.getValue() : -generatedSpeed.getValue();
    }

    /** The set speed changed: the motor lets go of what it drove and drives it again at the new speed. */
    public void updateGeneratedRotation() {
        if (level == null || level.isClientSide)
            return;
        detachKinetics();
        attachKinetics();
    }

    /** The value slot on the motor's back. */
    private static class MotorValueBox extends ValueBoxTransform.Sided {
        @Override
        protected Vec3 getSouthLocation() {
            return new Vec3(0.5, 0.5, 0.875);
        }
    }
}
