/*
 * Draws web lines from WebShot entities to whatever holds them, once per frame after particles.
 * The handler gathers shots near the camera entity and sets a start point at the shot. The end
 * point is at the holder: a hand position for players, or a fixed offset from the eyes for the
 * viewing player in first person. renderWebLine splits each line into segments of about one block
 * and draws two perpendicular quad strips along it, lighting each vertex from the light level at
 * its point. Vertices are written in world coordinates under a pose shifted by the camera
 * position, and the translucent batch is flushed before the handler returns.
 */
package com.zaldato.marvellegacy.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.entity.projectile.WebShot;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.util.HandPositionManager;

import dev.ryanhcode.sable.companion.SableCompanion;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class WebLineRenderer {

    private static final ResourceLocation WEB_LINE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/entity/web_line.png");

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Work is done only at this stage; every other stage returns immediately.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        PoseStack poseStack = event.getPoseStack();
        Vec3 cameraPos = event.getCamera().getPosition();
        Level level = Minecraft.getInstance().level;
        // The camera entity is a player, or any entity a spectator views the world through.
        Entity cameraEntity = event.getCamera().getEntity();


        // The shared immediate buffer source. The batch for renderType is ended explicitly at the
        // end, so the lines are drawn during this stage.
        MultiBufferSource.BufferSource bufferSource = Minecraft.getInstance().renderBuffers().bufferSource();
        RenderType renderType = RenderType.entityTranslucent(WEB_LINE_TEXTURE);
        VertexConsumer vertexConsumer = bufferSource.getBuffer(renderType);

        poseStack.pushPose();
        // Moves the origin to the camera, so the world-space points passed to addVertex land at
        // their camera-relative positions.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        // Only shots within 130 blocks of the camera entity's box are drawn.
        AABB searchBox = cameraEntity.getBoundingBox().inflate(130.0);
        List<WebShot> entities = level.getEntitiesOfClass(WebShot.class, searchBox, e -> true);

        for (WebShot webShot : entities) {

            float alpha = webShot.getFadeAlpha(event.getPartialTick().getGameTimeDeltaPartialTick(true));

            // A shot with no holder has no end point and is skipped.
            if (webShot.getHolder() ==null) continue;

            // Shots of type "web_shot" or "web_impact" get no line; every other web type does.
            if (webShot.getWebType().equals("web_shot") || webShot.getWebType().equals("web_impact")){
                continue;
            }

            Vec3 start;
            Vec3 end;

            float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
            // When SableCompanion getContaining returns a result for the shot's position, that
            // position is passed through the result's logical pose; otherwise the raw position is
            // used.
            start = SableCompanion.INSTANCE.getContaining(level, webShot.position()) != null ? SableCompanion.INSTANCE.getContaining(level, webShot.position()).logicalPose().transformPosition(webShot.position()) : webShot.position();

            if (webShot.getHolder() instanceof Player entityPlayer) {
                // Use the left hand during the third swing stage of a web swing
                PlayerData playerData = entityPlayer.getData(AttachmentsRegistry.PLAYER_DATA.get());

                boolean rightHanded = true;

                if (playerData.hasState("WebSwing") && playerData.hasState("SwingL3")) {
                    rightHanded = false;
                }

                // By default the end point is the right hand, or the left hand during the swing
                // state checked above.
                end = HandPositionManager.getHandPosition(entityPlayer, rightHanded, 8.0);
                // Only the camera player in first person gets the eye-relative end point; other
                // players and third-person views keep the hand position.
                if (entityPlayer == cameraEntity && Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
                    // With look (0,0,1) the right vector is (-1,0,0). When looking straight up or
                    // down, the horizontal part is near zero and normalize returns the zero
                    // vector, so the sideways offset drops out.
                    Vec3 look = cameraEntity.getViewVector(partialTick);
                    Vec3 eye = cameraEntity.getEyePosition(partialTick);

                    // Calculate right vector (assume player-local right via up ~= 0,1,0)
                    Vec3 rightVec = new Vec3(-look.z, 0.0, look.x).normalize();

                    // Place line slightly in front and to the right so it doesn't overlap the view
                    end = eye
                            .add(look.scale(0.4))      // 0.4 in front of the eyes
                            .add(rightVec.scale(0.35)) // 0.35 to the right
                            .add(0.0, -0.25, 0.0);     // slightly lower than eyes
                }
            } else {
                // Standard entity interpolation
                end = webShot.getHolder().getPosition(partialTick);
            }

            // Each line is 0.1 blocks wide and uses the shot's fade alpha.
            renderWebLine(level, poseStack, vertexConsumer, start, end, 0.1F, alpha);
        }

        poseStack.popPose();
        bufferSource.endBatch(renderType);
    }

    public static void renderWebLine(Level level, PoseStack poseStack, VertexConsumer buffer, Vec3 start, Vec3 end, float width, float alpha) {
        Matrix4f matrix = poseStack.last().pose();

        Vec3 fullDirection = end.subtract(start);
        double totalLength = fullDirection.length();

        // Near-zero, NaN or over-256 lengths draw nothing; for example, a holder 300 blocks away
        // gets no line.
        if (totalLength < 0.0001 || totalLength > 256.0 || Double.isNaN(totalLength)) return;

        Vec3 direction = fullDirection.normalize();

        // For a nearly vertical direction the cross product with Y would be almost zero, so the X
        // axis is used as the reference instead.
        Vec3 up = Math.abs(direction.y) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        // sideA is perpendicular to the line at half the width, so the strip spans the full width.
        // normalA is perpendicular to both, and sideB lies along it, giving two strips at right
        // angles that form a cross visible from any side.
        Vec3 sideA = direction.cross(up).normalize().scale(width / 2.0f);
        Vec3 normalA = sideA.cross(direction).normalize();
        Vec3 sideB = normalA.scale(width / 2.0f);
        Vec3 normalB = sideB.cross(direction).normalize();

        // Uses one segment per started block, with a minimum of two. For example, length 5.3 gives
        // 6 segments of about 0.883, and length 0.5 gives 2 segments of 0.25.
        int segments = Math.max(2, (int) Math.ceil(totalLength));
        double segmentLength = totalLength / segments;

        renderQuadStrip(level, matrix, buffer, start, direction, sideA, normalA, segments, segmentLength, alpha);
        renderQuadStrip(level, matrix, buffer, start, direction, sideB, normalB, segments, segmentLength, alpha);
    }

    /**
     * Emits one quad per segment along the line. Light is sampled once per point and reused as the
     * next quad's starting light.
     */
    private static void renderQuadStrip(Level level, Matrix4f matrix, VertexConsumer buffer, Vec3 start, Vec3 direction, Vec3 side, Vec3 normal, int segments, double segmentLength, float alpha) {
        Vec3 prevPoint = start;
        int prevLight = getLightColor(level, start);

        for (int i = 1; i <= segments; i++) {
            Vec3 currentPoint = start.add(direction.scale(segmentLength * i));
            int currentLight = getLightColor(level, currentPoint);

            Vec3 p1 = prevPoint.subtract(side);
            Vec3 p2 = prevPoint.add(side);
            Vec3 p3 = currentPoint.add(side);
            Vec3 p4 = currentPoint.subtract(side);

            // V is the distance along the line in blocks, so the texture advances one unit per
            // block whatever the segment count; U runs from 0 to 1 across the strip.
            float vStart = (float) (segmentLength * (i - 1));
            float vEnd   = (float) (segmentLength * i);

            addVertex(buffer, matrix, p1, 0, vStart, prevLight, normal, alpha);
            addVertex(buffer, matrix, p2, 1, vStart, prevLight, normal, alpha);
            addVertex(buffer, matrix, p3, 1, vEnd, currentLight, normal, alpha);
            addVertex(buffer, matrix, p4, 0, vEnd, currentLight, normal, alpha);

            prevPoint = currentPoint;
            prevLight = currentLight;
        }
    }

    /**
     * The colour is white with alpha scaled to 0–255; for example, alpha 0.5 becomes 127.
     */
    private static void addVertex(VertexConsumer buffer, Matrix4f matrix, Vec3 pos, float u, float v, int light, Vec3 normal, float alpha) {
        buffer.addVertex(matrix, (float) pos.x, (float) pos.y, (float) pos.z)
                .setColor(255, 255, 255, (int)(255.0f * alpha))
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal((float) normal.x, (float) normal.y, (float) normal.z);
    }

    /**
     * Takes a position in the level and packs its light values into an integer.
     */
    public static int getLightColor(Level level, Vec3 pos) {
        // Each coordinate is floored to the containing block. pack puts block light at bits 4 and
        // up and sky light at bits 20 and up; for example, block 7 and sky 15 give 112 + 15728640
        // = 15728752.
        BlockPos blockPos = BlockPos.containing(pos);

        int blockLight = level.getBrightness(LightLayer.BLOCK, blockPos);
        int skyLight = level.getBrightness(LightLayer.SKY, blockPos);

        return LightTexture.pack(blockLight, skyLight);
    }

}
