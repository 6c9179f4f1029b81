// Stand-in for Create's BeltModel (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.belt;

import com.simibubi.create.foundation.model.BakedQuadHelper;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.render.SpriteShiftEntry;
import net.createmod.catnip.render.SpriteShifter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

/**
 * A belt segment's model (swapped in for the belt's block models): the belt, and on a cased segment its casing around
 * the belt's faces, andesite, or brass when the model data says so, with the cover on top when covered.
 */
public class BeltModel extends BakedModelWrapper<BakedModel> {
    public static final ModelProperty<BeltBlockEntity.CasingType> CASING_PROPERTY = new ModelProperty<>();
    public static final ModelProperty<Boolean> COVER_PROPERTY = new ModelProperty<>();

    /** The andesite casing sprite, moved onto the brass one for brass casings. */
    private static final SpriteShiftEntry BRASS = SpriteShifter.get(
            ResourceLocation.fromNamespaceAndPath("create", "block/belt/andesite_belt_casing"),
            ResourceLocation.fromNamespaceAndPath("create", "block/belt/brass_belt_casing"));

    public BeltModel(BakedModel belt) {
        super(belt);
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data,
            RenderType renderType) {
        List<BakedQuad> belt = super.getQuads(state, side, rand, data, renderType);
        if (state == null || !state.getValue(BeltBlock.CASING)) return belt;
        boolean brass = data.get(CASING_PROPERTY) == BeltBlockEntity.CasingType.BRASS;
        TextureAtlasSprite casing = brass ? BRASS.getTarget() : BRASS.getOriginal();
        TextureAtlasSprite cover = Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS)
                .getSprite(ResourceLocation.fromNamespaceAndPath("create", brass ? "block/brass_casing" : "block/andesite_casing"));
        List<BakedQuad> quads = new ArrayList<>(belt);
        for (BakedQuad quad : belt) {
            if (casing != null) quads.add(onto(quad, casing));
            if (Boolean.TRUE.equals(data.get(COVER_PROPERTY)) && quad.getDirection() == Direction.UP)
                quads.add(onto(quad, cover));
        }
        return quads;
    }

    /** The quad again with another sprite, its UVs moved to the same spot on it. */
    private static BakedQuad onto(BakedQuad quad, TextureAtlasSprite sprite) {
        TextureAtlasSprite source = quad.getSprite();
        int[] vertices = quad.getVertices().clone();
        for (int v = 0; v < 4; v++) {
            float u = (BakedQuadHelper.getU(vertices, v) - source.getU0()) / (source.getU1() - source.getU0());
            float w = (BakedQuadHelper.getV(vertices, v) - source.getV0()) / (source.getV1() - source.getV0());
            BakedQuadHelper.setU(vertices, v, sprite.getU(u));
            BakedQuadHelper.setV(vertices, v, sprite.getV(w));
        }
        return new BakedQuad(vertices, quad.getTintIndex(), quad.getDirection(), sprite, quad.isShade(),
                quad.hasAmbientOcclusion());
    }
}
