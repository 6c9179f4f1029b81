// Stand-in for Create's FluidPipeBlock (only what Lorvevia calls).
package com.simibubi.create.content.fluids.pipes;

import com.simibubi.create.content.fluids.FluidPropagator;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A fluid pipe: one connection flag per side, set towards pipes and blocks that hold fluid. */
public class FluidPipeBlock extends Block {

    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = new EnumMap<>(Direction.class);

    static {
        for (Direction d : Direction.values())
            PROPERTY_BY_DIRECTION.put(d, BooleanProperty.create(d.name().toLowerCase(Locale.ROOT)));
    }

    public FluidPipeBlock(Properties properties) {
        super(properties);
        BlockState state = defaultBlockState();
        for (BooleanProperty property : PROPERTY_BY_DIRECTION.values())
            state = state.setValue(property, false);
        registerDefaultState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PROPERTY_BY_DIRECTION.values().toArray(new BooleanProperty[0]));
        super.createBlockStateDefinition(builder);
    }

    public static boolean isPipe(BlockState state) {
        return state.getBlock() instanceof FluidPipeBlock;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        for (Direction d : Direction.values()) {
            BlockPos at = context.getClickedPos().relative(d);
            state = state.setValue(PROPERTY_BY_DIRECTION.get(d),
                    FluidPropagator.canConnect(context.getLevel(), at, context.getLevel().getBlockState(at), d));
        }
        // Sides with nothing to join stay closed, so a lone pipe has no openings and a pipe with
        // one neighbour is a dead end; Create opens the side opposite a single connection, or a
        // straight pair when there is none.
        return state;
    }

    /** The changed side follows its neighbour; each other side opens towards a neighbour it connects to, else stays. */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level,
            BlockPos pos, BlockPos neighbourPos) {
        for (Direction d : Direction.values()) {
            BlockPos at = pos.relative(d);
            boolean connects = FluidPropagator.canConnect(level, at, d == direction ? neighbour : level.getBlockState(at), d);
            if (connects || d == direction) state = state.setValue(PROPERTY_BY_DIRECTION.get(d), connects);
        }
        return state;
    }
}
