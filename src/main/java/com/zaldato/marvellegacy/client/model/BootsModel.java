/*
 * Defines the boots armour layer. Each leg gets a 4 by 3 by 4 px box covering the bottom 3 px of
 * its 12 px leg, inflated by 0.35 px. Every other humanoid part is empty but still added, because
 * HumanoidModel's constructor requires all of them by name.
 */
package com.zaldato.marvellegacy.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Boots: the lowest part of both legs.
 */
public class BootsModel extends HumanoidModel<LivingEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("marvellegacy", "boots"), "main");

    public BootsModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();
        // The pants legs end at y 9 with a 0.25 inflation, while the boots start at y 9 with 0.35.
        // At the seam, the boots therefore sit slightly outside the pants.
        CubeDeformation deformation = new CubeDeformation(0.35F);

        // Empty parts still need their standard names and pivots.
        partdefinition.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
        partdefinition.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        partdefinition.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.ZERO);
        partdefinition.addOrReplaceChild("right_arm", CubeListBuilder.create(), PartPose.offset(-5.0F, 2.0F, 0.0F));
        partdefinition.addOrReplaceChild("left_arm", CubeListBuilder.create(), PartPose.offset(5.0F, 2.0F, 0.0F));
        // The box runs from y 9 to 12 below the hip pivot at y 12, which is y 21 to 24 in model
        // space, the last 3 px of the leg.
        partdefinition.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 25).addBox(-2.0F, 9.0F, -2.0F, 4.0F, 3.0F, 4.0F, deformation), PartPose.offset(-1.9F, 12.0F, 0.0F));
        // Same box on the left leg. Its texture at 16,57 is separate from the right leg's 0,25, so
        // each boot can be painted on its own.
        partdefinition.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 57).addBox(-2.0F, 9.0F, -2.0F, 4.0F, 3.0F, 4.0F, deformation), PartPose.offset(1.9F, 12.0F, 0.0F));

        return LayerDefinition.create(meshdefinition, 64, 64);
    }
}
