// Stand-in for Create's ItemRequirement (only what Lorvevia calls).
package com.simibubi.create.content.schematics.requirement;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import com.simibubi.create.api.schematic.requirement.SpecialBlockItemRequirement;

import org.jetbrains.annotations.Nullable;

/** The items a schematic needs to place a block, and how it uses them. */
public class ItemRequirement {

    public enum ItemUseType {
        CONSUME, DAMAGE
    }

    private final ItemUseType usage;
    private final List<ItemStack> items;

    public ItemRequirement(ItemUseType usage, Item item) {
        this(usage, List.of(new ItemStack(item)));
    }

    public ItemRequirement(ItemUseType usage, List<ItemStack> items) {
        this.usage = usage;
        // In this stub a block with no item gives an empty CONSUME requirement, which a schematic
        // treats as nothing needed, whereas Create marks such a block as one it cannot supply.
        this.items = List.copyOf(items);
    }

    public ItemUseType usage() {
        return usage;
    }

    /** Each required stack with how it is used. */
    public List<StackRequirement> getRequiredItems() {
        return items.stream().map(stack -> new StackRequirement(stack, usage)).toList();
    }

    /** What a schematic needs for the state: the block's own answer, else one of its own item. */
    public static ItemRequirement of(BlockState state, @Nullable BlockEntity be) {
        if (state.getBlock() instanceof SpecialBlockItemRequirement special)
            return special.getRequiredItems(state, be);
        ItemStack own = new ItemStack(state.getBlock());
        return new ItemRequirement(ItemUseType.CONSUME, own.isEmpty() ? List.of() : List.of(own));
    }

    /** One stack a schematic needs. */
    public static class StackRequirement {
        public final ItemStack stack;
        public final ItemUseType usage;

        public StackRequirement(ItemStack stack, ItemUseType usage) {
            this.stack = stack;
            this.usage = usage;
        }
    }
}
