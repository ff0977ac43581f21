/*
 * Splits the mobs near a player by whether they lie inside the player's view cone. Both methods
 * take the same inputs and share the same search box, target filter and angle test, differing only
 * in which side of the cone they keep. For the same arguments at the same moment the two lists
 * hold different mobs.
 */
package com.zaldato.marvellegacy.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class LOSManager {

    public static List<LivingEntity> getEntitiesInLineOfSight(Player player, double radius, double fovAngleDegrees) {
        List<LivingEntity> entitiesInSight = new ArrayList<>();
        Level level = player.level();
        Vec3 lookVec = player.getLookAngle().normalize();

        // The box grows by radius on every side, so the search covers a cube and its corners reach
        // farther than radius.
        AABB searchBox = player.getBoundingBox().inflate(radius);
        List<LivingEntity> nearbyEntities = level.getEntitiesOfClass(LivingEntity.class, searchBox);

        for (LivingEntity entity : nearbyEntities) {
            if (entity == player) continue;
            // Only mobs currently targeting this player are counted; passive entities and mobs
            // chasing others are skipped.
            if (!(entity instanceof Mob mob) || mob.getTarget() != player) continue;
            // Direction runs from the player's eyes to the entity's feet position.
            Vec3 toEntityVec = entity.position().subtract(player.getEyePosition()).normalize();

            double dotProduct = lookVec.dot(toEntityVec);
            double angleToEntity = Math.toDegrees(Math.acos(dotProduct));

            // The cone half-angle is half the field of view: with fovAngleDegrees 90, a mob 30
            // degrees off the look direction is kept and one at 60 is not.
            if (angleToEntity <= fovAngleDegrees / 2) {
                entitiesInSight.add(entity);
            }
        }

        return entitiesInSight;
    }

    public static List<LivingEntity> getEntitiesOutOfSight(Player player, double radius, double fovAngleDegrees) {
        List<LivingEntity> entitiesOutOfSight = new ArrayList<>();
        Level level = player.level();
        Vec3 lookVec = player.getLookAngle().normalize();
        AABB searchBox = player.getBoundingBox().inflate(radius);
        List<LivingEntity> nearbyEntities = level.getEntitiesOfClass(LivingEntity.class, searchBox);
        for (LivingEntity entity : nearbyEntities) {
            if (entity == player) continue;
            if (!(entity instanceof Mob mob) || mob.getTarget() != player) continue;
            Vec3 toEntityVec = entity.position().subtract(player.getEyePosition()).normalize();

            double dotProduct = lookVec.dot(toEntityVec);
            double angleToEntity = Math.toDegrees(Math.acos(dotProduct));

            // The exact opposite of the test in getEntitiesInLineOfSight, so a mob at exactly half
            // the field of view counts as in sight.
            if (angleToEntity > fovAngleDegrees / 2) {
                entitiesOutOfSight.add(entity);
            }
        }

        return entitiesOutOfSight;
    }

}
