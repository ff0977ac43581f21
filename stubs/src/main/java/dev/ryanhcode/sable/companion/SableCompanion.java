// Stand-in for Sable's SableCompanion: only what this mod calls. The host world has no sub-levels.
package dev.ryanhcode.sable.companion;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();

    /** The sub-level holding pos; null, since no sub-level exists in the host's plain levels. */
    public SubLevelAccess getContaining(Level level, Vec3 pos) {
        return null;
    }
}
