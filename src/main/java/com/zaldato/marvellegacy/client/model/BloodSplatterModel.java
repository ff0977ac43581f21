/*
 * Builds a single flat 4 by 4 px square for the blood splatter effect and draws it with the
 * translucent entity render type. setupAnim is empty, so nothing moves from frame to frame.
 * renderToBuffer draws the one part with the light, overlay and colour the caller passes, which
 * sets its tint and alpha.
 */
package com.zaldato.marvellegacy.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.zaldato.marvellegacy.entity.effects.BloodSplatterEffect;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * A flat decal, 4 px square and facing up. The renderer lays it on the hit face and sizes it.
 */
public class BloodSplatterModel extends EntityModel<BloodSplatterEffect> {
    /**
     * Key for the layer built by createBodyLayer. The baked root must contain a child named
     * "splatter", or the constructor's getChild lookup fails.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("marvellegacy", "blood_splatter"), "main");

    private final ModelPart splatter;

    public BloodSplatterModel(ModelPart root) {
        // The translucent entity type keeps partial alpha from the texture, so soft splatter edges
        // blend with what lies behind.
        super(RenderType::entityTranslucent);
        this.splatter = root.getChild("splatter");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Zero height makes a flat square in the y = 0 plane, centred on the origin and spanning
        // -2 to 2 on x and z.
        partdefinition.addOrReplaceChild("splatter", CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 0.0F, 4.0F), PartPose.ZERO);

        // The 16 by 16 size is the UV space the texOffs(0, 0) offset refers to.
        return LayerDefinition.create(meshdefinition, 16, 16);
    }

    @Override
    public void setupAnim(BloodSplatterEffect entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
        splatter.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}
