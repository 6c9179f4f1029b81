package com.lorvevia.client;

import com.lorvevia.Lorvevia;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.createmod.catnip.config.ui.BaseConfigScreen;
import net.createmod.catnip.gui.widget.BoxWidget;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

/**
 * Lorvevia' config screen, with the mod's title image drawn above the dialog.
 */
public class FwConfigScreen extends BaseConfigScreen {

    private static final ResourceLocation TITLE =
            Lorvevia.id("textures/gui/title.png");
    private static final int TITLE_W = 557;
    private static final int TITLE_H = 170;
    private static final int DRAWN_H = 60;


    public FwConfigScreen(Screen parent) {
        super(parent, "lorvevia");
    }

    @Override
    protected void init() {
        super.init();
        // Remove the box widgets placed at x = -5; iterate a copy since removal changes children().
        for (var w : List.copyOf(children())) {
            if (w instanceof BoxWidget box && box.getX() == -5) {
                removeWidget(box);
            }
        }
    }

    protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // 196 x 60 keeps roughly the texture's aspect: 557 / 170 ≈ 3.28, 196 / 60 ≈ 3.27.
        int w = 196;
        int h = DRAWN_H;
        // The whole source texture is stretched onto a w x h area centred above the dialog.
        RenderSystem.enableBlend();
        graphics.blit(TITLE,
                (width - w) / 2,
                height / 2 - 52 - h,
                w,
                h,
                0, 0,
                TITLE_W, TITLE_H,
                TITLE_W, TITLE_H
        );
        RenderSystem.disableBlend();
    }
}
