// Stand-in for Catnip's SpriteShiftEntry (only what Lorvevia calls).
package net.createmod.catnip.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Moves UVs from one atlas sprite onto another. The sprites are known once the blocks atlas has stitched their
 * textures; until then they are null and UVs pass through unchanged.
 */
public class SpriteShiftEntry {
    private static final List<SpriteShiftEntry> ALL = new ArrayList<>();

    protected final ResourceLocation originalLocation;
    protected final ResourceLocation targetLocation;

    public SpriteShiftEntry(ResourceLocation originalLocation, ResourceLocation targetLocation) {
        this.originalLocation = originalLocation;
        this.targetLocation = targetLocation;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /** Host side: every entry made so far, whose textures the blocks atlas stitches. */
    public static List<SpriteShiftEntry> all() {
        synchronized (ALL) {
            return List.copyOf(ALL);
        }
    }

    public ResourceLocation getOriginalResourceLocation() {
        return originalLocation;
    }

    public ResourceLocation getTargetResourceLocation() {
        return targetLocation;
    }

    @Nullable
    public TextureAtlasSprite getOriginal() {
        return stitched(originalLocation);
    }

    @Nullable
    public TextureAtlasSprite getTarget() {
        return stitched(targetLocation);
    }

    @Nullable
    private static TextureAtlasSprite stitched(ResourceLocation location) {
        TextureAtlasSprite sprite = Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS)
                .getSprite(location);
        return sprite.name().equals(location) ? sprite : null;
    }

    /** The U in the target sprite at the same relative spot as u in the original sprite. */
    public float getTargetU(float u) {
        TextureAtlasSprite original = getOriginal(), target = getTarget();
        if (original == null || target == null) return u;
        float t = (u - original.getU0()) / (original.getU1() - original.getU0());
        return target.getU0() + t * (target.getU1() - target.getU0());
    }

    public float getTargetV(float v) {
        TextureAtlasSprite original = getOriginal(), target = getTarget();
        if (original == null || target == null) return v;
        float t = (v - original.getV0()) / (original.getV1() - original.getV0());
        return target.getV0() + t * (target.getV1() - target.getV0());
    }
}
