// Stand-in for Minecraft's TextureAtlas (only what Lorvevia calls).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A texture sheet of sprites, looked up by name; a name not stitched in gives the missing sprite. */
public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
    /**
     * This missing sprite and every stitched one span UV 0 to 1, the whole sheet, unlike
     * Minecraft, which packs each sprite into its own region.
     */
    private final TextureAtlasSprite missing =
            new TextureAtlasSprite(ResourceLocation.withDefaultNamespace("missingno"), 0, 1, 0, 1);

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.getOrDefault(name, missing);
    }

    /** Host side: takes in a texture that a model or a sprite shift names, as a plain square of its own (no files exist). */
    public void stitch(ResourceLocation name) {
        sprites.computeIfAbsent(name, n -> new TextureAtlasSprite(n, 0, 1, 0, 1));
    }

}
