// Stand-in for NeoForge's ItemTooltipEvent (only what Lorvevia calls).
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

/** Posted on the game bus when an item's tooltip is built; listeners may change its lines. */
public class ItemTooltipEvent extends Event {
    private final ItemStack itemStack;
    @Nullable
    private final Player entity;
    private final List<Component> toolTip;

    /** The lines start with the ones the item gave (its name first); the list must be changeable. */
    public ItemTooltipEvent(ItemStack itemStack, @Nullable Player entity, List<Component> toolTip) {
        this.itemStack = itemStack;
        this.entity = entity;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    /** The player the tooltip is built for; null when it is built without one (e.g. for search). */
    @Nullable
    public Player getEntity() {
        return entity;
    }

    public List<Component> getToolTip() {
        return toolTip;
    }
}
