/*
 * Makes a Create encased shaft whose casing is the cold wall. Encasing a shaft with that wall
 * turns the shaft into this block and keeps its axis. The block entity stays an ordinary kinetic
 * one, registered under its own type.
 */
package com.lorvevia.content.passage;

import com.lorvevia.registry.FwBlockEntities;
import com.lorvevia.registry.FwBlocks;
import com.simibubi.create.content.decoration.encasing.EncasedBlock;
import com.simibubi.create.content.kinetics.base.AbstractEncasedShaftBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A shaft encased in a cold wall: it carries rotation through the wall and keeps the room closed. */
public class ShaftPassageBlock extends AbstractEncasedShaftBlock
        implements IBE<KineticBlockEntity>, EncasedBlock {

    public ShaftPassageBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Block getCasing() {
        // The cold wall is what encases this shaft.
        return FwBlocks.COLD_WALL.get();
    }

    /**
     * Only the AXIS value is taken from the old shaft, and every other property comes from this
     * block's default state.
     */
    @Override
    public void handleEncasing(BlockState state, Level level, BlockPos pos,
                               ItemStack heldItem, Player player,
                               InteractionHand hand, BlockHitResult ray) {
        // The shaft's axis carries over; the held casing is used up, except in creative.
        KineticBlockEntity.switchToBlockState(level, pos, defaultBlockState().setValue(AXIS, state.getValue(AXIS)));
        if (!player.isCreative()) heldItem.shrink(1);
    }

    @Override
    public Class<KineticBlockEntity> getBlockEntityClass() {
        // The plain kinetic class is enough here; what sets this block entity apart is the type
        // returned below.
        return KineticBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
        // The passage's block entities are created and saved under the SHAFT_PASSAGE registration.
        return FwBlockEntities.SHAFT_PASSAGE.get();
    }
}
