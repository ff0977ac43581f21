// Stand-in for Minecraft's Particle: a client-only effect that moves with its speed and gravity and dies at its lifetime.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo, x, y, z, xd, yd, zd;
    protected boolean hasPhysics = true;
    protected int age, lifetime;
    protected float gravity, friction = 0.98F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = xo = x;
        this.y = yo = y;
        this.z = zo = z;
        this.lifetime = (int) (4.0F / (ThreadLocalRandom.current().nextFloat() * 0.9F + 0.1F));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        xd = xSpeed;
        yd = ySpeed;
        zd = zSpeed;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        // Moves straight by the speed with no block collision, and hasPhysics is never read in
        // this stub, unlike Minecraft, whose tick goes through move() and collides with blocks
        // when hasPhysics is set.
        x += xd;
        y += yd;
        z += zd;
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTick);

    public abstract ParticleRenderType getRenderType();

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }
}
