// Stand-in for Minecraft's TextureAtlasSprite (only what Lorvevia calls).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A named region of a texture atlas, with its UV bounds and its image. */
public class TextureAtlasSprite {
    private final ResourceLocation name;
    private final float u0, u1, v0, v1;
    private final SpriteContents contents;

    /** A sprite whose image is a plain opaque 16x16 square. */
    public TextureAtlasSprite(ResourceLocation name, float u0, float u1, float v0, float v1) {
        this(new SpriteContents(name, 16, 16, null), u0, u1, v0, v1);
    }

    public TextureAtlasSprite(SpriteContents contents, float u0, float u1, float v0, float v1) {
        this.contents = contents;
        this.name = contents.name();
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    public ResourceLocation name() { return name; }

    public SpriteContents contents() { return contents; }

    /** The atlas U at a fraction (0 to 1) across the sprite. */
    public float getU(float fraction) { return u0 + (u1 - u0) * fraction; }

    /** The atlas V at a fraction (0 to 1) down the sprite. */
    public float getV(float fraction) { return v0 + (v1 - v0) * fraction; }

    public float getU0() { return u0; }

    public float getU1() { return u1; }

    public float getV0() { return v0; }

    public float getV1() { return v1; }

    @Override
    public String toString() { return "Sprite[" + name + "]"; }
}
