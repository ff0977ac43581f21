// Stand-in for Minecraft's TextureSheetParticle: a camera-facing quad showing one sprite.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public abstract class TextureSheetParticle extends Particle {
    protected TextureAtlasSprite sprite;
    protected float quadSize = 0.2F;
    protected float alpha = 1.0F;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public void setSpriteFromAge(SpriteSet sprites) {
        setSprite(sprites.get(age, lifetime));
    }

    /** Host-internal: the sprite shown now. */
    public TextureAtlasSprite getSprite() {
        return sprite;
    }

    /** A square of side 2 * quadSize at the particle, turned to face the camera, at full brightness. */
    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.getPosition();
        float px = (float) (xo + (x - xo) * partialTick - cam.x), py = (float) (yo + (y - yo) * partialTick - cam.y), pz = (float) (zo + (z - zo) * partialTick - cam.z);
        float[][] corners = {{-1, -1, 1, 1}, {-1, 1, 1, 0}, {1, 1, 0, 0}, {1, -1, 0, 1}};
        Vector3f normal = camera.rotation().transform(new Vector3f(0, 0, -1));
        for (float[] c : corners) {
            Vector3f p = camera.rotation().transform(new Vector3f(c[0], c[1], 0)).mul(quadSize).add(px, py, pz);
            // UVs span the whole 0-to-1 texture, the colour is always white and the light is fixed
            // at full, unlike Minecraft, which uses the sprite's corners in the atlas, the
            // particle's colour and the light at its position.
            buffer.addVertex(p.x, p.y, p.z).setColor(1.0F, 1.0F, 1.0F, alpha).setUv(c[2], c[3])
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.pack(15, 15)).setNormal(normal.x, normal.y, normal.z);
        }
    }
}
