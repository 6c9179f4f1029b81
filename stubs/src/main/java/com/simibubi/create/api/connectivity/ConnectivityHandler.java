// Stand-in for Create's ConnectivityHandler (only what Lorvevia calls).
package com.simibubi.create.api.connectivity;

import com.simibubi.create.foundation.blockEntity.IMultiBlockEntityContainer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Joins block entities of one type into boxes: from a controller at the lowest north-west corner
 * the widest square layer (up to getMaxWidth) is taken, then layers upward (up to getMaxLength).
 * A member already in another box joins only when that whole box lies inside the new one.
 */
public final class ConnectivityHandler {
    private ConnectivityHandler() {}

    public static <T extends BlockEntity & IMultiBlockEntityContainer> void formMulti(T be) {
        Level level = be.getLevel();
        if (level == null || level.isClientSide || !be.isController())
            return;
        BlockPos origin = be.getBlockPos();
        int width = 0, height = 0;
        for (int w = be.getMaxWidth(); w >= 1 && width == 0; w--) {
            int maxHeight = Math.max(1, be.getMaxLength(be.getMainConnectionAxis(), w));
            if (!layerJoins(be, origin, w, 0, w, maxHeight))
                continue;
            // Layers always stack along Y here, whatever getMainConnectionAxis returns, while
            // Create's handler grows a box along that axis, so item vaults lie horizontal.
            int h = 1;
            while (h < maxHeight && layerJoins(be, origin, w, h, w, maxHeight))
                h++;
            // every member's own box must fit in the chosen one
            while (h >= 1 && !boxJoins(be, origin, w, h))
                h--;
            if (h >= 1) {
                width = w;
                height = h;
            }
        }
        if (width == 0)
            return;

        List<T> members = members(be, origin, width, height);
        if (be.getWidth() != width || be.getHeight() != height
                || !members.stream().allMatch(m -> origin.equals(m.getController())))
            join(be, origin, width, height, members);
        if (!NUDGING.get())
            nudgeNeighbours(be, origin, width, height);
    }

    private static final ThreadLocal<Boolean> NUDGING = ThreadLocal.withInitial(() -> false);

    /** Boxes just west, north or below may now grow over this one: they form again. */
    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity & IMultiBlockEntityContainer> void nudgeNeighbours(T be, BlockPos origin,
            int width, int height) {
        List<BlockPos> around = new ArrayList<>();
        for (int y = 0; y < height; y++)
            for (int i = 0; i < width; i++) {
                around.add(origin.offset(-1, y, i));
                around.add(origin.offset(i, y, -1));
            }
        for (int x = 0; x < width; x++)
            for (int z = 0; z < width; z++)
                around.add(origin.offset(x, -1, z));
        NUDGING.set(true);
        try {
            for (BlockPos pos : around) {
                BlockEntity other = be.getLevel().getBlockEntity(pos);
                if (other == null || other.getType() != be.getType() || !(other instanceof IMultiBlockEntityContainer part))
                    continue;
                BlockPos controllerPos = part.isController() ? other.getBlockPos() : part.getController();
                if (controllerPos != null && !controllerPos.equals(origin)
                        && be.getLevel().getBlockEntity(controllerPos) instanceof IMultiBlockEntityContainer c
                        && c.isController())
                    formMulti((T) be.getLevel().getBlockEntity(controllerPos));
            }
        } finally {
            NUDGING.set(false);
        }
    }

    private static <T extends BlockEntity & IMultiBlockEntityContainer> void join(T be, BlockPos origin, int width,
            int height, List<T> members) {
        be.setWidth(width);
        be.setHeight(height);
        be.setController(origin);
        be.notifyMultiUpdated();
        for (T member : members) {
            if (member == be)
                continue;
            member.setController(origin);
            member.setWidth(width);
            member.setHeight(height);
        }
        for (T member : members)
            if (member != be)
                member.notifyMultiUpdated();
    }

    /** Every position of layer y (0 = origin's) inside a width × width square can join a box of the given size. */
    private static <T extends BlockEntity & IMultiBlockEntityContainer> boolean layerJoins(T be, BlockPos origin,
            int width, int y, int boxWidth, int boxHeight) {
        for (int x = 0; x < width; x++)
            for (int z = 0; z < width; z++)
                if (!joins(be, origin.offset(x, y, z), origin, boxWidth, boxHeight))
                    return false;
        return true;
    }

    private static <T extends BlockEntity & IMultiBlockEntityContainer> boolean boxJoins(T be, BlockPos origin,
            int width, int height) {
        for (int y = 0; y < height; y++)
            if (!layerJoins(be, origin, width, y, width, height))
                return false;
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity & IMultiBlockEntityContainer> boolean joins(T be, BlockPos pos,
            BlockPos origin, int width, int height) {
        BlockEntity other = be.getLevel().getBlockEntity(pos);
        if (other == null || other.getType() != be.getType() || !(other instanceof IMultiBlockEntityContainer))
            return false;
        T member = (T) other;
        BlockPos controllerPos = member.isController() ? member.getBlockPos() : member.getController();
        if (controllerPos == null)
            return false;
        int ownWidth = 1, ownHeight = 1;
        if (be.getLevel().getBlockEntity(controllerPos) instanceof IMultiBlockEntityContainer controller
                && controller != null) {
            ownWidth = controller.getWidth();
            ownHeight = controller.getHeight();
        }
        return inside(controllerPos, origin, width, height)
                && inside(controllerPos.offset(ownWidth - 1, ownHeight - 1, ownWidth - 1), origin, width, height);
    }

    private static boolean inside(BlockPos pos, BlockPos origin, int width, int height) {
        int dx = pos.getX() - origin.getX(), dy = pos.getY() - origin.getY(), dz = pos.getZ() - origin.getZ();
        return dx >= 0 && dx < width && dz >= 0 && dz < width && dy >= 0 && dy < height;
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity & IMultiBlockEntityContainer> List<T> members(T be, BlockPos origin,
            int width, int height) {
        List<T> members = new ArrayList<>();
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                for (int z = 0; z < width; z++) {
                    BlockEntity other = be.getLevel().getBlockEntity(origin.offset(x, y, z));
                    if (other != null && other.getType() == be.getType())
                        members.add((T) other);
                }
        return members;
    }

    /** The box be belongs to falls apart: every other member stands alone again (and re-forms later). */
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity & IMultiBlockEntityContainer> void splitMulti(T be) {
        Level level = be.getLevel();
        if (level == null || level.isClientSide)
            return;
        BlockPos origin = be.isController() ? be.getBlockPos() : be.getController();
        if (origin == null)
            return;
        int width = be.getWidth(), height = be.getHeight();
        if (!be.isController() && level.getBlockEntity(origin) instanceof IMultiBlockEntityContainer controller) {
            width = controller.getWidth();
            height = controller.getHeight();
        }
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                for (int z = 0; z < width; z++) {
                    BlockPos pos = origin.offset(x, y, z);
                    if (pos.equals(be.getBlockPos()))
                        continue;
                    BlockEntity other = level.getBlockEntity(pos);
                    if (other != null && other.getType() == be.getType() && other instanceof IMultiBlockEntityContainer part)
                        part.removeController(true);
                }
    }
}
