// Stand-in for JEI's IGuiHelper (only what Lorvevia calls).
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {
    IDrawable createDrawableItemStack(ItemStack stack);

    /** The standard 18x18 slot frame. */
    IDrawable getSlotDrawable();
}
