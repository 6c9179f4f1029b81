// Stand-in for Ponder's SceneBuildingUtil (only what Lorvevia calls).
package net.createmod.ponder.api.scene;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/** Helpers for positions, selections and points of a scene's grid. */
public class SceneBuildingUtil {
    private final PositionUtil grid = new PositionUtil();
    private final SelectionUtil select = new SelectionUtil();
    private final VectorUtil vector = new VectorUtil();

    public PositionUtil grid() {
        return grid;
    }

    public SelectionUtil select() {
        return select;
    }

    public VectorUtil vector() {
        return vector;
    }

    public static class PositionUtil {
        public BlockPos at(int x, int y, int z) {
            return new BlockPos(x, y, z);
        }
    }

    public static class SelectionUtil {
        public Selection position(BlockPos pos) {
            Set<BlockPos> set = new LinkedHashSet<>();
            set.add(pos.immutable());
            return new Selection(set);
        }

        public Selection position(int x, int y, int z) {
            return position(new BlockPos(x, y, z));
        }

        /** The box between the two corners, both included. */
        public Selection fromTo(int x1, int y1, int z1, int x2, int y2, int z2) {
            Set<BlockPos> set = new LinkedHashSet<>();
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
                    for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                        set.add(new BlockPos(x, y, z));
            return new Selection(set);
        }

        public Selection fromTo(BlockPos from, BlockPos to) {
            return fromTo(from.getX(), from.getY(), from.getZ(), to.getX(), to.getY(), to.getZ());
        }
    }

    public static class VectorUtil {
        public Vec3 of(double x, double y, double z) {
            return new Vec3(x, y, z);
        }

        public Vec3 centerOf(BlockPos pos) {
            return Vec3.atCenterOf(pos);
        }

        public Vec3 centerOf(int x, int y, int z) {
            return centerOf(new BlockPos(x, y, z));
        }

        /** The middle of the block's top face. */
        public Vec3 topOf(BlockPos pos) {
            return blockSurface(pos, Direction.UP);
        }

        /** The middle of the block's face on the given side. */
        public Vec3 blockSurface(BlockPos pos, Direction face) {
            return centerOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        }
    }
}
