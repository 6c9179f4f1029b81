// Stand-in for Minecraft's Screen (only what Lorvevia calls).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A screen: its size, its widgets, drawn in the order added. */
public abstract class Screen {
    /** Whether a Shift key is held; set by the host, which stands in for the keyboard. */
    private static boolean shiftDown;

    protected final Component title;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /**
     * Reads the flag set by setShiftDown; Minecraft checks the keyboard's Shift keys.
     */
    public static boolean hasShiftDown() {
        return shiftDown;
    }

    /** Host side: the Shift key is pressed or let go. */
    public static void setShiftDown(boolean down) {
        shiftDown = down;
    }

    public Component getTitle() {
        return title;
    }

    /** Opens the screen at a size: the widgets are made afresh. */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    protected void init() {
    }

    public List<AbstractWidget> children() {
        return Collections.unmodifiableList(children);
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) {
        children.remove(widget);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Draws only the widgets, where Minecraft's screen also draws its background.
        for (AbstractWidget widget : List.copyOf(children)) widget.render(graphics, mouseX, mouseY, partialTicks);
    }
}
