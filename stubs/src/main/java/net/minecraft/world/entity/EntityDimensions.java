// Stand-in for Minecraft's EntityDimensions: only what this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height, float eyeHeight) {
    /** The eyes sit at 85% of the height unless set. */
    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height, height * 0.85f); }

    public EntityDimensions withEyeHeight(float eyeHeight) { return new EntityDimensions(width, height, eyeHeight); }

    public AABB makeBoundingBox(Vec3 feet) {
        float w = width / 2;
        return new AABB(feet.x - w, feet.y, feet.z - w, feet.x + w, feet.y + height, feet.z + w);
    }
}
