// Stand-in for Minecraft's SpriteContents (only what Lorvevia calls).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** A sprite's image: its size and ARGB pixels (one frame). Made without pixels, every pixel is opaque. */
public class SpriteContents {
    private final ResourceLocation name;
    private final int width;
    private final int height;
    @Nullable
    private final int[] argb;

    public SpriteContents(ResourceLocation name, int width, int height, @Nullable int[] argb) {
        if (argb != null && argb.length != width * height)
            throw new IllegalArgumentException("expected " + width * height + " pixels, got " + argb.length);
        this.name = name;
        this.width = width;
        this.height = height;
        this.argb = argb;
    }

    public ResourceLocation name() {
        return name;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /** Whether the pixel's alpha is 0; a pixel outside the image counts as transparent. */
    public boolean isTransparent(int frame, int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return true;
        // The frame argument is ignored here, unlike Minecraft, where it picks which animation
        // frame's pixel is read.
        return argb != null && (argb[y * width + x] >>> 24) == 0;
    }
}
