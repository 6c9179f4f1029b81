// Stand-in for NeoForge's RegisterGuiLayersEvent (only what Lorvevia calls).
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Posted on the mod bus to add HUD layers among Minecraft's. Of Minecraft's own layers the stand-in draws only the
 * camera overlays' frozen overlay (see Gui); the hotbar is a placeholder that draws nothing.
 */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private static final LayeredDraw.Layer VANILLA = (graphics, delta) -> {};

    private final List<ResourceLocation> order = new ArrayList<>();
    private final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();

    public RegisterGuiLayersEvent() {
        order.add(VanillaGuiLayers.CAMERA_OVERLAYS);
        layers.put(VanillaGuiLayers.CAMERA_OVERLAYS, Gui::renderCameraOverlays);
        order.add(VanillaGuiLayers.HOTBAR);
        layers.put(VanillaGuiLayers.HOTBAR, VANILLA);
    }

    /** Adds a layer drawn just after (above) another. */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        int at = order.indexOf(other);
        if (at < 0) throw new IllegalArgumentException("no GUI layer " + other + " to put " + id + " above");
        if (layers.containsKey(id)) throw new IllegalStateException("GUI layer " + id + " is already registered");
        order.add(at + 1, id);
        layers.put(id, layer);
    }

    /** Host side: the layers in drawing order (bottom first). */
    public Map<ResourceLocation, LayeredDraw.Layer> getLayers() {
        Map<ResourceLocation, LayeredDraw.Layer> sorted = new LinkedHashMap<>();
        for (ResourceLocation id : order) sorted.put(id, layers.get(id));
        return Collections.unmodifiableMap(sorted);
    }
}
