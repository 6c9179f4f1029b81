// Stand-in for Catnip's SpriteShiftEntry (only what Lorvevia calls).
package net.createmod.catnip.render;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Moves UVs from one atlas sprite onto another. The sprites are known once the atlas has stitched;
 * until then (always, in the stand-in) they are null and UVs pass through unchanged.
 */
public class SpriteShiftEntry {
    protected final ResourceLocation originalLocation;
    protected final ResourceLocation targetLocation;
    @Nullable protected TextureAtlasSprite original;
    @Nullable protected TextureAtlasSprite target;

    public SpriteShiftEntry(ResourceLocation originalLocation, ResourceLocation targetLocation) {
        this.originalLocation = originalLocation;
        this.targetLocation = targetLocation;
    }

    @Nullable
    public TextureAtlasSprite getOriginal() {
        return original;
    }

    @Nullable
    public TextureAtlasSprite getTarget() {
        return target;
    }

    /** The U in the target sprite at the same relative spot as u in the original sprite. */
    public float getTargetU(float u) {
        if (original == null || target == null) return u;
        float t = (u - original.getU0()) / (original.getU1() - original.getU0());
        return target.getU0() + t * (target.getU1() - target.getU0());
    }

    public float getTargetV(float v) {
        if (original == null || target == null) return v;
        float t = (v - original.getV0()) / (original.getV1() - original.getV0());
        return target.getV0() + t * (target.getV1() - target.getV0());
    }
}
