// Stand-in for Create's CTModel (what the host bakes for a block with a connected-texture behaviour).
package com.simibubi.create.foundation.block.connected;

import com.simibubi.create.foundation.model.BakedQuadHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

/**
 * A block's model with connected textures: each face asks the behaviour for its sprite shift (handing it the face's
 * sprite) and, if the face connects to blocks of the same kind beside it in the face's plane, takes the tile of the
 * shift's sheet, a 4 x 4 grid, that fits them: the column by its left and right neighbours (alone, left end, middle,
 * right end), the row by those above and below (alone, top end, middle, bottom end). A face that connects to nothing
 * keeps its own sprite, the block's single texture.
 */
public class CTModel extends BakedModelWrapper<BakedModel> {
    /** Per face, its tile's column and row. */
    private static final ModelProperty<Map<Direction, int[]>> TILES = new ModelProperty<>();
    /**
     * This stub uses one 4 x 4 sheet for every layout, whereas Create takes the sheet size from
     * the CT type, so an omnidirectional sheet there is 8 x 8.
     */
    private static final int SHEET = 4;

    private final ConnectedTextureBehaviour behaviour;

    public CTModel(BakedModel original, ConnectedTextureBehaviour behaviour) {
        super(original);
        this.behaviour = behaviour;
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData data) {
        Map<Direction, int[]> tiles = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values()) {
            Direction up = d.getAxis() == Direction.Axis.Y ? (d == Direction.UP ? Direction.NORTH : Direction.SOUTH) : Direction.UP;
            Direction right = d.getAxis() == Direction.Axis.Y ? Direction.EAST : d.getCounterClockWise();
            tiles.put(d, new int[] {tile(joins(level, pos, state, right.getOpposite()), joins(level, pos, state, right)),
                    tile(joins(level, pos, state, up), joins(level, pos, state, up.getOpposite()))});
        }
        return super.getModelData(level, pos, state, data).derive().with(TILES, tiles).build();
    }

    /** Omnidirectional: a face connects to a block of the same kind. */
    private static boolean joins(BlockAndTintGetter level, BlockPos pos, BlockState state, Direction side) {
        // This stub counts only the same block beside the face and ignores the shift's type,
        // whereas in Create the behaviour decides what connects and also checks whether a block
        // covers the face.
        return level.getBlockState(pos.relative(side)).getBlock() == state.getBlock();
    }

    /** Along one line: 0 alone, 1 at the start of a run, 2 inside it, 3 at its end. */
    public static int tile(boolean before, boolean after) {
        return before ? (after ? 2 : 3) : (after ? 1 : 0);
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction face, RandomSource rand, ModelData data,
            RenderType renderType) {
        List<BakedQuad> quads = new ArrayList<>();
        for (BakedQuad quad : super.getQuads(state, face, rand, data, renderType)) {
            int[] tile = data.has(TILES) ? data.get(TILES).get(quad.getDirection()) : new int[2];
            CTSpriteShiftEntry shift = behaviour.getShift(state, quad.getDirection(), quad.getSprite());
            TextureAtlasSprite sheet = shift == null || shift.getOriginal() != quad.getSprite() ? null : shift.getTarget();
            quads.add(sheet == null || tile[0] == 0 && tile[1] == 0 ? quad : onto(quad, sheet, tile[0], tile[1]));
        }
        return quads;
    }

    /** The quad moved onto one tile of the sheet, at the same spot within the tile as within its own sprite. */
    public static BakedQuad onto(BakedQuad quad, TextureAtlasSprite sheet, int column, int row) {
        TextureAtlasSprite source = quad.getSprite();
        int[] vertices = quad.getVertices().clone();
        for (int v = 0; v < 4; v++) {
            float u = (BakedQuadHelper.getU(vertices, v) - source.getU0()) / (source.getU1() - source.getU0());
            float w = (BakedQuadHelper.getV(vertices, v) - source.getV0()) / (source.getV1() - source.getV0());
            BakedQuadHelper.setU(vertices, v, sheet.getU((column + u) / SHEET));
            BakedQuadHelper.setV(vertices, v, sheet.getV((row + w) / SHEET));
        }
        return new BakedQuad(vertices, quad.getTintIndex(), quad.getDirection(), sheet, quad.isShade(),
                quad.hasAmbientOcclusion());
    }
}
