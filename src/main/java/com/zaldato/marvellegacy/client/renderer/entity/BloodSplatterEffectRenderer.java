package com.zaldato.marvellegacy.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zaldato.marvellegacy.client.model.BloodSplatterModel;
import com.zaldato.marvellegacy.entity.effects.BloodSplatterEffect;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a blood splatter flat on the block face it hit, turned and sized by its synced texture
 * values, fading out with the entity.
 */
public class BloodSplatterEffectRenderer extends EntityRenderer<BloodSplatterEffect> {
    /**
     * Indexed by getBloodTextureType(), 0 to 2.
     */
    private static final ResourceLocation[] BLOOD_TEXTURES = {
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/entity/blood_splatter1.png"),
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/entity/blood_splatter2.png"),
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/entity/blood_splatter3.png")
    };

    private final BloodSplatterModel model;

    public BloodSplatterEffectRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new BloodSplatterModel(context.bakeLayer(BloodSplatterModel.LAYER_LOCATION));
    }

    @Override
    public void render(BloodSplatterEffect entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float alpha = entity.getFadeAlpha(partialTick);

        poseStack.pushPose();
        alignToFace(poseStack, entity.getHitFace());
        poseStack.mulPose(Axis.YP.rotationDegrees(entity.getBloodTextureRotation()));
        // The model is a quarter block wide, so a scale of 4 covers one block
        float scale = entity.getBloodTextureScale();
        poseStack.scale(scale, 1.0F, scale);

        // The alpha goes in the top byte of the color; the rest stays white
        int color = ((int) (alpha * 255.0F) << 24) | 0xFFFFFF;
        model.renderToBuffer(poseStack, buffer.getBuffer(RenderType.entityTranslucent(getTextureLocation(entity))), packedLight, OverlayTexture.NO_OVERLAY, color);
        poseStack.popPose();

        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Turns the up-facing model so it faces out of the given block face, lifted a hundredth of a
     * block off the surface so it does not flicker into it.
     */
    public static void alignToFace(PoseStack poseStack, Direction face) {
        switch (face) {
            case DOWN -> poseStack.mulPose(Axis.XP.rotationDegrees(180.0F));
            case NORTH -> poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F));
            case SOUTH -> poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            case WEST -> poseStack.mulPose(Axis.ZP.rotationDegrees(90.0F));
            case EAST -> poseStack.mulPose(Axis.ZP.rotationDegrees(-90.0F));
            default -> { }
        }
        poseStack.translate(0.0F, 0.01F, 0.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(BloodSplatterEffect entity) {
        return BLOOD_TEXTURES[Math.clamp(entity.getBloodTextureType(), 0, BLOOD_TEXTURES.length - 1)];
    }
}
