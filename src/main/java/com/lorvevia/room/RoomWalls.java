/*
 * Decides which blocks enclose a room and checks whether a block closes one off. A block is a wall
 * if it carries the COLD_WALLS tag or is an insulated door, vent, shaft passage or pipe passage;
 * the position-aware overload also accepts belt passages. closesARoom runs a RoomScan from the
 * neighbour on the given side over a level view that always reports pos as wall, whatever
 * currently stands there.
 */
package com.lorvevia.room;

import com.lorvevia.FwConfig;
import com.lorvevia.content.door.InsulatedDoorBlock;
import com.lorvevia.content.passage.BeltPassage;
import com.lorvevia.content.passage.PipePassageBlock;
import com.lorvevia.content.passage.ShaftPassageBlock;
import com.lorvevia.content.vent.VentBlock;
import com.lorvevia.registry.FwTags;
import com.lorvevia.room.core.RoomScan;
import com.lorvevia.room.core.RoomWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Which blocks count as room walls. */
public final class RoomWalls {

    private RoomWalls() {}

    public static boolean isWall(BlockState state) {
        if (state.is(FwTags.COLD_WALLS)) return true;
        Block block = state.getBlock();
        return block instanceof InsulatedDoorBlock
                || block instanceof VentBlock
                || block instanceof ShaftPassageBlock
                || block instanceof PipePassageBlock;
    }

    /** Wall check that also counts belt passages. */
    public static boolean isWall(BlockGetter level, BlockPos pos, BlockState state) {
        return isWall(state) || BeltPassage.is(level, pos, state);
    }

    /** Whether the space on the given side of pos is a closed room, with pos itself counted as wall. */
    public static boolean closesARoom(LevelReader level, BlockPos pos, Direction side) {
        BlockPos start = pos.relative(side);
        // A single mutable position is reused for every cell query, so it holds a valid position
        // only during one query.
        var mutable = new BlockPos.MutableBlockPos();
        RoomWorld world = (x, y, z) -> {
            if (x == pos.getX() && y == pos.getY() && z == pos.getZ()) return RoomWorld.Cell.WALL;
            // Cells beyond the build height are reported as outside. Cells whose chunk (x >> 4, z
            // >> 4) is not loaded are reported as UNLOADED without being read.
            if (y < level.getMinBuildHeight() || y >= level.getMaxBuildHeight())
                return RoomWorld.Cell.OUTSIDE;
            if (!level.hasChunk(x >> 4, z >> 4)) return RoomWorld.Cell.UNLOADED;
            BlockState state = level.getBlockState(mutable.set(x, y, z));
            return isWall(level, mutable, state) ? RoomWorld.Cell.WALL : RoomWorld.Cell.PASSABLE;
        };
        RoomScan scan = new RoomScan(world, start.getX(), start.getY(), start.getZ(),
                FwConfig.get(FwConfig.ROOM_SEARCH_CAP));
        // The configured search cap bounds how far the scan may spread; only a CLOSED outcome with
        // at least one interior cell counts as a closed room.
        return scan.run() == RoomScan.Outcome.CLOSED && scan.volume() > 0;
    }
}
