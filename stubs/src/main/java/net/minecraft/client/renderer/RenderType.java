// Stand-in for Minecraft's RenderType (only what Lorvevia calls).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named render layer; each layer is a single instance, so layers compare by identity. */
public final class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType CUTOUT_MIPPED = new RenderType("cutout_mipped");
    private static final RenderType CUTOUT = new RenderType("cutout");
    private static final RenderType TRANSLUCENT = new RenderType("translucent");
    private static final RenderType TEXT = new RenderType("text");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType solid() { return SOLID; }

    public static RenderType cutoutMipped() { return CUTOUT_MIPPED; }

    public static RenderType cutout() { return CUTOUT; }

    public static RenderType translucent() { return TRANSLUCENT; }

    /** The layer of text drawn with a glyph texture; the stand-in has one for all. */
    public static RenderType text(ResourceLocation texture) { return TEXT; }

    @Override
    public String toString() { return "RenderType[" + name + "]"; }
}
