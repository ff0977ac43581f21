// Stand-in for Minecraft's Camera: where a frame looks from (the camera entity's eyes, or 4 blocks behind them when detached).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private Entity entity;
    private boolean detached;
    private final Quaternionf rotation = new Quaternionf();

    public void setup(Entity entity, boolean detached, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        Vec3 eye = entity.getEyePosition(partialTick);
        // Turns the camera's forward (-z) to the entity's view: yaw about y, then pitch about x.
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(entity.getYRot()), -(float) Math.toRadians(entity.getXRot()), 0);
        position = detached ? eye.subtract(entity.getViewVector(partialTick).scale(4.0)) : eye;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Entity getEntity() {
        return entity;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}
