/*
 * Defines the chest armour layer as a humanoid model whose torso and arms carry boxes inflated by
 * 0.3 px. Head, hat and legs are empty, but they are still added because HumanoidModel's
 * constructor looks them up by name. The no-argument createBodyLayer gives 4 px arms, and the slim
 * chest piece calls the width overload with 3. Textures use a 64 by 64 sheet.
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
 * Chest piece: torso and both arms, with the 4 px wide arms of the default skin.
 */
public class BodyModel extends HumanoidModel<LivingEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("marvellegacy", "body"), "main");

    public BodyModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        return createBodyLayer(4.0F);
    }

    /**
     * The same shell for arms of the given width (4 px default, 3 px slim). Each arm is widened
     * away from the torso side.
     */
    static LayerDefinition createBodyLayer(float armWidth) {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();
        // The armour pieces here use different inflations: pants 0.25, chest 0.3, boots 0.35 and
        // mask 0.6. Where two pieces overlap, they therefore sit at different distances from the
        // skin.
        CubeDeformation deformation = new CubeDeformation(0.3F);

        // Empty, but needed so HumanoidModel finds every named part.
        partdefinition.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
        partdefinition.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        // The torso box is 8 by 12 by 4 px and runs from y 0 down to 12 below the neck pivot.
        partdefinition.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, deformation), PartPose.ZERO);
        // The box runs on x from 1 - armWidth to 1. Width 4 gives -3 to 1 and width 3 gives -2 to
        // 1, so the inner edge stays at 1, which is x -4 after the -5 pivot, against the torso.
        // Only the outer edge moves in.
        partdefinition.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(1.0F - armWidth, -2.0F, -2.0F, armWidth, 12.0F, 4.0F, deformation), PartPose.offset(-5.0F, 2.0F, 0.0F));
        // Mirror of the right arm: x from -1 to armWidth - 1, so width 4 gives -1 to 3 and width 3
        // gives -1 to 2. The inner edge stays at x 4 after the pivot at 5.
        partdefinition.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1.0F, -2.0F, -2.0F, armWidth, 12.0F, 4.0F, deformation), PartPose.offset(5.0F, 2.0F, 0.0F));
        // Empty leg parts keep the standard hip pivots at y 12.
        partdefinition.addOrReplaceChild("right_leg", CubeListBuilder.create(), PartPose.offset(-1.9F, 12.0F, 0.0F));
        partdefinition.addOrReplaceChild("left_leg", CubeListBuilder.create(), PartPose.offset(1.9F, 12.0F, 0.0F));

        return LayerDefinition.create(meshdefinition, 64, 64);
    }
}
