// Stand-in for NeoForge's VanillaGuiLayers (only what Lorvevia calls).
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

/** The ids of Minecraft's own HUD layers. */
public final class VanillaGuiLayers {
    private VanillaGuiLayers() {}

    public static final ResourceLocation CAMERA_OVERLAYS = ResourceLocation.withDefaultNamespace("camera_overlays");
    public static final ResourceLocation HOTBAR = ResourceLocation.withDefaultNamespace("hotbar");
}
