// Stand-in for Minecraft's ProjectileUtil: only what this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    /** The entity in box (passing the filter) whose box, grown by 0.3, the segment meets nearest to from. */
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        Entity best = null;
        Vec3 bestPoint = null;
        for (Entity e : level.getEntities(projectile, box, filter)) {
            Vec3 p = e.getBoundingBox().inflate(0.3).clip(from, to).orElse(null);
            if (p != null && (bestPoint == null || from.distanceToSqr(p) < from.distanceToSqr(bestPoint))) {
                best = e;
                bestPoint = p;
            }
        }
        return best == null ? null : new EntityHitResult(best);
    }
}
