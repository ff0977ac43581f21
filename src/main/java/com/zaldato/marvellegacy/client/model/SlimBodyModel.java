/*
 * Builds the chest layer for slim skins through BodyModel's width overload with 3 px arms. The
 * torso, inflation and texture layout stay the same as the default chest piece; only the arm boxes
 * narrow.
 */
package com.zaldato.marvellegacy.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Chest piece for slim skins: torso and both arms, with 3 px wide arms.
 */
public class SlimBodyModel extends HumanoidModel<LivingEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("marvellegacy", "slim_body"), "main");

    public SlimBodyModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        // With width 3, the right arm box spans x -2 to 1 and the left spans -1 to 2, each keeping
        // its inner edge against the torso.
        return BodyModel.createBodyLayer(3.0F);
    }
}
