package com.zaldato.marvellegacy.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Wolverine's claws for slim skins: blades at the middle of the 3 px wide fists.
 * Each claw set is a child of its arm, so drawing the arm alone also draws its claws. The claws
 * layer slides them out by moving clawR / clawL along the arm (y) and tilting them (zRot); clawL
 * is turned half a circle, so its blades are built pointing the other way.
 */
public class WolverineClawsSlimModel extends HumanoidModel<LivingEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("marvellegacy", "wolverine_claws_slim"), "main");

    public ModelPart clawR;
    public ModelPart clawL;

    public WolverineClawsSlimModel(ModelPart root) {
        super(root);
        this.clawR = this.rightArm.getChild("claw_r");
        this.clawL = this.leftArm.getChild("claw_l");
    }

    public static LayerDefinition createBodyLayer() {
        return WolverineClawsModel.createBodyLayer(0.5F);
    }
}
