/*
 * Tilts a rendered player's body toward a web-swing anchor and rolls it sideways according to
 * horizontal speed. The Pre render handler picks a look-at point and derives a target pitch and
 * roll. It then eases the per-player angles kept in the two UUID-keyed maps toward those targets
 * and calls applySwingTilt. applySwingTilt rotates the pose stack about chest height, but only
 * while isTiltActive holds. The Post handler closes the hand tracking that Pre opens.
 */
package com.zaldato.marvellegacy.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.util.HandPositionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@EventBusSubscriber(value = Dist.CLIENT, modid = "marvellegacy")
public class ModelTiltRenderer {

    /**
     * The smoothed angles persist between frames, so each frame continues from the previous
     * frame's value.
     */
    private static final Map<UUID, Float> currentPitchMap = new HashMap<>();
    private static final Map<UUID, Float> currentRollMap = new HashMap<>();

    @SubscribeEvent
    public static void swingTilt(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        // Paired with endTracking in the Post handler, so tracking spans exactly one player
        // render.
        HandPositionManager.beginTracking(player);
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        Vec3 LOOK_AT_POINT;

        if (playerData.hasState("WebSwing") && !player.onGround() && !player.isSwimming()) {
            LOOK_AT_POINT = playerData.getAnchorPos();
        } else {
            // A point straight above the player gives a target pitch near 0. The stored angles
            // therefore relax back to upright while the player is not swinging.
            LOOK_AT_POINT = new Vec3(player.position().x, player.position().y + 80, player.position().z);
        }

        PoseStack poseStack = event.getPoseStack();
        UUID playerId = player.getUUID();

        float currentPitch = currentPitchMap.getOrDefault(playerId, 0f);
        float currentRoll = currentRollMap.getOrDefault(playerId, 0f);

        Vec3 playerPos = player.getEyePosition(event.getPartialTick());
        Vec3 direction = LOOK_AT_POINT.subtract(playerPos).normalize();

        // Calculate anchor yaw (direction to point in XZ plane)
        double anchorYawRadians = Math.atan2(-direction.x, direction.z);

        // Calculate target pitch (up/down angle)
        double horizontalDistance = Math.sqrt(direction.x * direction.x + direction.z * direction.z);
        // Adding 90 maps straight up to 0° and a level anchor to 90°. For example, direction
        // (0,1,0) gives atan2(-1,0) = -90°, plus 90 = 0.
        float targetPitch = (float) Math.toDegrees(Math.atan2(-direction.y, horizontalDistance)) + 90;

        // Calculate target roll based on horizontal velocity (inertia effect)
        Vec3 velocity = player.getDeltaMovement();
        // Projects velocity onto (cos yaw, sin yaw), which is perpendicular to the anchor
        // direction (-sin yaw, cos yaw), giving the sideways speed. For example, a sideways speed
        // of 0.5 gives targetRoll -1.5°.
        double localVelX = velocity.x * Math.cos(anchorYawRadians) + velocity.z * Math.sin(anchorYawRadians);
        float ROLL_SENSITIVITY = 3.0f;

        float targetRoll = (float) (-localVelX * ROLL_SENSITIVITY);
        targetRoll = Math.clamp(targetRoll, -120f, 120f);

        float deltaTime = Minecraft.getInstance().getTimer().getGameTimeDeltaTicks();
        float LERP_SPEED = 1f;
        // Frame time in ticks sets how much of the remaining gap is closed. At 0.5 ticks the angle
        // moves halfway, and at 1 tick or more it snaps to the target.
        float smoothFactor = Math.clamp(LERP_SPEED * deltaTime, 0f, 1f);

        // Update pitch with angle wrapping
        float pitchDelta = shortestAngleDelta(currentPitch, targetPitch);
        currentPitch += pitchDelta * smoothFactor;
        currentPitch = normalizeAngle(currentPitch);
        currentPitchMap.put(playerId, currentPitch);

        // Update roll with angle wrapping
        float rollDelta = shortestAngleDelta(currentRoll, targetRoll);
        currentRoll += rollDelta * smoothFactor;
        currentRoll = normalizeAngle(currentRoll);
        currentRollMap.put(playerId, currentRoll);

        // Apply all transformations to the model
        applySwingTilt(poseStack, player, event.getPartialTick());
    }

    @SubscribeEvent
    public static void endHandTracking(RenderPlayerEvent.Post event) { HandPositionManager.endTracking(event.getEntity()); }

    /**
     * Same condition that selects the anchor in the Pre handler. While it is false, the angles
     * keep updating but are not applied.
     */
    public static boolean isTiltActive(Player player) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        return playerData.hasState("WebSwing") && !player.onGround() && !player.isSwimming();
    }

    public static void applySwingTilt(PoseStack poseStack, Player player, float partialTick) {
        if (!isTiltActive(player)) {
            return;
        }

        UUID playerId = player.getUUID();
        float currentPitch = currentPitchMap.getOrDefault(playerId, 0f);
        float currentRoll = currentRollMap.getOrDefault(playerId, 0f);

        // Skips the transform when both angles are within 0.1° of upright.
        if (Math.abs(currentPitch) > 0.1f || Math.abs(currentRoll) > 0.1f) {
            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
            Vec3 LOOK_AT_POINT = playerData.getAnchorPos();

            // Calculate the anchor yaw
            Vec3 playerPos = player.getEyePosition(partialTick);
            Vec3 direction = LOOK_AT_POINT.subtract(playerPos).normalize();
            float anchorYawDegrees = (float) Math.toDegrees(Math.atan2(-direction.x, direction.z));

            float chestHeight = 1.1f;

            // The rotations pivot about a point 1.1 units above the model origin. Yawing to the
            // anchor direction before pitch and roll, then yawing back, makes the pitch tilt
            // toward the anchor whatever the player is facing.
            poseStack.translate(0, chestHeight, 0);

            // Rotate to align with the anchor direction
            poseStack.mulPose(Axis.YP.rotationDegrees(-anchorYawDegrees));

            // Apply pitch in this aligned space (tilt toward anchor)
            poseStack.mulPose(Axis.XP.rotationDegrees(currentPitch));

            // Apply roll in this aligned space (swinging side to side)
            poseStack.mulPose(Axis.ZP.rotationDegrees(currentRoll));

            // Rotate back to world space
            poseStack.mulPose(Axis.YP.rotationDegrees(anchorYawDegrees));

            poseStack.translate(0, -chestHeight, 0);
        }
    }

    /**
     * Wraps the difference into [-180, 180] so easing takes the short way round. For example, from
     * 170 to -170: (-340) % 360 = -340, plus 360 gives +20.
     */
    private static float shortestAngleDelta(float from, float to) {
        float delta = (to - from) % 360.0f;
        if (delta > 180.0f) delta -= 360.0f;
        if (delta < -180.0f) delta += 360.0f;
        return delta;
    }

    /**
     * Keeps the stored angles within [-180, 180] so they cannot grow without bound.
     */
    private static float normalizeAngle(float angle) {
        angle %= 360.0f;
        if (angle > 180.0f) angle -= 360.0f;
        if (angle < -180.0f) angle += 360.0f;
        return angle;
    }
}
