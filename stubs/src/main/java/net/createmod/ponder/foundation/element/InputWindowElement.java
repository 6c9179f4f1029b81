// Stand-in for Ponder's InputWindowElement (only what Lorvevia calls).
package net.createmod.ponder.foundation.element;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.element.InputElementBuilder;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.ui.PonderUI;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** A hint of what the player does at a spot of the scene: a mouse action and the item held. */
public class InputWindowElement extends AnimatedOverlayElementBase {
    private final Vec3 sceneSpace;
    private final Pointing direction;
    private String action = "";
    private ItemStack item = ItemStack.EMPTY;

    public InputWindowElement(Vec3 sceneSpace, Pointing direction) {
        this.sceneSpace = sceneSpace;
        this.direction = direction;
    }

    @Override
    public void render(PonderScene scene, PonderUI screen, GuiGraphics graphics, float partialTicks, float fade) {
        // Draws only the describe() text at the screen's centre, not Ponder's window with its icon
        // and item at the scene position.
        graphics.drawString(Minecraft.getInstance().font, describe(), screen.width / 2, screen.height / 2, 0xFFFFFFFF, false);
    }

    public String describe() {
        String what = action.isEmpty() ? "" : "[" + action + "] ";
        return what + (item.isEmpty() ? "" : "with " + item + " ") + "at " + sceneSpace + " pointing " + direction;
    }

    public class Builder implements InputElementBuilder {
        @Override
        public Builder scroll() {
            action = "scroll";
            return this;
        }

        @Override
        public Builder rightClick() {
            action = "right-click";
            return this;
        }

        @Override
        public Builder withItem(ItemStack stack) {
            item = stack.copy();
            return this;
        }
    }
}
