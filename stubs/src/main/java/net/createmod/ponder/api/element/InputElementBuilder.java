// Stand-in for Ponder's InputElementBuilder (only what Lorvevia calls).
package net.createmod.ponder.api.element;

import net.minecraft.world.item.ItemStack;

/** Sets up a hint of what the player does: the mouse action and the item held. */
public interface InputElementBuilder {
    InputElementBuilder scroll();

    InputElementBuilder rightClick();

    InputElementBuilder withItem(ItemStack stack);
}
