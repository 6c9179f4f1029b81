/*
 * Defines the kinetic blocks that make up a 2×2 tower, each tagged with the corner of the
 * footprint it occupies. A member that is a formed column base exposes a shaft on the two
 * horizontal faces that point away from the footprint, turning about the vertical axis. When a
 * member's block entity is lost, the multiblock is split, and a removed controller's contents
 * either pass to another part or are dropped as ice.
 */
package com.lorvevia.content.column;

import com.lorvevia.registry.FwBlockEntities;
import com.lorvevia.shape.BlockShapes;
import com.simibubi.create.api.connectivity.ConnectivityHandler;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The member block of a tower. Formed base pieces host a shaft on their two outward faces.
 * The tower-as-a-whole logic lives in {@link TowerBlockEntity}.
 */
public abstract class TowerBlock extends KineticBlock implements IBE<TowerBlockEntity>, IWrenchable {

    /**
     * Registered in createBlockStateDefinition, so every member state carries it, and it is
     * serialized through getSerializedName as lowercase, e.g. "south_east".
     */
    public static final EnumProperty<Corner> CORNER = EnumProperty.create("corner", Corner.class);

    /** Which corner of the 2×2 footprint, and which two faces point outward (the shaft side). */
    public enum Corner implements StringRepresentable {
        /**
         * dx grows east and dz grows south, so (0,0) is the north-west cell; outA is always the
         * north/south face and outB the east/west face.
         */
        NORTH_WEST(0, 0, Direction.NORTH, Direction.WEST),
        NORTH_EAST(1, 0, Direction.NORTH, Direction.EAST),
        SOUTH_EAST(1, 1, Direction.SOUTH, Direction.EAST),
        SOUTH_WEST(0, 1, Direction.SOUTH, Direction.WEST);

        public final int dx, dz;
        public final Direction outA, outB;

        Corner(int dx, int dz, Direction outA, Direction outB) {
            this.dx = dx;
            this.dz = dz;
            this.outA = outA;
            this.outB = outB;
        }

        /**
         * Any pair not in 0..1 falls back to NORTH_WEST, e.g. of(2, 0) returns NORTH_WEST rather
         * than failing.
         */
        public static Corner of(int dx, int dz) {
            for (Corner c : values())
                if (c.dx == dx && c.dz == dz)
                    return c;
            return NORTH_WEST;
        }

        /**
         * True only for the two outward faces: SOUTH_EAST answers true for SOUTH and EAST, false
         * for NORTH, WEST, UP and DOWN.
         */
        public boolean isOutside(Direction d) {
            return d == outA || d == outB;
        }

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    protected TowerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CORNER);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return BlockShapes.of(state);
    }

    @Override
    public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // A value of 1.0 leaves the block undarkened by neighbouring ambient occlusion.
        return 1.0F;
    }

    /** Whether this state is a formed column base. */
    public static boolean isBase(BlockState state) {
        // The block type is checked first, so FORMED is only read from column base states.
        return state.getBlock() instanceof ColumnBaseBlock && state.getValue(ColumnBaseBlock.FORMED);
    }

    /** The state this block takes as a member of a tower at the given corner. */
    public abstract BlockState inTower(BlockState state, boolean valid, int layer, int height, Corner corner);

    /**
     * Every tower member turns about the vertical axis.
     */
    public Direction.Axis getRotationAxis(BlockState state) {
        return Direction.Axis.Y;
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Example: a formed base at NORTH_WEST has shafts on NORTH and WEST; UP, EAST and any
        // unformed member have none.
        return isBase(state) && face.getAxis().isHorizontal() && state.getValue(CORNER).isOutside(face);
    }

    @Override
    protected boolean areStatesKineticallyEquivalent(BlockState oldState, BlockState newState) {
        // A change of corner or of formed-base status alters which faces carry shafts, so either
        // one counts as a kinetic change rather than a cosmetic state update.
        return super.areStatesKineticallyEquivalent(oldState, newState) && isBase(oldState) == isBase(newState)
            && oldState.getValue(CORNER) == newState.getValue(CORNER);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the block entity is lost, either because the block is replaced by another
        // block or because the new state has no block entity.
        if (state.hasBlockEntity() && (state.getBlock() != newState.getBlock() || !newState.hasBlockEntity())
            && level.getBlockEntity(pos) instanceof TowerBlockEntity be) {
            // Removing the controller: another part of the tower takes over its contents.
            TowerBlockEntity heir = be.isController() ? be.anotherPart() : null;
            // The heir is chosen before the block entity is removed and the multiblock split.
            level.removeBlockEntity(pos);
            ConnectivityHandler.splitMulti(be);
            if (heir != null)
                heir.absorb(be);
            else if (be.isController())
                // No other part is left to take over: drop the ice.
                be.dropIce();
            // Returns without calling super.onRemove, because the block entity has already been
            // removed above.
            return;
        }
        // Reached when the block entity survives, such as the same block with a new state, or when
        // there is none.
        super.onRemove(state, level, pos, newState, isMoving);
    }

    @Override
    public Class<TowerBlockEntity> getBlockEntityClass() {
        return TowerBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends TowerBlockEntity> getBlockEntityType() {
        return FwBlockEntities.TOWER.get();
    }

    /**
     * Returns null when the position holds no block entity or one of another type, so callers must
     * check.
     */
    public static TowerBlockEntity at(LevelReader level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        return be instanceof TowerBlockEntity t ? t : null;
    }
}
