/*
 * Each frame the pose is pushed, turned by yaw and pitch eased between the previous and current
 * tick, and the model is animated with a fractional age and drawn into a translucent buffer for
 * its one texture. The pose is popped before the base renderer's render runs, so nothing the base
 * class draws is turned with the web.
 */
package com.zaldato.marvellegacy.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zaldato.marvellegacy.client.model.ImpactWebModel;
import com.zaldato.marvellegacy.entity.projectile.WebImpact;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws the flying impact web as its bundle, turned along its flight like an arrow. When it hits a
 * block it leaves a "web_impact" WebShot, which WebShotRenderer draws.
 */
public class WebImpactRenderer extends EntityRenderer<WebImpact> {
    private static final ResourceLocation WEB_IMPACT_TEXTURE = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/entity/web_impact.png");

    private final ImpactWebModel model;

    public WebImpactRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new ImpactWebModel(context.bakeLayer(ImpactWebModel.LAYER_LOCATION));
    }

    @Override
    public void render(WebImpact entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // Yaw is applied before pitch, so the pitch tilts about the already turned X axis. Lerping
        // from the previous tick's value smooths motion between ticks: yRotO 10, yRot 20 and
        // partialTick 0.5 give 15 degrees.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTick, entity.yRotO, entity.getYRot())));
        poseStack.mulPose(Axis.XP.rotationDegrees(Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));

        // Adding partialTick to tickCount lets the animation advance between game ticks. The other
        // arguments are passed as zero.
        model.setupAnim(entity, 0.0F, 0.0F, entity.tickCount + partialTick, 0.0F, 0.0F);
        model.renderToBuffer(poseStack, buffer.getBuffer(RenderType.entityTranslucent(getTextureLocation(entity))), packedLight, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();

        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(WebImpact entity) {
        return WEB_IMPACT_TEXTURE;
    }
}
