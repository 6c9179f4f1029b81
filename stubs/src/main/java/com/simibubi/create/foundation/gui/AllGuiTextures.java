// Stand-in for Create's AllGuiTextures (only what Lorvevia calls).
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Sprites of the stand-in's own JEI widget sheet (no texture is loaded): a place and a size on the sheet. */
public enum AllGuiTextures {
    JEI_SHADOW(0, 0, 52, 11),
    JEI_LONG_ARROW(0, 11, 71, 10),
    JEI_ARROW(0, 21, 42, 10);

    private static final ResourceLocation SHEET = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/jei/widgets.png");

    private final int startX;
    private final int startY;
    private final int width;
    private final int height;

    AllGuiTextures(int startX, int startY, int width, int height) {
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public ResourceLocation getLocation() {
        return SHEET;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Blits the whole sprite with its top left at x, y. */
    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(getLocation(), x, y, startX, startY, width, height);
    }
}
