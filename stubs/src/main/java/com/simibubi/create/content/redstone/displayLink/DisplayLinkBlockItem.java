// Stand-in for Create's DisplayLinkBlockItem (only what the stand-in's Display Link does).
package com.simibubi.create.content.redstone.displayLink;

import com.simibubi.create.api.behaviour.display.DisplayTarget;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * The Display Link item: used on a display target it remembers that block in the stack; then placed against the
 * block to read from, the link is bound to the remembered target.
 */
public class DisplayLinkBlockItem extends BlockItem {
    /** The target the stack remembers. */
    public static final DataComponentType<BlockPos> SELECTED_POS = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            ResourceLocation.fromNamespaceAndPath("create", "click_to_link_data"), DataComponentType.<BlockPos>builder().build());

    public DisplayLinkBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        Level level = context.getLevel();
        BlockPos selected = stack.get(SELECTED_POS);
        if (selected == null) {
            if (DisplayTarget.get(level, context.getClickedPos()) == null) {
                message(context.getPlayer(), "create.display_link.invalid");
                return InteractionResult.FAIL;
            }
            stack.set(SELECTED_POS, context.getClickedPos());
            message(context.getPlayer(), "create.display_link.set");
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // This stub places the link at any distance from the selected target; Create refuses the
        // placement when the target lies beyond its configured display link range.
        BlockPlaceContext placing = new BlockPlaceContext(context);
        InteractionResult placed = place(placing);
        if (!placed.consumesAction()) return placed;
        if (level.getBlockEntity(placing.getClickedPos()) instanceof DisplayLinkBlockEntity link) link.target(selected);
        stack.remove(SELECTED_POS);
        message(context.getPlayer(), "create.display_link.success");
        return placed;
    }

    private static void message(Player player, String key) {
        if (player != null) player.displayClientMessage(Component.translatable(key), true);
    }
}
