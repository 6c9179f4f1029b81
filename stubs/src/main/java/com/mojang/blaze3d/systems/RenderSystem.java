// Stand-in for Mojang's RenderSystem (only what Lorvevia calls).
package com.mojang.blaze3d.systems;

/** The render state; the stand-in draws nothing, so it only remembers whether blending is on. */
public final class RenderSystem {
    private static boolean blend;

    private RenderSystem() {}

    public static void enableBlend() {
        // Only records the flag; Mojang's RenderSystem turns on GL blending here.
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

}
