// Stand-in for Cold Sweat's mod class (only what Lorvevia needs): names the modifiers, builds players' chains, runs them.
package com.momosoftworks.coldsweat;

import com.momosoftworks.coldsweat.api.event.core.init.DefaultTempModifiersEvent;
import com.momosoftworks.coldsweat.api.event.core.registry.TempModifierRegisterEvent;
import com.momosoftworks.coldsweat.api.temperature.modifier.BlockTempModifier;
import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier;
import com.momosoftworks.coldsweat.api.util.Temperature;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Cold Sweat as a mod: at setup it asks for the modifiers' names (TempModifierRegisterEvent); on a player's first
 * tick it builds the player's chains (DefaultTempModifiersEvent); every tick it runs the world chain.
 */
@Mod("cold_sweat")
public final class ColdSweat {
    /** The stand-in world's air temperature everywhere, before any modifier: 20 °C, in MC units. */
    static final double AIR = Temperature.convert(20, Temperature.Units.C, Temperature.Units.MC, true);

    private static final Map<ResourceLocation, Supplier<? extends TempModifier>> NAMES = new LinkedHashMap<>();
    private static final Map<LivingEntity, Map<Temperature.Trait, List<TempModifier>>> CHAINS = new WeakHashMap<>();
    /** By player id, as the server syncs it to that player's client. */
    private static final Map<UUID, Double> WORLD = new java.util.concurrent.ConcurrentHashMap<>();

    public ColdSweat(IEventBus modBus) {
        modBus.addListener(FMLCommonSetupEvent.class, event -> NeoForge.EVENT_BUS.post(new TempModifierRegisterEvent(NAMES)));
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, event -> tick(event.getEntity()));
        modBus.addListener(RegisterGuiLayersEvent.class, event -> event.registerAbove(VanillaGuiLayers.HOTBAR,
                ResourceLocation.fromNamespaceAndPath("cold_sweat", "world_temperature"), (graphics, delta) -> hud(graphics)));
    }

    /** The client's gauge: the world temperature the player's chain last gave. */
    private static void hud(GuiGraphics graphics) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !WORLD.containsKey(mc.player.getUUID())) return;
        graphics.drawString(mc.font, String.format(Locale.ROOT, "World temperature: %.2f MC", WORLD.get(mc.player.getUUID())),
                4, graphics.guiHeight() - 40, 0xFFFFFF, false);
    }

    private static void tick(Player player) {
        Map<Temperature.Trait, List<TempModifier>> chains = CHAINS.computeIfAbsent(player, p -> {
            Map<Temperature.Trait, List<TempModifier>> made = new EnumMap<>(Temperature.Trait.class);
            made.put(Temperature.Trait.WORLD, new ArrayList<>(List.of(new BlockTempModifier())));
            NeoForge.EVENT_BUS.post(new DefaultTempModifiersEvent(p, made));
            return made;
        });
        double temperature = AIR;
        for (TempModifier modifier : chains.getOrDefault(Temperature.Trait.WORLD, List.of()))
            temperature = modifier.update(player, Temperature.Trait.WORLD, temperature);
        WORLD.put(player.getUUID(), temperature);
    }
}
