// Stand-in for Minecraft's Gui (only the frozen overlay of its camera overlays layer, which the host's HUD draws).
package net.minecraft.client.gui;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** The in-game HUD. */
public class Gui {
    private static final ResourceLocation POWDER_SNOW_OUTLINE = ResourceLocation.withDefaultNamespace("textures/misc/powder_snow_outline.png");

    private Gui() {}

    /** While the player has frozen ticks, the powder snow outline covers the screen, as opaque as its frozen share. */
    public static void renderCameraOverlays(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Player player = Minecraft.getInstance().player;
        if (player == null || player.getTicksFrozen() <= 0) return;
        // Records the outline instead of drawing it; Minecraft's layer also draws the pumpkin,
        // spyglass and portal overlays, which this stub skips.
        graphics.record(String.format(Locale.ROOT, "overlay %s over %dx%d, alpha %.2f (frozen %d of %d ticks)",
                POWDER_SNOW_OUTLINE, graphics.guiWidth(), graphics.guiHeight(), player.getPercentFrozen(),
                player.getTicksFrozen(), player.getTicksRequiredToFreeze()));
    }
}
