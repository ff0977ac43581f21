/*
 * Reposes the humanoid model of a client player who is web swinging in the air. It also flips the
 * local player's head while web hanging in the rear third-person view. After vanilla setupAnim
 * finishes, it measures the pitch from the player's eye toward the PlayerData anchor and picks a
 * named PlayerPoseRegistry pose by swing state and that pitch. Each call then moves per-player
 * stored rotations a fixed step toward that pose. Stored rotations are written back only for parts
 * whose pose entry is marked freeze, and for none while "WebHang" is set.
 */
package com.zaldato.marvellegacy.mixin;

import com.zaldato.marvellegacy.client.renderer.player.PlayerPoseRegistry;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public class HumanoidModelMixin {

    /**
     * Keyed by player UUID, with 18 floats each: x, y and z rotations for the right arm, left arm,
     * right leg, left leg, head and body, in that order. The map is static, so it is shared by
     * every HumanoidModel instance and persists between frames.
     */
    private static final Map<UUID, float[]> rotationState = new HashMap<>();

    /**
     * Injecting at TAIL means vanilla has already set the rotations, which this code then
     * overrides.
     */
    @Inject(at = @At("TAIL"), method = "setupAnim*")
    private void onSetupAnim(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                             float netHeadYaw, float headPitch, CallbackInfo ci) {


        if (entity instanceof AbstractClientPlayer player) {

            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
            if (playerData.hasState("WebSwing") && !player.onGround() && !player.isSwimming()) {

                HumanoidModel<?> self = (HumanoidModel<?>) (Object) this;
                // ageInTicks is tickCount plus the frame's partial tick, so subtracting the tick
                // count recovers the fraction used to interpolate the eye position.
                float partialTicks = ageInTicks - entity.tickCount;
                if (player == net.minecraft.client.Minecraft.getInstance().player &&
                        net.minecraft.client.Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
                }

                // On a player's first swing frame the entry is seeded from the pose vanilla just
                // set, so stepping starts from the current limbs instead of jumping.
                float[] state = rotationState.computeIfAbsent(player.getUUID(), k -> new float[] {
                        self.rightArm.xRot, self.rightArm.yRot, self.rightArm.zRot,
                        self.leftArm.xRot, self.leftArm.yRot, self.leftArm.zRot,
                        self.rightLeg.xRot, self.rightLeg.yRot, self.rightLeg.zRot,
                        self.leftLeg.xRot, self.leftLeg.yRot, self.leftLeg.zRot,
                        self.head.xRot, self.head.yRot, self.head.zRot,
                        self.body.xRot, self.body.yRot, self.body.zRot
                });

                final Vec3 LOOK_AT_POINT = playerData.getAnchorPos();

                Vec3 playerPos = player.getEyePosition(partialTicks);
                Vec3 direction = LOOK_AT_POINT.subtract(playerPos).normalize();

                float playerYaw = player.getYRot(); // horizontal rotation (don't modify here)
                double yawRadians = Math.toRadians(playerYaw);

                // Local-space direction where X = right, Z = forward
                double localX = direction.x * Math.cos(yawRadians) + direction.z * Math.sin(yawRadians);
                // localZ is the direction's component along the player's facing, using Minecraft's
                // forward vector (-sin yaw, cos yaw); localY is the vertical part.
                double localZ = -direction.x * Math.sin(yawRadians) + direction.z * Math.cos(yawRadians);
                double localY = direction.y;

                // An anchor straight overhead gives localY 1 and localZ 0, so atan2(-1, 0) is -90
                // degrees; an anchor level and ahead gives 0. Negative values mean above.
                float targetPitch = (float) Math.toDegrees(Math.atan2(-localY, localZ)); // pitch (inverted Y)

                PlayerPoseRegistry.PoseData pose = new PlayerPoseRegistry.PoseData();
                // Default step of 3 degrees per call, used when no swing state matches and pose
                // stays a new PoseData.
                float step = (float) Math.toRadians(3.0);

                // Pick the swing pose from the pitch towards the anchor
                if (playerData.hasState("Swing1")) {
                    // Each swing state has its own pitch window for its first pose. With the
                    // anchor overhead at -90 degrees, Swing1 (window down to -85) picks
                    // swing_second_1, while Swing2 (down to -115) keeps swing_first_2.
                    pose = PlayerPoseRegistry.PoseRegistry.getPose(targetPitch >= -85.0f && targetPitch <= 45.0f ? "swing_first_1" : "swing_second_1");
                    step = (float) Math.toRadians(1.5);
                } else if (playerData.hasState("Swing2")) {
                    pose = PlayerPoseRegistry.PoseRegistry.getPose(targetPitch >= -115.0f && targetPitch <= 45.0f ? "swing_first_2" : "swing_second_2");
                    step = (float) Math.toRadians(3.0);
                } else if (playerData.hasState("SwingR3")) {
                    pose = PlayerPoseRegistry.PoseRegistry.getPose(targetPitch >= -105.0f && targetPitch <= 45.0f ? "swing_first_3_r" : "swing_second_3_r");
                    step = (float) Math.toRadians(1.5);
                } else if (playerData.hasState("SwingL3")) {
                    pose = PlayerPoseRegistry.PoseRegistry.getPose(targetPitch >= -105.0f && targetPitch <= 45.0f ? "swing_first_3_l" : "swing_second_3_l");
                    step = (float) Math.toRadians(1.5);
                }

                // For the local player, lacking the "key_up" state replaces any swing pose with
                // "default".
                if (player == net.minecraft.client.Minecraft.getInstance().player && !playerData.hasState("key_up")) {
                    pose = PlayerPoseRegistry.PoseRegistry.getPose("default");
                }

                // Returning here also skips the WebHang head flip below, leaving vanilla's pose
                // for this frame.
                if (pose == null) {
                    return; // If no pose is set, exit early
                }

                // All 18 values are stepped on every call, even for parts that are not written
                // back, so their stored values keep tracking the target.
                state[0] = stepToward(state[0], (float) Math.toRadians(pose.rightArm.pitch), step);
                state[1] = stepToward(state[1], (float) Math.toRadians(pose.rightArm.yaw), step);
                state[2] = stepToward(state[2], (float) Math.toRadians(pose.rightArm.roll), step);

                state[3] = stepToward(state[3], (float) Math.toRadians(pose.leftArm.pitch), step);
                state[4] = stepToward(state[4], (float) Math.toRadians(pose.leftArm.yaw), step);
                state[5] = stepToward(state[5], (float) Math.toRadians(pose.leftArm.roll), step);

                state[6] = stepToward(state[6], (float) Math.toRadians(pose.rightLeg.pitch), step);
                state[7] = stepToward(state[7], (float) Math.toRadians(pose.rightLeg.yaw), step);
                state[8] = stepToward(state[8], (float) Math.toRadians(pose.rightLeg.roll), step);

                state[9] = stepToward(state[9], (float) Math.toRadians(pose.leftLeg.pitch), step);
                state[10] = stepToward(state[10], (float) Math.toRadians(pose.leftLeg.yaw), step);
                state[11] = stepToward(state[11], (float) Math.toRadians(pose.leftLeg.roll), step);

                state[12] = stepToward(state[12], (float) Math.toRadians(pose.head.pitch), step);
                state[13] = stepToward(state[13], (float) Math.toRadians(pose.head.yaw), step);
                state[14] = stepToward(state[14], (float) Math.toRadians(pose.head.roll), step);

                state[15] = stepToward(state[15], (float) Math.toRadians(pose.body.pitch), step);
                state[16] = stepToward(state[16], (float) Math.toRadians(pose.body.yaw), step);
                state[17] = stepToward(state[17], (float) Math.toRadians(pose.body.roll), step);

                // While hanging, the stored values still advance but the model keeps vanilla's
                // rotations.
                if (!playerData.hasState("WebHang")) {
                    // freeze marks a part the pose controls; parts without it keep the rotation
                    // vanilla gave them.
                    if (pose.rightArm.freeze) {
                        self.rightArm.xRot = state[0];
                        self.rightArm.yRot = state[1];
                        self.rightArm.zRot = state[2];
                    }
                    if (pose.leftArm.freeze) {
                        self.leftArm.xRot = state[3];
                        self.leftArm.yRot = state[4];
                        self.leftArm.zRot = state[5];
                    }
                    if (pose.rightLeg.freeze) {
                        self.rightLeg.xRot = state[6];
                        self.rightLeg.yRot = state[7];
                        self.rightLeg.zRot = state[8];
                    }
                    if (pose.leftLeg.freeze) {
                        self.leftLeg.xRot = state[9];
                        self.leftLeg.yRot = state[10];
                        self.leftLeg.zRot = state[11];
                    }
                    if (pose.head.freeze) {
                        self.head.xRot = state[12];
                        self.head.yRot = state[13];
                        self.head.zRot = state[14];
                    }
                    if (pose.body.freeze) {
                        self.body.xRot = state[15];
                        self.body.yRot = state[16];
                        self.body.zRot = state[17];
                    }
                }
            }
            // Runs whether or not WebSwing is set, but only for the local player in the rear
            // third-person view.
            if (playerData.hasState("WebHang") && net.minecraft.client.Minecraft.getInstance().player == player
                    && net.minecraft.client.Minecraft.getInstance().options.getCameraType() == CameraType.THIRD_PERSON_BACK) {

                HumanoidModel<?> self = (HumanoidModel<?>) (Object) this;

                // Negating pitch and yaw mirrors the head's vanilla look angles.
                self.head.xRot = -self.head.xRot;
                self.head.yRot = -self.head.yRot;
            }
        }
    }

    @Unique
    private static float stepToward(float current, float target, float step) {
        // Moves by at most step radians and snaps to the target once within it. With a 3 degree
        // step (about 0.0524) from 0 toward 0.1, one call gives 0.0524, and the next lands on 0.1
        // because the gap of 0.0476 is within the step.
        if (Math.abs(current - target) <= step) return target;
        return current + Math.signum(target - current) * step;
    }

}
