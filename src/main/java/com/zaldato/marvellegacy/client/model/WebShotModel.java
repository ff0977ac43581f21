/*
 * Defines two shapes for a WebShot: a 3 px cube while in flight, and an 8 by 8 px flat splat in
 * the y = 0 plane once isInGround is true. setupAnim sets each part's visible flag from that
 * state. renderToBuffer renders both, and invisible parts draw nothing, so the shown shape follows
 * the latest setupAnim call. Both use the translucent entity render type.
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

/**
 * A web shot: a small blob while it flies, a flat splat (facing up) once it is stuck in a block.
 */
public class WebShotModel extends EntityModel<WebShot> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_shot"), "main");

    private final ModelPart shot;
    private final ModelPart splat;

    public WebShotModel(ModelPart root) {
        super(RenderType::entityTranslucent);
        this.shot = root.getChild("shot");
        this.splat = root.getChild("splat");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // The cube spans -1.5 to 1.5 on each axis, centred on the entity origin.
        partdefinition.addOrReplaceChild("shot", CubeListBuilder.create().texOffs(0, 0).addBox(-1.5F, -1.5F, -1.5F, 3.0F, 3.0F, 3.0F), PartPose.ZERO);
        // 8 px is half a block. Zero height makes a flat square centred on the origin.
        partdefinition.addOrReplaceChild("splat", CubeListBuilder.create().texOffs(0, 6).addBox(-4.0F, 0.0F, -4.0F, 8.0F, 0.0F, 8.0F), PartPose.ZERO);

        // In the 32 by 32 UV space, the 3 px cube's UV area is 12 by 6 px and fills rows 0 to 5.
        // The splat's area starts at row 6 and spans the full 32 px width.
        return LayerDefinition.create(meshdefinition, 32, 32);
    }

    @Override
    public void setupAnim(WebShot entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Only one of the two shapes is shown
        this.shot.visible = !entity.isInGround();
        // Always the opposite of the shot's flag.
        this.splat.visible = entity.isInGround();
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
        // Both are rendered each time, but only the part marked visible in setupAnim draws
        // anything.
        shot.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
        splat.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}
