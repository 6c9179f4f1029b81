// Stand-in for Create's FluidTankModel (only what Lorvevia calls).
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.foundation.block.connected.CTModel;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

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
 * A tank block's model with connected textures: a face against another block of the same tank is left out, and every
 * other face takes, from its sheet (the side sheet on the sides, the top sheet on top and bottom), the tile of a 4 x 4
 * grid that fits the same tank's blocks beside it in the face's plane: the column by its left and right neighbours
 * (alone, left end, middle, right end), the row by those above and below (alone, top end, middle, bottom end).
 */
public class FluidTankModel extends BakedModelWrapper<BakedModel> {
    /** The sides on which a block of the same tank stands. */
    private static final ModelProperty<Set<Direction>> JOINED = new ModelProperty<>();

    private final CTSpriteShiftEntry side;
    private final CTSpriteShiftEntry top;
    private final CTSpriteShiftEntry inner;

    private FluidTankModel(BakedModel original, CTSpriteShiftEntry side, CTSpriteShiftEntry top,
            CTSpriteShiftEntry inner) {
        super(original);
        this.side = side;
        this.top = top;
        this.inner = inner;
    }

    public CTSpriteShiftEntry side() {
        return side;
    }

    public CTSpriteShiftEntry top() {
        return top;
    }

    public CTSpriteShiftEntry inner() {
        return inner;
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData data) {
        Set<Direction> joined = EnumSet.noneOf(Direction.class);
        if (level.getBlockEntity(pos) instanceof FluidTankBlockEntity tank)
            for (Direction d : Direction.values())
                if (level.getBlockEntity(pos.relative(d)) instanceof FluidTankBlockEntity other
                        && other.getType() == tank.getType() && other.getController().equals(tank.getController()))
                    joined.add(d);
        return super.getModelData(level, pos, state, data).derive().with(JOINED, joined).build();
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction face, RandomSource rand, ModelData data,
            RenderType renderType) {
        Set<Direction> joined = data.has(JOINED) ? data.get(JOINED) : Set.of();
        List<BakedQuad> quads = new ArrayList<>();
        for (BakedQuad quad : super.getQuads(state, face, rand, data, renderType)) {
            Direction d = quad.getDirection();
            if (joined.contains(d)) continue;
            Direction up = d.getAxis() == Direction.Axis.Y ? (d == Direction.UP ? Direction.NORTH : Direction.SOUTH) : Direction.UP;
            Direction right = d.getAxis() == Direction.Axis.Y ? Direction.EAST : d.getCounterClockWise();
            int column = CTModel.tile(joined.contains(right.getOpposite()), joined.contains(right));
            int row = CTModel.tile(joined.contains(up), joined.contains(up.getOpposite()));
            TextureAtlasSprite sheet = (d.getAxis() == Direction.Axis.Y ? top : side).getTarget();
            quads.add(sheet == null ? quad : CTModel.onto(quad, sheet, column, row));
        }
        return quads;
    }
}
