// Stand-in for Create's RemovedGuiUtils (only what Lorvevia calls).
package com.simibubi.create.foundation.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

/** Draws a tooltip box: a background, the two border colours and the lines, 10 pixels apart after a 2 pixel gap. */
public final class RemovedGuiUtils {
    private RemovedGuiUtils() {}

    /**
     * The box's top left text corner is at x, y; a max text width above 0 wraps longer lines at spaces.
     * The screen size is not used: the stand-in does not move boxes back onto the screen.
     */
    public static void drawHoveringText(GuiGraphics graphics, List<? extends FormattedText> textLines, int x, int y,
                                        int screenWidth, int screenHeight, int maxTextWidth, int backgroundColor,
                                        int borderColorStart, int borderColorEnd, Font font) {
        List<String> lines = new ArrayList<>();
        for (FormattedText text : textLines) {
            if (maxTextWidth > 0) font.split(Component.literal(text.getString()), maxTextWidth).forEach(l -> lines.add(l.text()));
            else lines.add(text.getString());
        }
        if (lines.isEmpty()) return;
        int width = 0;
        for (String line : lines) width = Math.max(width, font.width(line));
        int height = 8 + (lines.size() > 1 ? 2 + (lines.size() - 1) * 10 : 0);
        graphics.fill(x - 3, y - 4, x + width + 3, y + height + 4, backgroundColor);
        // Create's version frames all four sides and shades the left and right sides from the
        // start colour to the end colour, but this stub draws only a top line and a bottom line.
        graphics.fill(x - 3, y - 3, x + width + 3, y - 2, borderColorStart);
        graphics.fill(x - 3, y + height + 2, x + width + 3, y + height + 3, borderColorEnd);
        for (int i = 0; i < lines.size(); i++)
            graphics.drawString(font, lines.get(i), x, y + (i == 0 ? 0 : 2 + i * 10), 0xFFFFFFFF, true);
    }
}
