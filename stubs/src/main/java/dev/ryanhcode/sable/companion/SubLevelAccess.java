// Stand-in for Sable's SubLevelAccess: only what this mod calls.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3dc;

public interface SubLevelAccess {
    /** Where the sub-level sits in its parent level. */
    Pose3dc logicalPose();
}
