// Stand-in for Catnip's NeoForgeCatnipServices (only what Lorvevia calls).
package net.createmod.catnip.platform;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.neoforge.fluids.FluidStack;

public final class NeoForgeCatnipServices {
    private NeoForgeCatnipServices() {}

    public static final FluidRenderer FLUID_RENDERER = new FluidRenderer();

    /** Draws fluids as boxes; the stand-in draws nothing. */
    public static final class FluidRenderer {
        public void renderFluidBox(FluidStack stack, float x0, float y0, float z0, float x1, float y1, float z1,
                                   MultiBufferSource buffer, PoseStack ms, int light, boolean renderBottom,
                                   boolean invertGasses) {
        }
    }
}
