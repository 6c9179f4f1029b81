// Stand-in for Tough As Nails' mod class (only what Lorvevia needs): the mod is present, nothing more.
package toughasnails;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import toughasnails.api.temperature.TemperatureHelper;

/** Tough As Nails as a mod; Lorvevia reaches its temperature API by reflection once it is loaded. */
@Mod("toughasnails")
public final class ToughAsNails {
    public ToughAsNails(IEventBus modBus) {
        modBus.addListener(RegisterGuiLayersEvent.class, event -> event.registerAbove(VanillaGuiLayers.HOTBAR,
                ResourceLocation.fromNamespaceAndPath("toughasnails", "temperature"), (graphics, delta) -> hud(graphics)));
    }

    /** The client's gauge: the temperature level where the player stands, read in the client's level. */
    private static void hud(GuiGraphics graphics) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        graphics.drawString(mc.font, "Temperature: " + TemperatureHelper.getTemperatureAtPos(mc.level, mc.player.blockPosition()),
                4, graphics.guiHeight() - 30, 0xFFFFFF, false);
    }
}
