// Stand-in for Minecraft's HopperBlockEntity (only what the stand-in hopper needs).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Five slots, kept in memory; one item at a time goes into the item handler below, then the hopper rests 8 ticks. */
public class HopperBlockEntity extends BlockEntity {
    private static final int MOVE_TIME = 8;
    /**
     * Neither slots nor cooldown are saved to NBT here; Minecraft's hopper writes them under Items
     * and TransferCooldown.
     */
    private final ItemStackHandler items = new ItemStackHandler(5);
    private int cooldown;

    public HopperBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.HOPPER, pos, state); }

    public ItemStackHandler getItems() { return items; }

    /** Passes the first item the block below takes, through its top; what it refuses stays in the hopper. */
    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        if (--hopper.cooldown > 0) return;
        IItemHandler below = level.getCapability(Capabilities.ItemHandler.BLOCK, pos.below(), Direction.UP);
        if (below == null) return;
        for (int slot = 0; slot < hopper.items.getSlots(); slot++) {
            ItemStack one = hopper.items.extractItem(slot, 1, true);
            if (one.isEmpty() || !ItemHandlerHelper.insertItemStacked(below, one, false).isEmpty()) continue;
            hopper.items.extractItem(slot, 1, false);
            hopper.cooldown = MOVE_TIME;
            hopper.setChanged();
            return;
        }
    }
}
