// Stand-in for Catnip's NeoForgeCatnipServices (only what Lorvevia calls).
package net.createmod.catnip.platform;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.fluids.FluidStack;

public final class NeoForgeCatnipServices {
    private NeoForgeCatnipServices() {}

    public static final FluidRenderer FLUID_RENDERER = new FluidRenderer();

    /** Draws fluids as boxes; the stand-in hands each box to the translucent layer as one part. */
    public static final class FluidRenderer {
        public void renderFluidBox(FluidStack stack, float x0, float y0, float z0, float x1, float y1, float z1,
                                   MultiBufferSource buffer, PoseStack ms, int light, boolean renderBottom,
                                   boolean invertGasses) {
            if (stack.isEmpty()) return;
            // The renderBottom and invertGasses arguments are ignored and no faces are drawn,
            // unlike Catnip, which builds textured quads for the box.
            buffer.getBuffer(RenderType.translucent()).part(String.format(Locale.ROOT,
                    "fluid %s %d mB box (%.2f, %.2f, %.2f)-(%.2f, %.2f, %.2f)", BuiltInRegistries.FLUID.getKey(stack.getFluid()),
                    stack.getAmount(), x0, y0, z0, x1, y1, z1), ms.last().pose(), light);
        }
    }
}
