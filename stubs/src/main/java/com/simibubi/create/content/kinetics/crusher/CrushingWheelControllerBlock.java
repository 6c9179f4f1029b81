// Stand-in for Create's CrushingWheelControllerBlock (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.crusher;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** The space between two crushing wheels: VALID while both wheels crush, FACING the way items go through. */
public class CrushingWheelControllerBlock extends Block implements IBE<CrushingWheelControllerBlockEntity> {
    public static final BooleanProperty VALID = BooleanProperty.create("valid");
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    /**
     * Only the state and block entity link are kept: no entity handling, unlike Create's
     * controller, which takes in entities touching it while VALID.
     */
    public CrushingWheelControllerBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(VALID, false).setValue(FACING, Direction.DOWN));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(VALID, FACING);
        super.createBlockStateDefinition(builder);
    }

    @Override
    public Class<CrushingWheelControllerBlockEntity> getBlockEntityClass() {
        return CrushingWheelControllerBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends CrushingWheelControllerBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.CRUSHING_WHEEL_CONTROLLER.get();
    }
}
