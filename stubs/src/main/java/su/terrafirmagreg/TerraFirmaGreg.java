// Stand-in for TerraFirmaGreg's mod class (only what Lorvevia needs): TFC Ambiental's environment step each tick, and its gauge.
package su.terrafirmagreg;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import su.terrafirmagreg.tfcambiental.api.EnvironmentalTemperatureProvider;
import su.terrafirmagreg.tfcambiental.capability.TemperatureCapability;
import su.terrafirmagreg.tfcambiental.modifier.TempModifier;

/**
 * TerraFirmaGreg as a mod, loaded by the host only when asked for (it changes the mod's AUTO settings). Its TFC
 * Ambiental gives each player a TemperatureCapability and evaluates the environment's modifiers every tick.
 */
@Mod("tfg")
public final class TerraFirmaGreg {
    /** The stand-in world's air everywhere, as the one environment provider gives it: 20 °C. */
    private static final float AIR = 20;

    private static final Map<Player, TemperatureCapability> CAPABILITIES = new WeakHashMap<>();
    /** By player id, as the server syncs it to that player's client. */
    private static final Map<UUID, Float> ENVIRONMENT = new ConcurrentHashMap<>();

    public TerraFirmaGreg(IEventBus modBus) {
        EnvironmentalTemperatureProvider.PROVIDERS.add((player, nether) -> Optional.of(new TempModifier(AIR, 1)));
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, event -> tick(event.getEntity()));
        modBus.addListener(RegisterGuiLayersEvent.class, event -> event.registerAbove(VanillaGuiLayers.HOTBAR,
                ResourceLocation.fromNamespaceAndPath("tfcambiental", "temperature"), (graphics, delta) -> hud(graphics)));
    }

    private static void tick(Player player) {
        TemperatureCapability capability = CAPABILITIES.computeIfAbsent(player, TemperatureCapability::new);
        // The stand-in's one level is the overworld.
        ENVIRONMENT.put(player.getUUID(), capability.evaluateModifiers(false).getTargetTemperature());
    }

    /** The client's gauge: the environment temperature the player's last evaluation gave. */
    private static void hud(GuiGraphics graphics) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !ENVIRONMENT.containsKey(mc.player.getUUID())) return;
        graphics.drawString(mc.font, String.format(Locale.ROOT, "Environment temperature: %.1f °C", ENVIRONMENT.get(mc.player.getUUID())),
                4, graphics.guiHeight() - 50, 0xFFFFFF, false);
    }
}
