/*
 * Both models are baked once in the constructor. Each frame one of them is chosen by the entity's
 * web type, and the texture is chosen by the same "web_impact" test, so the impact model is always
 * drawn with the impact texture. Only a shot that is in the ground is turned to its hit face and
 * spun by its synced rotation; a flying shot is drawn in the entity's frame without rotation. The
 * fade alpha is packed into the colour, so both models fade the same way.
 */
package com.zaldato.marvellegacy.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.zaldato.marvellegacy.client.model.ImpactWebModel;
import com.zaldato.marvellegacy.client.model.WebShotModel;
import com.zaldato.marvellegacy.entity.projectile.WebShot;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a web shot: a blob while it flies, a splat on the face it hit once it is in the ground.
 * Shots of type "web_impact" are the webs left by an impact web and use its wide model. The rope
 * to the holder is drawn by WebLineRenderer.
 */
public class WebShotRenderer extends EntityRenderer<WebShot> {
    private static final ResourceLocation WEB_SHOT_TEXTURE = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/entity/web_shot.png");
    private static final ResourceLocation WEB_IMPACT_TEXTURE = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/entity/web_impact.png");

    private final WebShotModel model;
    private final ImpactWebModel impactModel;

    public WebShotRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new WebShotModel(context.bakeLayer(WebShotModel.LAYER_LOCATION));
        this.impactModel = new ImpactWebModel(context.bakeLayer(ImpactWebModel.LAYER_LOCATION));
    }

    @Override
    public void render(WebShot entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // This reuses the blood splatter's face alignment, which also lifts the model a hundredth
        // of a block off the surface.
        if (entity.isInGround()) {
            BloodSplatterEffectRenderer.alignToFace(poseStack, entity.getHitFace());
            poseStack.mulPose(Axis.YP.rotationDegrees(entity.getWebTextureRotation()));
        }

        // The alpha goes in the top byte over white. A fade alpha of 0.5 gives (int) 127.5 = 127,
        // so the colour is 0x7FFFFFFF.
        int color = ((int) (entity.getFadeAlpha(partialTick) * 255.0F) << 24) | 0xFFFFFF;
        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityTranslucent(getTextureLocation(entity)));
        float ageInTicks = entity.tickCount + partialTick;
        // The literal comparison needs a non-null web type. Every other type uses the plain shot
        // model.
        if (entity.getWebType().equals("web_impact")) {
            impactModel.setupAnim(entity, 0.0F, 0.0F, ageInTicks, 0.0F, 0.0F);
            impactModel.renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, color);
        } else {
            model.setupAnim(entity, 0.0F, 0.0F, ageInTicks, 0.0F, 0.0F);
            model.renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, color);
        }
        poseStack.popPose();

        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(WebShot entity) {
        return entity.getWebType().equals("web_impact") ? WEB_IMPACT_TEXTURE : WEB_SHOT_TEXTURE;
    }
}
