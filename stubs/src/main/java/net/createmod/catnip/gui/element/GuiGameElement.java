// Stand-in for Catnip's GuiGameElement (only what Lorvevia calls).
package net.createmod.catnip.gui.element;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** Draws game things (here an item stack) in a GUI. */
public final class GuiGameElement {
    private GuiGameElement() {}

    public static GuiRenderBuilder of(ItemStack stack) {
        return new GuiRenderBuilder(stack);
    }

    public static final class GuiRenderBuilder {
        private final ItemStack stack;
        private float x;
        private float y;
        private float z;

        private GuiRenderBuilder(ItemStack stack) {
            this.stack = stack;
        }

        public GuiRenderBuilder at(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        /** Draws the stack at the position (z, the depth, only orders drawing). */
        public void render(GuiGraphics graphics) {
            // x and y are rounded to whole pixels and z is never used, unlike Catnip, which moves
            // the pose by all three.
            graphics.renderItem(stack, Math.round(x), Math.round(y));
        }
    }
}
