// Stand-in for Minecraft's server handling a player's hands (ServerPlayerGameMode): use, break, throw, game mode, clear.
package standin.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * The console's hands: {@code use X Y Z FACE [shift]}, {@code break X Y Z}, {@code throw X Y Z},
 * {@code gamemode survival|creative} and {@code clear} (empties the inventory), each done as the server does it for a player's click, and printed
 * as the blocks, drops and held stack it changed.
 */
final class Hands {
    /** How far around the clicked block changes are looked for (a door's upper half, a tank layer). */
    private static final int REACH = 3;

    private final ServerLevel level;
    private final ServerPlayer player;
    private final Consumer<String> print;
    /** The player's items by kind, counted before the action. */
    private Map<Item, Integer> carried = Map.of();

    Hands(ServerLevel level, ServerPlayer player, Consumer<String> print) {
        this.level = level;
        this.player = player;
        this.print = print;
    }

    void run(String[] words) {
        switch (words[0]) {
            case "gamemode" -> {
                boolean creative = words[1].equals("creative");
                if (!creative && !words[1].equals("survival")) throw new IllegalArgumentException("Unknown game mode " + words[1]);
                // Only these two abilities change here; the game's switch to creative also grants
                // flight, and its switch to survival removes flight and ends flying.
                player.getAbilities().instabuild = creative;
                player.getAbilities().invulnerable = creative;
                print.accept("Set own game mode to " + (creative ? "Creative" : "Survival") + " Mode");
            }
            case "use" -> use(pos(words), Direction.valueOf(words[4].toUpperCase(Locale.ROOT)),
                    words.length > 5 && words[5].equals("shift"));
            case "break" -> destroy(pos(words));
            case "clear" -> {
                int removed = 0;
                for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                    removed += player.getInventory().getItem(slot).getCount();
                    player.getInventory().setItem(slot, ItemStack.EMPTY);
                }
                print.accept("Removed " + removed + " item(s) from player");
            }
            case "throw" -> toss(pos(words));
            default -> throw new IllegalArgumentException(words[0]);
        }
    }

    private static BlockPos pos(String[] words) {
        return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    /** A right click on the face: the event, the block with the item, the block alone, then the item. */
    private void use(BlockPos pos, Direction face, boolean shift) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5,
                face.getStepZ() * 0.5), face, pos, false);
        List<BlockState> before = around(pos);
        List<Entity> entities = List.copyOf(level.getAllEntities());
        String held = String.valueOf(player.getItemInHand(hand).getItem());
        boolean wasShift = player.isShiftKeyDown();
        player.setShiftKeyDown(shift);
        String result;
        try {
            result = click(pos, hand, hit);
        } finally {
            player.setShiftKeyDown(wasShift);
        }
        print.accept("Used " + held + " on " + pos.toShortString() + " " + face.getName()
                + ": " + result);
        changes(pos, before, entities);
    }

    private String click(BlockPos pos, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(hand);
        PlayerInteractEvent.RightClickBlock event = CommonHooks.onRightClickBlock(player, hand, pos, hit);
        // Only cancellation counts here; NeoForge's own handling also obeys the event's use-block
        // and use-item results, which are ignored in this one.
        if (event.isCanceled()) return "event " + event.getCancellationResult();
        BlockState state = level.getBlockState(pos);
        // The game skips the block when sneaking with an item in either hand; here only the
        // clicking hand's item counts.
        boolean skipBlock = player.isShiftKeyDown() && !stack.isEmpty();
        if (!skipBlock) {
            ItemInteractionResult withItem = state.useItemOn(stack, level, player, hand, hit);
            if (withItem.consumesAction()) return "block " + withItem;
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult without = state.useWithoutItem(level, player, hit);
                if (without.consumesAction()) return "block " + without;
            }
        }
        if (stack.isEmpty()) return "PASS";
        int count = stack.getCount();
        InteractionResult used = stack.useOn(new UseOnContext(player, hand, hit));
        // In the game a block click that passes ends with the item's use on the block, and the
        // item's own use comes later as a separate request from the client; here both are folded
        // into one click.
        if (used == InteractionResult.PASS) { // then the item alone, where the player aims
            player.aim = hit;
            InteractionResultHolder<ItemStack> held = stack.getItem().use(level, player, hand);
            used = held.getResult();
            if (held.getObject() != stack) player.setItemInHand(hand, held.getObject());
        }
        // A creative player keeps the stack whole.
        if (player.isCreative()) stack.setCount(count);
        return "item " + used;
    }

    /** Breaking: the event, the block's warning, the removal and, in survival, the loot dropped. */
    private void destroy(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        List<BlockState> before = around(pos);
        List<Entity> entities = List.copyOf(level.getAllEntities());
        BlockEvent.BreakEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player));
        if (event.isCanceled() || state.isAir()) {
            print.accept("Could not break " + state + " at " + pos.toShortString());
            return;
        }
        BlockEntity be = level.getBlockEntity(pos);
        BlockState broken = state.getBlock().playerWillDestroy(level, pos, state, player);
        level.removeBlock(pos, false);
        // Loot drops whatever tool is held; the game drops it only when the tool can harvest the
        // block, and it also wears the tool and drops experience, neither of which happens here.
        if (!player.isCreative())
            for (ItemStack drop : Block.getDrops(broken, level, pos, be, player, player.getMainHandItem()))
                Block.popResource(level, pos, drop);
        print.accept("Broke " + state + " at " + pos.toShortString());
        changes(pos, before, entities);
    }

    /** The held stack thrown into the block space at the position, at rest there; it falls from there. */
    private void toss(BlockPos pos) {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            print.accept("Nothing held to throw");
            return;
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
        // The game's own throw gives the item a push and a pickup delay of 40 ticks; this one gets
        // neither and sits still until it falls.
        item.setDeltaMovement(Vec3.ZERO);
        level.addFreshEntity(item);
        print.accept("Threw " + stack + " to " + pos.toShortString());
    }

    private List<BlockState> around(BlockPos pos) {
        carried = carried();
        List<BlockState> states = new ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-REACH, -REACH, -REACH), pos.offset(REACH, REACH, REACH)))
            states.add(level.getBlockState(p));
        return states;
    }

    /** Prints the blocks that changed near the position, the items dropped and what the hand holds now. */
    private void changes(BlockPos pos, List<BlockState> before, List<Entity> entities) {
        int i = 0;
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-REACH, -REACH, -REACH), pos.offset(REACH, REACH, REACH))) {
            BlockState now = level.getBlockState(p);
            if (now != before.get(i++)) print.accept("  " + p.toShortString() + ": " + now);
        }
        for (Entity entity : level.getAllEntities())
            if (entity instanceof ItemEntity item && !entities.contains(entity))
                print.accept("  dropped " + item.getItem());
        Map<Item, Integer> change = carried();
        carried.forEach((item, count) -> change.merge(item, -count, Integer::sum));
        change.forEach((item, count) -> {
            if (count != 0) print.accept("  inventory " + (count > 0 ? "+" : "") + count + " " + item);
        });
        ItemStack held = player.getMainHandItem();
        print.accept("  holding " + (held.isEmpty() ? "nothing" : held));
    }

    private Map<Item, Integer> carried() {
        Map<Item, Integer> counts = new LinkedHashMap<>();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty()) counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
        }
        return counts;
    }
}
