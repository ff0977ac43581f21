/*
 * Defines a two-state model. While in flight it shows a 4 px cube with two crossed 10 px sheets
 * through it. Once the entity is a WebShot stuck in the ground, it shows a single flat 24 by 24 px
 * sheet instead. setupAnim picks the state through each part's visible flag, and renderToBuffer
 * then draws both parts, so only the chosen one appears. Any entity that is not a WebShot always
 * shows the flying bundle.
 */
package com.zaldato.marvellegacy.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.zaldato.marvellegacy.entity.projectile.WebShot;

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
import net.minecraft.world.entity.Entity;

/**
 * The impact web: a bundle with two crossed sheets while it flies, and the wide flat web it leaves
 * (facing up) once stuck, i.e. a "web_impact" WebShot in the ground.
 */
public class ImpactWebModel extends EntityModel<Entity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("marvellegacy", "impact_web"), "main");

    /**
     * Shown while in flight.
     */
    private final ModelPart bundle;
    /**
     * Shown only once stuck in the ground.
     */
    private final ModelPart web;

    public ImpactWebModel(ModelPart root) {
        super(RenderType::entityTranslucent);
        this.bundle = root.getChild("bundle");
        this.web = root.getChild("web");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // The cube spans -2 to 2 on each axis. One sheet lies in the z = 0 plane and one in the x
        // = 0 plane, each 10 px square, so the bundle looks alike from front and side.
        partdefinition.addOrReplaceChild("bundle", CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F)
                .texOffs(0, 8).addBox(-5.0F, -5.0F, 0.0F, 10.0F, 10.0F, 0.0F)
                .texOffs(0, 18).addBox(0.0F, -5.0F, -5.0F, 0.0F, 10.0F, 10.0F), PartPose.ZERO);
        // 24 px is one and a half blocks, centred on the origin in the y = 0 plane.
        partdefinition.addOrReplaceChild("web", CubeListBuilder.create().texOffs(0, 28).addBox(-12.0F, 0.0F, -12.0F, 24.0F, 0.0F, 24.0F), PartPose.ZERO);

        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    @Override
    public void setupAnim(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The pattern match makes any non-WebShot entity count as not stuck.
        boolean stuck = entity instanceof WebShot webShot && webShot.isInGround();
        // Exactly one of the two flags is true on every call.
        this.bundle.visible = !stuck;
        this.web.visible = stuck;
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
        // Both parts are rendered, but a part whose visible flag is false draws nothing. The
        // result therefore follows the state set by the latest setupAnim call.
        bundle.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
        web.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}
