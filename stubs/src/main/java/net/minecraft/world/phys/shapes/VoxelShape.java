// Stand-in for Minecraft's VoxelShape: a list of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = boxes; }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return boxes; }

    /** The nearest point where the segment enters one of the boxes placed at pos, with the face it is on; null if it misses. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        BlockHitResult best = null;
        for (AABB local : boxes) {
            AABB b = local.move(pos.getX(), pos.getY(), pos.getZ());
            Vec3 p = b.clip(from, to).orElse(null);
            if (p == null || best != null && from.distanceToSqr(p) >= from.distanceToSqr(best.getLocation())) continue;
            double[] gaps = {p.x - b.minX, b.maxX - p.x, p.y - b.minY, b.maxY - p.y, p.z - b.minZ, b.maxZ - p.z};
            Direction[] faces = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
            // A side the ray does not go in through is not the hit face (a hit on an edge takes the side the ray enters).
            double[] in = {to.x - from.x, from.x - to.x, to.y - from.y, from.y - to.y, to.z - from.z, from.z - to.z};
            for (int i = 0; i < 6; i++) if (in[i] <= 0) gaps[i] += 2;
            int face = 0;
            for (int i = 1; i < 6; i++) if (gaps[i] < gaps[face]) face = i;
            best = new BlockHitResult(p, faces[face], pos, false);
        }
        return best;
    }
}
