package com.lorvevia.room;

import com.lorvevia.content.door.InsulatedDoorBlock;
import com.lorvevia.content.vent.VentBlock;
import com.lorvevia.content.vent.VentBlockEntity;
import com.lorvevia.registry.FwBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Builds a test room: a {@value #SIZE_X}×{@value #SIZE_Y}×{@value #SIZE_Z} shell of
 * {@link FwBlocks#COLD_WALL} with an insulated door in the north wall and up to
 * {@value #MAX_VENTS} down-facing vents on the ceiling, each with
 * {@linkplain VentBlockEntity#setCreativeSupply(boolean) creative supply}.
 */
public final class TestRoomBuilder {

    /** Outer size of the room, measured from its minimum corner. */
    public static final int SIZE_X = 8, SIZE_Y = 6, SIZE_Z = 6;

    /** Interior cell volume. */
    public static final int VOLUME = (SIZE_X - 2) * (SIZE_Y - 2) * (SIZE_Z - 2);

    /** The ceiling simply has no more room than this. */
    public static final int MAX_VENTS = 24;

    private TestRoomBuilder() {}

    /** Key positions of a built room. */
    public record Layout(BlockPos corner) {
        /** A cell inside the room. */
        public BlockPos interior() { return corner.offset(2, 1, 2); }
        /** A block of the east wall. */
        public BlockPos eastWall() { return corner.offset(SIZE_X - 1, 2, 2); }
        /** The door's lower half. */
        public BlockPos doorLower() { return corner.offset(3, 1, 0); }
    }

    public static Layout build(ServerLevel level, BlockPos corner, int vents) {
        // The vent count is clamped to 0..24. The ceiling interior is 6 × 4 = 24 cells, so 24
        // fills it. The interior volume is 6 × 4 × 4 = 96.
        vents = Math.max(0, Math.min(vents, MAX_VENTS));
        BlockState wall = FwBlocks.COLD_WALL.getDefaultState();

        // Clear first so a rebuild over the old room (or over terrain) is clean.
        for (int x = 0; x < SIZE_X; x++) for (int y = 0; y < SIZE_Y; y++) for (int z = 0; z < SIZE_Z; z++)
            level.setBlock(corner.offset(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // A block is shell when it lies on any outer face. That gives 8 × 6 × 6 − 96 = 192 wall
        // blocks.
        for (int x = 0; x < SIZE_X; x++) for (int y = 0; y < SIZE_Y; y++) for (int z = 0; z < SIZE_Z; z++) {
            boolean shell = x == 0 || x == SIZE_X - 1 || y == 0 || y == SIZE_Y - 1
                    || z == 0 || z == SIZE_Z - 1;
            if (shell) level.setBlock(corner.offset(x, y, z), wall, Block.UPDATE_ALL);
        }

        // Insulated door in the north wall.
        BlockPos doorLow = corner.offset(3, 1, 0);
        // The door sits in the north wall at x = 3, in the two cells above the floor.
        BlockState door = FwBlocks.INSULATED_DOOR.getDefaultState().setValue(InsulatedDoorBlock.FACING, Direction.NORTH);
        // Flag 2 sends the change to clients without neighbour updates. Neither half gets updated
        // before the other exists.
        level.setBlock(doorLow, door.setValue(InsulatedDoorBlock.HALF, DoubleBlockHalf.LOWER), Block.UPDATE_CLIENTS);
        level.setBlock(doorLow.above(), door.setValue(InsulatedDoorBlock.HALF, DoubleBlockHalf.UPPER), Block.UPDATE_CLIENTS);
        // The halves were placed without neighbour updates; send them now.
        level.blockUpdated(doorLow, door.getBlock());
        level.blockUpdated(doorLow.above(), door.getBlock());

        // Ceiling vents: down-facing, each with creative supply.
        BlockState vent = FwBlocks.VENT.getDefaultState().setValue(VentBlock.FACING, Direction.DOWN);
        // Vents fill the ceiling along x, then move to the next z. For example, 8 vents fill z = 1
        // (x 1..6) and then x 1..2 at z = 2.
        int placed = 0;
        for (int z = 1; z <= SIZE_Z - 2 && placed < vents; z++)
            for (int x = 1; x <= SIZE_X - 2 && placed < vents; x++, placed++) {
                BlockPos p = corner.offset(x, SIZE_Y - 1, z);
                level.setBlock(p, vent, Block.UPDATE_ALL);
                // Creative supply is set only when the placed vent has its block entity.
                if (level.getBlockEntity(p) instanceof VentBlockEntity be) be.setCreativeSupply(true);
            }

        return new Layout(corner);
    }

    /** Corner block for a room built in front of {@code feet}, placed according to {@code facing}. */
    public static BlockPos cornerInFront(BlockPos feet, Direction facing) {
        // The floor shell sits one below the feet, so the interior floor is at foot level. North
        // and every other default direction span x −4..3 and z −7..−2 from the ground block. South
        // spans z 2..7, east spans x 2..9, and west spans x −9..−2.
        BlockPos ground = feet.below();
        return switch (facing) {
            case SOUTH -> ground.offset(-3, 0, 2);
            case EAST  -> ground.offset(2, 0, -2);
            case WEST  -> ground.offset(-(SIZE_X + 1), 0, -3);
            default    -> ground.offset(-(SIZE_X / 2), 0, -(SIZE_Z + 1));
        };
    }
}
