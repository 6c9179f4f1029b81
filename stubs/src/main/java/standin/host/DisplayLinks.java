// Stand-in for a player's hands on Create's Display Link (the link item, its screen) and on a name tag, at the console.
package standin.host;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The console's {@code link} command, run as the player:
 * <ul>
 *   <li>{@code link SX SY SZ FACE TX TY TZ [N]}: takes a display link item in hand, uses it on the target block
 *   (which remembers it), then places it against the FACE of the source block, bound to the target; with N, picks
 *   source N as below.</li>
 *   <li>{@code link X Y Z N}: on the link at X Y Z, picks the N-th (from 1) of the sources its source block offers and
 *   confirms, as the link's screen does.</li>
 *   <li>{@code link name X Y Z NAME...}: uses a name tag named NAME on the block at X Y Z.</li>
 * </ul>
 */
final class DisplayLinks {
    private DisplayLinks() {}

    /** Runs the {@code link} command; false when the words are not one. */
    static boolean command(String[] words, ServerPlayer player, Consumer<String> print) {
        if (!words[0].equals("link")) return false;
        if (words.length > 5 && words[1].equals("name")) {
            ItemStack tag = new ItemStack(Items.NAME_TAG);
            tag.set(DataComponents.CUSTOM_NAME, Component.literal(String.join(" ", List.of(words).subList(5, words.length))));
            BlockPos pos = pos(words, 2);
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
            player.level().getBlockState(pos).useItemOn(tag, player.level(), player, InteractionHand.MAIN_HAND, hit);
            return true;
        }
        if (words.length == 5) {
            select(pos(words, 1), Integer.parseInt(words[4]), player, print);
            return true;
        }
        BlockPos source = pos(words, 1), target = pos(words, 5);
        Direction face = Direction.valueOf(words[4].toUpperCase(Locale.ROOT));
        ItemStack held = player.getMainHandItem();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllBlocks.DISPLAY_LINK.get()));
        try {
            if (use(player, target, Direction.UP)) use(player, source, face);
        } finally {
            player.setItemInHand(InteractionHand.MAIN_HAND, held);
        }
        if (words.length > 8) select(source.relative(face), Integer.parseInt(words[8]), player, print);
        return true;
    }

    /** The player uses the held item on the face of the block at pos; true when that did something. */
    private static boolean use(ServerPlayer player, BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        return player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit)).consumesAction();
    }

    private static void select(BlockPos pos, int n, ServerPlayer player, Consumer<String> print) {
        if (!(player.level().getBlockEntity(pos) instanceof DisplayLinkBlockEntity link)) {
            print.accept("No display link at " + pos.toShortString());
            return;
        }
        List<DisplaySource> sources = DisplaySource.getAll(player.level(), link.getSourcePosition());
        if (n < 1 || n > sources.size()) {
            print.accept("The block behind the link offers " + sources.size() + " sources");
            return;
        }
        link.configure(sources.get(n - 1), null, 0);
        print.accept("Display link at " + pos.toShortString() + " reads source " + n + " of " + sources.size() + ": "
                + sources.get(n - 1).getName().getString());
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }
}
