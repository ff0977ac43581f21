/*
 * Uses the standard humanoid mesh with 0.4 px inflation on every part, head, hat, torso, arms and
 * legs, so the spider-sense layer covers the whole body in one model.
 */
package com.zaldato.marvellegacy.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Spider-sense glow: a shell a little larger than the whole body, drawn over the player.
 */
public class SpiderSenseModel extends HumanoidModel<LivingEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("marvellegacy", "spider_sense"), "main");

    public SpiderSenseModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        // The second createMesh argument is a y offset; 0 keeps every part at its usual pivot.
        MeshDefinition meshdefinition = HumanoidModel.createMesh(new CubeDeformation(0.4F), 0.0F);
        // createMesh mirrors the right limbs' UVs onto the left ones, so all parts fit in a 64 by
        // 32 texture.
        return LayerDefinition.create(meshdefinition, 64, 32);
    }
}
