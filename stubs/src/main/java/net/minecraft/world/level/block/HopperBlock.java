// Stand-in for Minecraft's HopperBlock (only what a player at the console needs: it takes what falls into it).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/** A hopper facing down: items that fall into it go into its slots, and its block entity passes them on below. */
public class HopperBlock extends Block implements EntityBlock {
    public HopperBlock(Properties properties) { super(properties); }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new HopperBlockEntity(pos, state); }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Unlike Minecraft's hopper, which faces any side but up, can be locked by redstone and
        // also pulls items from above, this one only pushes down.
        return level.isClientSide || type != BlockEntityType.HOPPER ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<HopperBlockEntity>) HopperBlockEntity::pushItemsTick;
    }

    @Override
    public void updateEntityAfterFallOn(BlockGetter world, Entity entity) {
        if (!(entity instanceof ItemEntity item) || !entity.isAlive() || entity.level().isClientSide) return;
        BlockPos at = entity.blockPosition();
        if (!(world.getBlockEntity(at) instanceof HopperBlockEntity)) at = at.below();
        if (!(world.getBlockEntity(at) instanceof HopperBlockEntity hopper)) return;
        ItemStack rest = ItemHandlerHelper.insertItemStacked(hopper.getItems(), item.getItem(), false);
        if (rest.isEmpty()) item.discard();
        else item.setItem(rest);
    }
}
