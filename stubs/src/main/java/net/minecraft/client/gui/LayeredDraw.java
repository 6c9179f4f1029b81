// Stand-in for Minecraft's LayeredDraw (only what Lorvevia calls).
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

/** The HUD, drawn as layers one above the other. */
public class LayeredDraw {
    /** One layer of the HUD. */
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}
