/*
 * Estimates where a player's hands are in the world from the arm poses captured while the player
 * model renders. beginTracking stores, per thread, which player is being drawn; captureIfArm,
 * given each model part and its pose, keeps a copy of the matrix when the part is that renderer's
 * right or left arm; endTracking clears the marker. getHandPosition pushes an offset along the arm
 * through the stored matrix and adds the camera position. Positions therefore reflect the most
 * recent frame in which that player was rendered.
 */
package com.zaldato.marvellegacy.util;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class HandPositionManager {
    private static final Map<UUID, Matrix4f> rightHandMatrices = new ConcurrentHashMap<>();
    private static final Map<UUID, Matrix4f> leftHandMatrices = new ConcurrentHashMap<>();
    private static final ThreadLocal<Player> currentPlayerRender = new ThreadLocal<>();

    public static void beginTracking(Player player) { currentPlayerRender.set(player); }
    /**
     * Clears the marker only when it still belongs to this player, leaving another player's
     * tracking untouched.
     */
    public static void endTracking(Player player) { if (currentPlayerRender.get() == player) currentPlayerRender.remove(); }

    public static void captureIfArm(ModelPart part, PoseStack.Pose pose) {
        Player player = currentPlayerRender.get();
        if (player == null) return;
        EntityRenderer<?> renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(player);
        if (!(renderer instanceof PlayerRenderer playerRenderer)) return;
        PlayerModel<?> model = playerRenderer.getModel();
        // The pose is copied because the pose stack reuses its matrices after rendering moves on.
        if (part == model.rightArm) rightHandMatrices.put(player.getUUID(), new Matrix4f(pose.pose()));
        else if (part == model.leftArm) leftHandMatrices.put(player.getUUID(), new Matrix4f(pose.pose()));
    }

    public static Vec3 getHandPosition(Player player, boolean rightHand, double handOffset) {
        Matrix4f matrix = rightHand ? rightHandMatrices.get(player.getUUID()) : leftHandMatrices.get(player.getUUID());
        // Used before either arm of this player has been rendered: a point at 85% of the hitbox
        // height above the feet.
        if (matrix == null) return player.position().add(0, player.getBbHeight() * 0.85, 0); // fallback
        // Offset along the arm's local Y axis, given in model pixels
        Vector4f offsetLocal = new Vector4f(0.0f, (float)(handOffset / 16.0), 0.0f, 1.0f);
        // With w set to 1 the matrix translation is applied, so a handOffset of 12 pixels moves
        // 0.75 blocks along the arm before transforming.
        matrix.transform(offsetLocal);
        Vec3 camPos = net.minecraft.client.Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        // Render poses are relative to the camera, so adding the camera position gives world
        // coordinates.
        return camPos.add(offsetLocal.x(), offsetLocal.y(), offsetLocal.z());
    }
}
