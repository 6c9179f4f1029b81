// Stand-in for Ponder's AnimatedOverlayElementBase (only what Lorvevia calls).
package net.createmod.ponder.foundation.element;

import net.createmod.ponder.api.element.PonderElement;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.ui.PonderUI;
import net.minecraft.client.gui.GuiGraphics;

/** An element drawn over the scene on the screen, with a fade (0 hidden, 1 fully shown) read between ticks. */
public abstract class AnimatedOverlayElementBase implements PonderElement {
    private boolean visible = true;
    private float fade;
    private float previousFade;
    private int remaining;

    /** Shows the element, fully faded in (this tick and the previous), for the given ticks. */
    public void show(int ticks) {
        remaining = ticks;
        setVisible(true);
        setFade(1);
        setFade(1);
    }

    /** Sets the fade; the value it had becomes the previous tick's. */
    public void setFade(float fade) {
        previousFade = this.fade;
        this.fade = fade;
    }

    /** The fade between the previous tick (0) and this one (1). */
    public float getFade(float partialTicks) {
        return previousFade + (fade - previousFade) * partialTicks;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void tick(PonderScene scene) {
        if (remaining > 0 && --remaining == 0) setVisible(false);
    }

    public abstract void render(PonderScene scene, PonderUI screen, GuiGraphics graphics, float partialTicks, float fade);
}
