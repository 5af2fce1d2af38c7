// Stand-in for Minecraft's VoxelShape (host not served here): a union of boxes (full cubes and slab-sized parts).
package net.minecraft.world.phys.shapes;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;
import it.unimi.dsi.fastutil.doubles.DoubleList;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(List.of());
    public static final VoxelShape BLOCK = box(0, 0, 0, 1, 1, 1);

    private final List<AABB> boxes;

    private VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /**
     * Returns the shape's own unmodifiable list; Minecraft builds a fresh mutable one.
     */
    public List<AABB> toAabbs() {
        return boxes;
    }

    public VoxelShape move(double dx, double dy, double dz) {
        return new VoxelShape(boxes.stream().map(b -> b.move(dx, dy, dz)).toList());
    }

    /** The distinct box edges along an axis, ascending. */
    public DoubleList getCoords(Direction.Axis axis) {
        DoubleArrayList coords = new DoubleArrayList();
        for (AABB b : boxes) {
            for (double c : new double[] {axis.choose(b.minX, b.minY, b.minZ), axis.choose(b.maxX, b.maxY, b.maxZ)}) {
                if (!coords.contains(c)) coords.add(c);
            }
        }
        coords.sort(null);
        return coords;
    }

    /** How far {@code box} may move along {@code axis}, up to {@code distance}, before touching this shape. */
    public double collide(Direction.Axis axis, AABB box, double distance) {
        for (AABB b : boxes) {
            boolean overlapX = axis == Direction.Axis.X || (box.maxX > b.minX + 1.0E-7 && box.minX < b.maxX - 1.0E-7);
            boolean overlapY = axis == Direction.Axis.Y || (box.maxY > b.minY + 1.0E-7 && box.minY < b.maxY - 1.0E-7);
            boolean overlapZ = axis == Direction.Axis.Z || (box.maxZ > b.minZ + 1.0E-7 && box.minZ < b.maxZ - 1.0E-7);
            if (!overlapX || !overlapY || !overlapZ) continue;
            double lo = axis.choose(box.minX, box.minY, box.minZ), hi = axis.choose(box.maxX, box.maxY, box.maxZ);
            double bLo = axis.choose(b.minX, b.minY, b.minZ), bHi = axis.choose(b.maxX, b.maxY, b.maxZ);
            if (distance > 0 && bLo >= hi - 1.0E-7) distance = Math.min(distance, bLo - hi);
            else if (distance < 0 && bHi <= lo + 1.0E-7) distance = Math.max(distance, bHi - lo);
        }
        return Math.abs(distance) < 1.0E-7 ? 0 : distance;
    }
}
