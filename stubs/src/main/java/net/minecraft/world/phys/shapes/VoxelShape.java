// Stand-in for Minecraft's VoxelShape (only what Lorvevia calls).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

/** A block-local shape, kept as the union of its boxes. */
public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public List<AABB> toAabbs() { return boxes; }

    public boolean isEmpty() { return boxes.isEmpty(); }

    @Override
    public String toString() { return "VoxelShape" + boxes; }
}
