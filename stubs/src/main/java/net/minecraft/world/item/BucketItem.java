// Stand-in for Minecraft's BucketItem (only what Lorvevia calls).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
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

    /** Pours where the player aims; a survival player keeps the empty bucket. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Minecraft's bucket casts its own ray, but this one uses only the aim the host set and
        // passes when there is none.
        if (player.aim == null) return InteractionResultHolder.pass(stack);
        if (!emptyContents(player, level, player.aim.getBlockPos(), player.aim, stack)) return InteractionResultHolder.fail(stack);
        return InteractionResultHolder.sidedSuccess(player.isCreative() ? stack : new ItemStack(Items.BUCKET), level.isClientSide());
    }

    /**
     * Pours the fluid into the block space at {@code pos} when that space is air or replaceable: the fluid's
     * liquid block goes there; with a hit, a taken space passes the pour on to the space on the hit face.
     * False when the bucket's fluid has no liquid block or the space is taken.
     */
    public boolean emptyContents(@Nullable Player player, Level level, BlockPos pos, @Nullable BlockHitResult hit,
            @Nullable ItemStack container) {
        BlockState there = level.getBlockState(pos);
        if (!there.isAir() && !there.canBeReplaced())
            return hit != null && emptyContents(player, level, hit.getBlockPos().relative(hit.getDirection()), null, container);
        // No waterlogging, evaporation in ultrawarm dimensions or sound here, unlike Minecraft's
        // bucket.
        for (Block block : BuiltInRegistries.BLOCK) {
            if (block instanceof LiquidBlock liquid && liquid.getFluid().isSame(content)) {
                return level.setBlock(pos, liquid.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        return false;
    }
}
