/*
 * Extends Create's tank item so that a single placement also lays the other blocks of a layer.
 * place runs the tower helper, then the reservoir helper, and only then the inherited placement.
 * Each helper checks the player, the clicked face and whether the target cells are free before
 * changing anything, and returns without a change if a check fails. On success a helper sets every
 * cell except the clicked one, shrinking the held stack once per block it sets and leaving the
 * clicked cell to super.place. Blocks are set only on the server, but the stack shrinks on both
 * sides, so the client's held count stays in step.
 */
package com.lorvevia.content.reservoir;

import com.lorvevia.content.column.ColumnBaseBlock;
import com.lorvevia.content.column.ColumnSegmentBlock;
import com.lorvevia.content.column.TowerBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.fluids.tank.FluidTankItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Tank item that fills a whole layer at once: a 2×2 layer when placed on top of a column corner,
 *  or a layer matching the width of a wider reservoir when placed above or below it. */
public class FrostTankItem extends FluidTankItem {
    public FrostTankItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult place(BlockPlaceContext context) {
        layOnTower(context);
        layOnFrostTank(context);
        return super.place(context);
    }

    private void layOnFrostTank(BlockPlaceContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Direction face = context.getClickedFace();
        // Sneaking opts out. When the click replaces the clicked block itself, pos is not next to
        // a reservoir, so the helper stops.
        if (player == null || player.isShiftKeyDown() || !face.getAxis().isVertical() || context.replacingClickedOnBlock()) return;

        // pos.relative(face.getOpposite()) is the block that was clicked, which must be a
        // reservoir.
        if (!(level.getBlockEntity(pos.relative(face.getOpposite())) instanceof ReservoirBlockEntity tank)) return;
        FluidTankBlockEntity controller = tank.getControllerBE();
        // A tank one block wide needs no extra blocks, so the plain placement is enough.
        if (controller == null || controller.getWidth() == 1) return;

        int width = controller.getWidth();
        // The layer is the row just below the controller or the row height blocks above it,
        // spanning +x and +z offsets from the controller. For example, with the controller at y=64
        // and height 2, an UP click targets y=66 and a DOWN click targets y=63.
        BlockPos start = face == Direction.DOWN ? controller.getBlockPos().below() : controller.getBlockPos().above(controller.getHeight());
        // The new block must lie on that layer, otherwise the helper stops.
        if (start.getY() != pos.getY()) return;

        // Counts the cells still to fill, including pos itself. A single blocked cell cancels the
        // whole layer, so a partial layer is never laid. For a width of 2 and an empty layer,
        // needed is 4.
        int needed = 0;
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < width; z++) {
                BlockState s = level.getBlockState(start.offset(x, 0, z));
                if (!s.is(getBlock())) {
                    if (!s.canBeReplaced()) return;
                    needed++;
                }
            }
        }

        ItemStack stack = context.getItemInHand();
        if (!player.isCreative() && stack.getCount() < needed) return;

        for (int x = 0; x < width; x++) {
            for (int z = 0; z < width; z++) {
                BlockPos p = start.offset(x, 0, z);
                // This skip matches the counting loop, so the number of shrinks is needed minus
                // one for pos.
                if (p.equals(pos) || level.getBlockState(p).is(getBlock())) continue;
                if (!level.isClientSide) level.setBlock(p, getBlock().defaultBlockState(), Block.UPDATE_ALL);
                if (!player.isCreative()) stack.shrink(1);
            }
        }
    }

    private void layOnTower(BlockPlaceContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Only a click on a top face can start a tower layer.
        if (player == null || player.isShiftKeyDown() || context.getClickedFace() != Direction.UP || context.replacingClickedOnBlock()) return;

        BlockState below = level.getBlockState(pos.below());
        TowerBlock.Corner corner = null;
        // Only the four corner shapes of a column base give a corner. Any other shape leaves
        // corner null, and the helper stops.
        if (below.getBlock() instanceof ColumnBaseBlock) {
            corner = switch (below.getValue(ColumnBaseBlock.SHAPE)) {
                case CORNER_NW -> TowerBlock.Corner.NORTH_WEST;
                case CORNER_NE -> TowerBlock.Corner.NORTH_EAST;
                case CORNER_SE -> TowerBlock.Corner.SOUTH_EAST;
                case CORNER_SW -> TowerBlock.Corner.SOUTH_WEST;
                default -> null;
            };
        } else if (below.getBlock() instanceof ColumnSegmentBlock) {
            // A column segment stores its corner directly in its block state.
            corner = below.getValue(TowerBlock.CORNER);
        }
        if (corner == null) return;

        ItemStack stack = context.getItemInHand();
        // Four items cover the whole 2×2 layer, including the clicked cell.
        if (!player.isCreative() && stack.getCount() < 4) return;

        // The layer runs from origin to origin+(1,0,1). For a corner with dx=1 and dz=0, origin is
        // one block toward −x from pos.
        BlockPos origin = pos.offset(-corner.dx, 0, -corner.dz);
        for (int x = 0; x < 2; x++) {
            for (int z = 0; z < 2; z++) {
                // All four cells, pos included, must be replaceable, so an existing tank block in
                // the layer cancels the helper.
                if (!level.getBlockState(origin.offset(x, 0, z)).canBeReplaced()) return;
            }
        }

        for (int x = 0; x < 2; x++) {
            for (int z = 0; z < 2; z++) {
                BlockPos p = origin.offset(x, 0, z);
                if (p.equals(pos)) continue;
                if (!level.isClientSide) level.setBlock(p, getBlock().defaultBlockState(), Block.UPDATE_ALL);
                if (!player.isCreative()) stack.shrink(1);
            }
        }
    }
}
