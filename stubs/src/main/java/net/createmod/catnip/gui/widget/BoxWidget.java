// Stand-in for Catnip's BoxWidget (only what Lorvevia calls).
package net.createmod.catnip.gui.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A box with a label, such as a button or a title banner. */
public class BoxWidget extends AbstractWidget {
    public BoxWidget(int x, int y, int width, int height, Component label) {
        super(x, y, width, height, label);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // A flat fill with a plain label, unlike Catnip, which draws a bordered box.
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xC0101010);
        graphics.drawString(Minecraft.getInstance().font, getMessage(), getX() + 4, getY() + (height - 8) / 2, 0xFFFFFFFF, false);
    }
}
