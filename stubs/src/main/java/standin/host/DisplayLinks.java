// Stand-in for Create's Display Link screen (its choice of source), at the console.
package standin.host;

import java.util.List;
import java.util.function.Consumer;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * The console's {@code link X Y Z N}, run as the player: on the link at X Y Z, picks the N-th (from 1) of the sources
 * its source block offers and confirms, as the link's screen does.
 */
final class DisplayLinks {
    private DisplayLinks() {}

    /** Runs the {@code link} command; false when the words are not one. */
    static boolean command(String[] words, ServerPlayer player, Consumer<String> print) {
        if (!words[0].equals("link")) return false;
        select(pos(words, 1), Integer.parseInt(words[4]), player, print);
        return true;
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
        // The link's screen sends the player's other settings along with the chosen source; this
        // always passes null and 0 in their place.
        link.configure(sources.get(n - 1), null, 0);
        print.accept("Display link at " + pos.toShortString() + " reads source " + n + " of " + sources.size() + ": "
                + sources.get(n - 1).getName().getString());
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }
}
