// Stand-in for Create's DepotBlock (only what Lorvevia calls).
package com.simibubi.create.content.logistics.depot;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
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

/** The depot block: a DepotBlockEntity holding what lies on it. */
public class DepotBlock extends Block implements IBE<DepotBlockEntity> {

    public DepotBlock(Properties properties) {
        super(properties);
    }

    /** A click gives the item lying on the depot and its output buffer back to the player, then lays the held stack on it. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof DepotBlockEntity be))
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (level.isClientSide)
            return ItemInteractionResult.SUCCESS;
        DepotBehaviour depot = be.getBehaviour(DepotBehaviour.TYPE);
        ItemStack lying = depot.getHeldItemStack();
        if (!lying.isEmpty()) {
            player.getInventory().placeItemBackInInventory(lying);
            depot.setHeldItem(null);
        }
        for (int i = 0; i < depot.processingOutputBuffer.getSlots(); i++)
            player.getInventory().placeItemBackInInventory(depot.processingOutputBuffer.extractItem(i, 64, false));
        // This stub lays any held item on the depot, unlike Create, which keeps a held mechanical
        // arm in the player's hand.
        if (!stack.isEmpty()) {
            depot.setHeldItem(new TransportedItemStack(stack));
            player.setItemInHand(hand, ItemStack.EMPTY);
        }
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    public Class<DepotBlockEntity> getBlockEntityClass() {
        return DepotBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends DepotBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.DEPOT.get();
    }
}
