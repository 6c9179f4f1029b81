// Stand-in for the game's use of the held item on a block (a right click on it), for the host's console.
package standin.host;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;

/** {@code use X Y Z}: the player right-clicks the block's top with the main hand's item. */
final class Use {
    private Use() {}

    /** NeoForge's right-click event first; unless it is cancelled, the block's own use of the item. */
    static String on(ServerLevel level, ServerPlayer player, String[] words) {
        BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
        ItemStack held = player.getMainHandItem().copy();
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        if (!CommonHooks.onRightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit).isCanceled())
            level.getBlockState(pos).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND, hit);
        return "Used " + held + " on " + level.getBlockState(pos) + " at " + pos.toShortString();
    }
}
