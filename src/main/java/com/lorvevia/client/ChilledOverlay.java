package com.lorvevia.client;

import com.lorvevia.Lorvevia;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The frost overlay drawn over chilled stacks. 3D item models get the block
 * overlay model; flat items get plates of the raw frigorifie texture, one per
 * frost pixel that covers an opaque pixel of the item, built once per item
 * model and cached.
 */
public final class ChilledOverlay {
    private ChilledOverlay() {}

    public static final ResourceLocation BLOCK = Lorvevia.id("block/chilled_overlay");
    public static final ResourceLocation ITEM = Lorvevia.id("item/chilled_overlay");
    private static final ResourceLocation ITEM_TEXTURE = Lorvevia.id("item/ore/raw_frigorifie_texture");

    /**
     * Keyed by model identity. It is cleared whenever the overlay model instance changes.
     */
    private static final Map<BakedModel, BakedModel> FLAT = new IdentityHashMap<>();
    private static BakedModel itemLayerModel;

    public static void register(ModelEvent.RegisterAdditional event) {
        // Neither model is referenced by a blockstate or item, so register
        // them as standalone models.
        event.register(ModelResourceLocation.standalone(BLOCK));
        event.register(ModelResourceLocation.standalone(ITEM));
    }

    /**
     * The overlay model for a stack rendering {@code itemModel}: the block
     * overlay for 3D models, otherwise a frost cutout shaped to the item;
     * null when the needed overlay model is missing.
     */
    @Nullable
    public static BakedModel layerFor(BakedModel itemModel) {
        ModelManager models = Minecraft.getInstance().getModelManager();
        if (itemModel.isGui3d()) {
            BakedModel block = models.getModel(ModelResourceLocation.standalone(BLOCK));
            return block == models.getMissingModel() ? null : block;
        }
        BakedModel layer = models.getModel(ModelResourceLocation.standalone(ITEM));
        if (layer == models.getMissingModel()) return null;
        // A new layer instance means the packs were reloaded.
        if (layer != itemLayerModel) {
            // Pack reload: cached cutouts reference last load's models.
            itemLayerModel = layer;
            FLAT.clear();
        }
        return FLAT.computeIfAbsent(itemModel, model -> new Cutout(model, layer, frostSprite()));
    }

    private static TextureAtlasSprite frostSprite() {
        return Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(ITEM_TEXTURE);
    }

    /**
     * Frost plates over the item's opaque pixels, one facing south just in
     * front of the flat item and one facing north just behind it.
     */
    private static final class Cutout extends BakedModelWrapper<BakedModel> {
        /**
         * The offset keeps the plates off the item's faces at 7.5/16 and 8.5/16 to avoid
         * z-fighting.
         */
        private static final float LIFT = 1 / 256f;
        private final BakedModel layer;
        private final List<BakedQuad> quads;

        Cutout(BakedModel item, BakedModel layer, TextureAtlasSprite frost) {
            super(item);
            this.layer = layer;
            this.quads = build(item, frost);
        }

        private static List<BakedQuad> build(BakedModel item, TextureAtlasSprite frost) {
            // Trace the sprites of the item's Z-facing quads so frost only
            // lands on its opaque pixels.
            Set<TextureAtlasSprite> sprites = new LinkedHashSet<>();
            // Only the front and back faces trace the item's shape. Frame 0 of each sprite is
            // sampled.
            for (BakedQuad q : item.getQuads(null, null, RandomSource.create(42))) if (q.getDirection().getAxis() == Direction.Axis.Z) sprites.add(q.getSprite());
            // The canvas is at least 16x16 and grows to the largest sprite. For example, a 32x32
            // sprite gives a 32x32 grid.
            int w = 16, h = 16;
            for (TextureAtlasSprite s : sprites) {
                w = Math.max(w, s.contents().width());
                h = Math.max(h, s.contents().height());
            }
            int fw = frost.contents().width(), fh = frost.contents().height();
            List<BakedQuad> out = new ArrayList<>();
            for (int py = 0; py < h; py++) for (int px = 0; px < w; px++) {
                // Canvas pixels scale onto frost pixels. With w = 32 and fw = 16, px 5 maps to fx
                // 2.
                int fx = px * fw / w, fy = py * fh / h;
                if (frost.contents().isTransparent(0, fx, fy) || !opaque(sprites, px, py, w, h)) continue;
                float x0 = px / (float) w, x1 = (px + 1) / (float) w;
                // Texture rows run top down while model y runs up, so row 0 lands at y = 1.
                float y1 = 1 - py / (float) h, y0 = 1 - (py + 1) / (float) h;
                float u0 = frost.getU(fx / (float) fw), u1 = frost.getU((fx + 1) / (float) fw);
                float v0 = frost.getV(fy / (float) fh), v1 = frost.getV((fy + 1) / (float) fh);
                out.add(quad(Direction.SOUTH, frost, 8.5f / 16f + LIFT, x0, y1, u0, v0, x0, y0, u0, v1, x1, y0, u1, v1, x1, y1, u1, v0));
                // Vertex order is reversed so the back plate winds toward north.
                out.add(quad(Direction.NORTH, frost, 7.5f / 16f - LIFT, x1, y1, u1, v0, x1, y0, u1, v1, x0, y0, u0, v1, x0, y1, u0, v0));
            }
            return out;
        }

        private static boolean opaque(Set<TextureAtlasSprite> sprites, int px, int py, int w, int h) {
            // No Z-facing quads: cover the whole canvas.
            if (sprites.isEmpty()) return true;
            for (TextureAtlasSprite s : sprites) {
                // Each sprite is sampled at its own scale. A 16-pixel sprite on a 32 canvas maps
                // px 5 to sx 2.
                int sx = px * s.contents().width() / w, sy = py * s.contents().height() / h;
                // The pixel counts as opaque if any sprite is opaque there.
                if (!s.contents().isTransparent(0, sx, sy)) return true;
            }
            return false;
        }

        private static BakedQuad quad(Direction face, TextureAtlasSprite sprite, float z, float... c) {
            // Each vertex takes 8 ints: position x, y, z, colour, u, v, lightmap and normal. Four
            // vertices make 32.
            int[] data = new int[32];
            // Packs the normal's Z as a signed byte in bits 16-23: +127 for south, -127 for north.
            int normal = (face.getStepZ() * 127 & 0xFF) << 16;
            for (int i = 0; i < 4; i++) {
                int o = i * 8;
                data[o] = Float.floatToRawIntBits(c[i * 4]);
                data[o + 1] = Float.floatToRawIntBits(c[i * 4 + 1]);
                data[o + 2] = Float.floatToRawIntBits(z);
                // The colour is opaque white, so the frost texture is not tinted.
                data[o + 3] = 0xFFFFFFFF;
                data[o + 4] = Float.floatToRawIntBits(c[i * 4 + 2]);
                data[o + 5] = Float.floatToRawIntBits(c[i * 4 + 3]);
                data[o + 6] = 0;
                data[o + 7] = normal;
            }
            // A tint index of -1 means no tint.
            return new BakedQuad(data, -1, face, sprite, true);
        }

        @Override
        public BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean leftHand) {
            // Reuse the item's display transform so the plates line up with the item, then draw
            // this model instead of the item.
            originalModel.applyTransform(context, pose, leftHand);
            return this;
        }

        // Render as a single pass of this model.
        @Override
        public @NotNull List<BakedModel> getRenderPasses(@NotNull ItemStack stack, boolean fabulous) {
            return List.of(this);
        }

        @Override
        public @NotNull List<RenderType> getRenderTypes(@NotNull ItemStack stack, boolean fabulous) {
            // Render layers come from the overlay model, not from the item.
            return layer.getRenderTypes(stack, fabulous);
        }

        @Override
        public @NotNull List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, @NotNull RandomSource rand) {
            return side == null ? quads : List.of();
        }

        @Override
        public @NotNull List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, @NotNull RandomSource rand, @NotNull ModelData data, @Nullable RenderType renderType) {
            return getQuads(state, side, rand);
        }
    }
}
