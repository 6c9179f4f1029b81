// Stand-in for Minecraft's BucketItem (only what Lorvevia calls).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** A bucket holding one fluid. */
public class BucketItem extends Item {
    public final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    /**
     * Pours the fluid into the block space at {@code pos} when that space is air or replaceable: the fluid's
     * liquid block goes there. False when the bucket's fluid has no liquid block or the space is taken.
     */
    public boolean emptyContents(@Nullable Player player, Level level, BlockPos pos, @Nullable BlockHitResult hit,
            @Nullable ItemStack container) {
        BlockState there = level.getBlockState(pos);
        if (!there.isAir() && !there.canBeReplaced()) return false;
        for (Block block : BuiltInRegistries.BLOCK) {
            if (block instanceof LiquidBlock liquid && liquid.getFluid().isSame(content)) {
                return level.setBlock(pos, liquid.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        return false;
    }
}
