// Stand-in for Sable's Pose3dc: only what this mod calls.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

public interface Pose3dc {
    /** pos in the sub-level, moved into its parent level. */
    Vec3 transformPosition(Vec3 pos);
}
