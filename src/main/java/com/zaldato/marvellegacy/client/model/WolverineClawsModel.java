package com.zaldato.marvellegacy.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Wolverine's claws for the default skin: blades at the middle of the 4 px wide fists.
 * Each claw set is a child of its arm, so drawing the arm alone also draws its claws. The claws
 * layer slides them out by moving clawR / clawL along the arm (y) and tilting them (zRot); clawL
 * is turned half a circle, so its blades are built pointing the other way.
 */
public class WolverineClawsModel extends HumanoidModel<LivingEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("marvellegacy", "wolverine_claws"), "main");

    public ModelPart clawR;
    public ModelPart clawL;

    public WolverineClawsModel(ModelPart root) {
        super(root);
        this.clawR = this.rightArm.getChild("claw_r");
        this.clawL = this.leftArm.getChild("claw_l");
    }

    public static LayerDefinition createBodyLayer() {
        return createBodyLayer(1.0F);
    }

    /**
     * The claws with their blades this far from the arm's centre line (1 px default, 0.5 px slim).
     */
    static LayerDefinition createBodyLayer(float fistMiddle) {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        partdefinition.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
        partdefinition.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        partdefinition.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition rightArm = partdefinition.addOrReplaceChild("right_arm", CubeListBuilder.create(), PartPose.offset(-5.0F, 2.0F, 0.0F));
        PartDefinition leftArm = partdefinition.addOrReplaceChild("left_arm", CubeListBuilder.create(), PartPose.offset(5.0F, 2.0F, 0.0F));
        partdefinition.addOrReplaceChild("right_leg", CubeListBuilder.create(), PartPose.offset(-1.9F, 12.0F, 0.0F));
        partdefinition.addOrReplaceChild("left_leg", CubeListBuilder.create(), PartPose.offset(1.9F, 12.0F, 0.0F));

        // Three blades per hand, 7 px long, starting just inside the fist
        rightArm.addOrReplaceChild("claw_r", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-0.5F, -4.0F, -1.75F, 1.0F, 7.0F, 0.5F)
                .addBox(-0.5F, -4.0F, -0.25F, 1.0F, 7.0F, 0.5F)
                .addBox(-0.5F, -4.0F, 1.25F, 1.0F, 7.0F, 0.5F), PartPose.offsetAndRotation(-fistMiddle, 11.6F, 0.0F, 0.0F, 0.0F, 0.0175F));
        leftArm.addOrReplaceChild("claw_l", CubeListBuilder.create().texOffs(8, 0)
                .addBox(-0.5F, -3.0F, -1.75F, 1.0F, 7.0F, 0.5F)
                .addBox(-0.5F, -3.0F, -0.25F, 1.0F, 7.0F, 0.5F)
                .addBox(-0.5F, -3.0F, 1.25F, 1.0F, 7.0F, 0.5F), PartPose.offsetAndRotation(fistMiddle, 11.6F, 0.0F, 0.0F, 0.0F, -3.1241F));

        return LayerDefinition.create(meshdefinition, 16, 16);
    }
}
