// Stand-in for Create's PumpBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.fluids.pump;

import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.advancement.AdvancementBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * A pump moves fluid while it turns: into its back (pulling) and out of its front (pushing), at
 * |speed| mB per tick. A side's fluid comes from (or goes to) the pump block's own fluid handler
 * on that side when it has one, else from the holders at the other end of the pipes.
 */
public class PumpBlockEntity extends KineticBlockEntity {

    public PumpBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        behaviours.add(new AdvancementBehaviour(this));
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide || getSpeed() == 0)
            return;
        Direction front = getFront();
        if (front == null)
            return;
        // Fluid moves every tick straight between the holders found at the pipe ends; in Create
        // the pump only puts pressure on its pipes, and fluid travels through the network pipe by
        // pipe.
        distributePressureTo(front);
        distributePressureTo(front.getOpposite());
    }

    /** The face the pump pushes out of; null when the block is not a pump. */
    protected Direction getFront() {
        BlockState state = getBlockState();
        return state.getBlock() instanceof PumpBlock ? state.getValue(PumpBlock.FACING) : null;
    }

    /** Whether fluid comes in through the front (true) or back (false) side. */
    public boolean isPullingOnSide(boolean front) {
        return !front;
    }

    /** Moves this tick's fluid through one side, by the rule in the class comment. */
    protected void distributePressureTo(Direction side) {
        int rate = (int) Math.ceil(Math.abs(speed));
        if (rate == 0 || level == null)
            return;
        Direction front = getFront();
        boolean pulling = isPullingOnSide(side == front);
        IFluidHandler own = level.getCapability(Capabilities.FluidHandler.BLOCK, worldPosition, side);
        List<FluidPropagator.Endpoint> ends = FluidPropagator.endpoints(level, worldPosition, side);
        if (pulling) {
            if (own != null)
                for (FluidPropagator.Endpoint end : ends)
                    move(end.handler(), own, rate);
            return;
        }
        IFluidHandler source = own;
        if (source == null && front != null && isPullingOnSide(side != front)) {
            List<FluidPropagator.Endpoint> feeding = FluidPropagator.endpoints(level, worldPosition, side.getOpposite());
            source = feeding.isEmpty() ? null : feeding.get(0).handler();
        }
        if (source == null)
            return;
        for (FluidPropagator.Endpoint end : ends)
            move(source, end.handler(), rate);
    }

    /** Up to amount mB from one handler into another; what moves is what both accept. */
    private static void move(IFluidHandler from, IFluidHandler to, int amount) {
        FluidStack offered = from.drain(amount, IFluidHandler.FluidAction.SIMULATE);
        if (offered.isEmpty())
            return;
        int accepted = to.fill(offered, IFluidHandler.FluidAction.SIMULATE);
        if (accepted <= 0)
            return;
        FluidStack drained = from.drain(new FluidStack(offered.getFluid(), accepted), IFluidHandler.FluidAction.EXECUTE);
        to.fill(drained, IFluidHandler.FluidAction.EXECUTE);
    }
}
