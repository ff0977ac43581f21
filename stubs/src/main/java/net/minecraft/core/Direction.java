// Stand-in for Minecraft's Direction: only what this mod calls.
package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;

/**
 * getNearest differs from the game for a zero vector: the search starts below every dot product,
 * so DOWN, which is checked first, wins where the game keeps NORTH.
 */
public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }
    public String getName() { return name().toLowerCase(); }
    public String getSerializedName() { return getName(); }

    public static Direction byName(String name) {
        for (Direction d : values()) if (d.getName().equals(name)) return d;
        return null;
    }

    public Direction getOpposite() { return values()[ordinal() ^ 1]; }

    /** Turning order seen from above: north, east, south, west. */
    private static final Direction[] HORIZONTAL = {SOUTH, WEST, NORTH, EAST};

    public Direction getClockWise() { return turn(1); }
    public Direction getCounterClockWise() { return turn(3); }

    private Direction turn(int steps) {
        if (y != 0) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        return HORIZONTAL[(toHorizontal() + steps) % 4];
    }

    private int toHorizontal() {
        for (int i = 0; i < 4; i++) if (HORIZONTAL[i] == this) return i;
        return -1;
    }

    /** South is 0 degrees, west 90, north 180, east 270. */
    public float toYRot() { return toHorizontal() * 90f; }

    public static Direction fromYRot(double yRot) { return HORIZONTAL[Mth.floor(yRot / 90.0 + 0.5) & 3]; }

    /** The direction closest to the vector (dx, dy, dz). */
    public static Direction getNearest(double dx, double dy, double dz) {
        Direction best = NORTH;
        double max = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = dx * d.x + dy * d.y + dz * d.z;
            if (dot > max) { max = dot; best = d; }
        }
        return best;
    }
}
