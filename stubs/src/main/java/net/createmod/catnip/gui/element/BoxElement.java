// Stand-in for Catnip's BoxElement (only what Lorvevia calls).
package net.createmod.catnip.gui.element;

import net.createmod.catnip.data.Couple;
import net.createmod.catnip.theme.Color;

/** A box drawn in Minecraft's tooltip style; its colours, copied before use. */
public final class BoxElement {
    private BoxElement() {}

    /** Minecraft's tooltip background. */
    public static final Color COLOR_VANILLA_BACKGROUND = new Color(0xF0100010);
    /** Minecraft's tooltip border, top and bottom of its gradient. */
    public static final Couple<Color> COLOR_VANILLA_BORDER = Couple.create(new Color(0x505000FF), new Color(0x5028007F));
}
