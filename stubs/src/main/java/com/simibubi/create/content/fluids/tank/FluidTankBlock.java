// Stand-in for Create's FluidTankBlock (only what Lorvevia calls).
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

/**
 * A fluid tank block (or a creative one); its block entity joins neighbouring tanks of its type.
 * A held fluid container (a bucket) used on it empties into the tank's fluid handler on the
 * clicked side, when that handler takes all of it.
 */
public class FluidTankBlock extends Block implements IBE<FluidTankBlockEntity>, IWrenchable {

    protected final boolean creative;

    public FluidTankBlock(Properties properties, boolean creative) {
        super(properties);
        this.creative = creative;
    }

    public static FluidTankBlock regular(Properties properties) {
        return new FluidTankBlock(properties, false);
    }

    public static FluidTankBlock creative(Properties properties) {
        return new FluidTankBlock(properties, true);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack one = stack.copyWithCount(1);
        IFluidHandlerItem container = one.getCapability(Capabilities.FluidHandler.ITEM);
        IFluidHandler tank = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, hit.getDirection());
        if (container == null || tank == null)
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        FluidStack offered = container.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE);
        // Only a filled container emptying into the tank is handled, and only when all of it fits;
        // Create also fills an empty container from the tank, and on a creative tank it sets the
        // tank's fluid from the container.
        if (offered.isEmpty() || tank.fill(offered.copy(), IFluidHandler.FluidAction.SIMULATE) < offered.getAmount())
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (level.isClientSide)
            return ItemInteractionResult.SUCCESS;
        tank.fill(container.drain(offered, IFluidHandler.FluidAction.EXECUTE), IFluidHandler.FluidAction.EXECUTE);
        if (!player.isCreative()) {
            stack.shrink(1);
            if (stack.isEmpty())
                player.setItemInHand(hand, container.getContainer());
            else
                player.getInventory().placeItemBackInInventory(container.getContainer());
        }
        return ItemInteractionResult.CONSUME;
    }

    @Override
    public Class<FluidTankBlockEntity> getBlockEntityClass() {
        return FluidTankBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends FluidTankBlockEntity> getBlockEntityType() {
        return creative ? AllBlockEntityTypes.CREATIVE_FLUID_TANK.get() : AllBlockEntityTypes.FLUID_TANK.get();
    }
}
