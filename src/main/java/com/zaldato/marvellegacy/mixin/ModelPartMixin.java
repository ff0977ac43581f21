/*
 * Before each ModelPart emits its geometry, hands the part and the current pose matrix to
 * HandPositionManager.captureIfArm, which is called for every part compiled, arm or not.
 */
package com.zaldato.marvellegacy.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.zaldato.marvellegacy.util.HandPositionManager;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ModelPart.class)
public class ModelPartMixin {

    @Inject(method = "compile", at = @At("HEAD"))
    private void onCompileGeometry(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color, CallbackInfo ci) {
        // Runs at HEAD, so the pose passed on is the one compile is about to draw with.
        HandPositionManager.captureIfArm((ModelPart) (Object) this, pose);
    }
}
