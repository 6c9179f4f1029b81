// Stand-in for Ponder's PonderUI (only what Lorvevia calls).
package net.createmod.ponder.foundation.ui;

import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The Ponder screen showing one scene; it draws the scene's overlay elements where they stand now. */
public class PonderUI extends Screen {
    private final PonderScene scene;

    public PonderUI(PonderScene scene) {
        super(Component.literal(scene.getTitle()));
        this.scene = scene;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.render(graphics, mouseX, mouseY, partialTicks);
        // Draws only the overlay elements, not the scene's blocks as Ponder does.
        scene.renderOverlay(this, graphics, partialTicks);
    }
}
