/*
 * Draws web nets strung between four web-net anchor entities, once per frame during world
 * rendering. The handler finds anchors near the camera and lets only each net's A anchor draw it.
 * When all four anchors are in the ground the net is one flat quad. Otherwise it is four triangles
 * meeting at the shooter's hand, faded by the anchor's alpha. Corners are mapped out of Sable
 * sub-levels first, each vertex is lit from the block it sits in, and everything goes into one
 * translucent buffer that is flushed at the end of the handler.
 */
package com.zaldato.marvellegacy.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.zaldato.marvellegacy.entity.projectile.WebNetAnchor;
import com.zaldato.marvellegacy.util.HandPositionManager;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;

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
public class WebNetRenderer{

    /**
     * Every face requests entityTranslucent with this texture, so all net vertices land in the
     * same buffer that render flushes at the end.
     */
    private static final ResourceLocation WEB_LINE_TEXTURE = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/entity/webbed3.png");

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // The event fires once for each stage every frame, so without this filter each net would
        // be drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        PoseStack poseStack = event.getPoseStack();
        Vec3 cameraPos = event.getCamera().getPosition();
        Level level = Minecraft.getInstance().level;
        // The camera entity is a player, or any entity a spectator views the world through.
        Entity cameraEntity = event.getCamera().getEntity();
        MultiBufferSource.BufferSource bufferSource = Minecraft.getInstance().renderBuffers().bufferSource();

        RenderType renderType = RenderType.entityTranslucent(WEB_LINE_TEXTURE);
        bufferSource.getBuffer(renderType);

        poseStack.pushPose();

        // After this shift the methods below can pass world coordinates straight through while the
        // vertices end up relative to the camera; popPose undoes the shift.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        // Collect all web net anchors around the player
        AABB searchBox = cameraEntity.getBoundingBox().inflate(130);
        // The box reaches 130 blocks past the camera entity's box on every side, and the predicate
        // keeps every anchor found. A net whose A anchor lies outside the box is not drawn.
        List<WebNetAnchor> entities = level.getEntitiesOfClass(
                WebNetAnchor.class,
                searchBox,
                e -> true
        );

        for (WebNetAnchor web : entities) {
            // Each of a net's four anchors can be in the list, but only the one that is its own A
            // corner goes on. Each net is therefore drawn once, not up to four times.
            if (web.getA() != web){
                continue;
            }
            WebNetAnchor aEnt = (WebNetAnchor) web.getA();
            WebNetAnchor bEnt = (WebNetAnchor) web.getB();
            WebNetAnchor cEnt = (WebNetAnchor) web.getC();
            WebNetAnchor dEnt = (WebNetAnchor) web.getD();

            // If any corner is null, nothing is drawn for this net.
            if (aEnt != null && bEnt != null && cEnt != null && dEnt != null) {
                // With all four corners in the ground, the net is a flat quad at full opacity.
                // Otherwise it is drawn as a pyramid toward the shooter's hand, faded by the A
                // anchor's alpha; a shooter this client does not know draws nothing.
                if (aEnt.isInGround() && bEnt.isInGround() && cEnt.isInGround() && dEnt.isInGround()) {
                    Vec3 posA = toRenderSpace(level, aEnt.position());
                    Vec3 posB = toRenderSpace(level, bEnt.position());
                    Vec3 posC = toRenderSpace(level, cEnt.position());
                    Vec3 posD = toRenderSpace(level, dEnt.position());
                    renderWebNetQuad(level, poseStack, bufferSource, posA, posB, posC, posD, 1.0f);
                } else if (web.getOwner() instanceof Player shooter) {
                    float alpha = web.getFadeAlpha(event.getPartialTick().getGameTimeDeltaPartialTick(true));

                    Vec3 posA = toRenderSpace(level, aEnt.position());
                    Vec3 posB = toRenderSpace(level, bEnt.position());
                    Vec3 posC = toRenderSpace(level, cEnt.position());
                    Vec3 posD = toRenderSpace(level, dEnt.position());
                    // The apex follows the hand of the player who fired the net.
                    Vec3 posP = HandPositionManager.getHandPosition(shooter, true, 8.0);

                    // In first person the apex is rebuilt from the camera eye so the strands meet
                    // near the on-screen hand. For look (0, 0, 1), rightVec is (-1, 0, 0), so the
                    // apex becomes eye + (-0.35, -0.25, 0.4).
                    if (shooter == cameraEntity && Minecraft.getInstance().options.getCameraType().isFirstPerson()){
                        Vec3 look = cameraEntity.getViewVector(event.getPartialTick().getGameTimeDeltaPartialTick(true));
                        Vec3 eye = cameraEntity.getEyePosition(event.getPartialTick().getGameTimeDeltaPartialTick(true));

                        // Compute a right vector for offsetting horizontally
                        Vec3 rightVec = new Vec3(-look.z, 0, look.x).normalize();

                        // Fine-tune offsets here:
                        double forwardOffset = 0.4;   // Move forward (into the screen)
                        double rightOffset = 0.35;     // Move to the right

                        posP = eye.add(look.scale(forwardOffset)).add(rightVec.scale(rightOffset)).add(0, -0.25, 0);
                    }

                    renderWebNet(level, poseStack, bufferSource, posA, posB, posC, posD, posP, alpha);
                }
            }
        }

        // The camera shift is popped before the flush, which leaves the pose stack as the event
        // supplied it.
        poseStack.popPose();

        // This draws everything queued for the translucent web texture now, within the
        // after-particles stage.
        bufferSource.endBatch(renderType);
    }

    /**
     * A position inside a Sable sub-level is carried through that sub-level's logical pose into
     * world space. Any other position is returned unchanged.
     */
    private static Vec3 toRenderSpace(Level level, Vec3 pos) {
        SubLevelAccess subLevel = SableCompanion.INSTANCE.getContaining(level, pos);
        return subLevel != null
                ? subLevel.logicalPose().transformPosition(pos)
                : pos;
    }

    /**
     * The four triangles share apex p. The base is walked a→b→d→c, so a and d are opposite
     * corners, the same layout renderQuad uses.
     */
    public static void renderWebNet(Level level, PoseStack poseStack, MultiBufferSource bufferSource, Vec3 a, Vec3 b, Vec3 c, Vec3 d, Vec3 p, float alpha) {
        RenderType renderType = RenderType.entityTranslucent(WEB_LINE_TEXTURE);
        VertexConsumer buffer = bufferSource.getBuffer(renderType);

        Matrix4f matrix = poseStack.last().pose();

        // Pyramid faces
        renderTriQuad(level, matrix, buffer, a, b, p, alpha);
        renderTriQuad(level, matrix, buffer, b, d, p, alpha);
        renderTriQuad(level, matrix, buffer, c, d, p, alpha);
        renderTriQuad(level, matrix, buffer, c, a, p, alpha);
    }

    public static void renderWebNetQuad(Level level, PoseStack poseStack, MultiBufferSource bufferSource, Vec3 a, Vec3 b, Vec3 c, Vec3 d, float alpha) {
        RenderType renderType = RenderType.entityTranslucent(WEB_LINE_TEXTURE);
        VertexConsumer buffer = bufferSource.getBuffer(renderType);

        Matrix4f matrix = poseStack.last().pose();

        // Main quad face
        renderQuad(level, matrix, buffer, a, b, c, d, alpha);
    }

    /**
     * The normal is the normalized cross product of the two edges from v1, so the winding v1→v2→v3
     * decides which way the face points.
     */
    private static void renderTriQuad(Level level, Matrix4f matrix, VertexConsumer buffer, Vec3 v1, Vec3 v2, Vec3 v3, float alpha) {
        Vec3 edge1 = v2.subtract(v1);
        Vec3 edge2 = v3.subtract(v1);
        Vec3 normal = edge1.cross(edge2).normalize();

        // Vertex light values - use each vertex's own position
        int light1 = getLightColor(level, v1);
        int light2 = getLightColor(level, v2);
        int light3 = getLightColor(level, v3);

        // Triangle emitted as a quad with the last vertex repeated
        addVertex(buffer, matrix, v1, 0, 0, light1, normal, alpha);
        addVertex(buffer, matrix, v2, 1, 0, light2, normal, alpha);
        addVertex(buffer, matrix, v3, 1, 1, light3, normal, alpha);
        addVertex(buffer, matrix, v3, 0, 1, light3, normal, alpha);
    }

    private static void renderQuad(Level level, Matrix4f matrix, VertexConsumer buffer,
                                   Vec3 a, Vec3 b, Vec3 c, Vec3 d, float alpha) {
        Vec3 edge1 = b.subtract(a);
        Vec3 edge2 = d.subtract(a);
        // The normal comes from the edges running from a to its two base neighbours, b and d.
        Vec3 normal = edge1.cross(edge2).normalize();

        // Lighting per vertex
        int light1 = getLightColor(level, a);
        int light2 = getLightColor(level, b);
        int light3 = getLightColor(level, c);
        int light4 = getLightColor(level, d);

        // Add vertices with UV coordinates
        addVertex(buffer, matrix, a, 0, 0, light1, normal, alpha);           // Bottom-left
        addVertex(buffer, matrix, b, 1, 0, light2, normal, alpha);           // Bottom-right
        addVertex(buffer, matrix, d, 1, 1, light4, normal, alpha);           // Top-right
        addVertex(buffer, matrix, c, 0, 1, light3, normal, alpha);           // Top-left
    }

    /**
     * The color is white, so the texture shows unchanged. Alpha is cast down to an int, so 0.5
     * gives 127.
     */
    private static void addVertex(VertexConsumer buffer, Matrix4f matrix,
                                  Vec3 pos, float u, float v, int light, Vec3 normal, float alpha) {
        // Alpha 1.0 gives 255. OverlayTexture.NO_OVERLAY means no hurt tint is applied.
        buffer.addVertex(matrix, (float) pos.x, (float) pos.y, (float) pos.z)
                .setColor(255, 255, 255, (int) (255 * alpha))
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal((float) normal.x, (float) normal.y, (float) normal.z);
    }

    /**
     * BlockPos.containing floors each coordinate, so (1.7, -0.2, 3.0) samples block (1, -1, 3).
     * Block light and sky light are packed for setLight, which lets a net spanning lit and dark
     * blocks shade across its surface.
     */
    public static int getLightColor(Level level, Vec3 pos) {
        BlockPos blockPos = BlockPos.containing(pos);
        int blockLight = level.getBrightness(LightLayer.BLOCK, blockPos);
        int skyLight = level.getBrightness(LightLayer.SKY, blockPos);
        return LightTexture.pack(blockLight, skyLight);
    }
}
