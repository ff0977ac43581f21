/*
 * Draws a spider-sense overlay model on players whose PLAYER_DATA attachment holds the
 * "SpiderSenseModel" state. While the state is present, the overlay switches between two textures
 * every five ticks of the entity's age. At AddLayers the layer is added to the renderer of each
 * player skin type, and it copies the parent model's pose so the overlay moves with the body.
 */
package com.zaldato.marvellegacy.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.zaldato.marvellegacy.client.model.SpiderSenseModel;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class SpiderSenseLayer <T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private static final ResourceLocation SPIDER_SENSE_FIRST = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/spider_sense_1.png");
    private static final ResourceLocation SPIDER_SENSE_SECOND = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/spider_sense_2.png");

    private final SpiderSenseModel model;
    /**
     * This is how many ticks each texture phase lasts before the other texture takes over.
     */
    private static final int SWITCH_INTERVAL_TICKS = 5;

    public SpiderSenseLayer(EntityRenderer<? extends Player> parent, EntityModelSet modelSet) {
        super((RenderLayerParent<T, M>) parent);
        this.model = new SpiderSenseModel(modelSet.bakeLayer(SpiderSenseModel.LAYER_LOCATION));
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {

        if (!shouldRender(entity)) {
            return;
        }

        poseStack.pushPose();
        ((HumanoidModel) getParentModel()).copyPropertiesTo(model);

        // Flip texture every 5 ticks: even intervals use first, odd use second
        boolean useFirstTexture = (entity.tickCount / SWITCH_INTERVAL_TICKS) % 2 == 0;
        ResourceLocation currentTexture = useFirstTexture ? SPIDER_SENSE_FIRST : SPIDER_SENSE_SECOND;

        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityCutoutNoCull(currentTexture));
        model.renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY);

        poseStack.popPose();
    }

    /**
     * Non-players never get the overlay. For a player, the result depends only on the
     * "SpiderSenseModel" state in the PLAYER_DATA attachment.
     */
    private boolean shouldRender(T entity) {
        if (!(entity instanceof Player)) return false;
        PlayerData playerData = entity.getData(AttachmentsRegistry.PLAYER_DATA.get());
        return playerData.hasState("SpiderSenseModel");
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // The layer is added to every skin type's player renderer.
        for (PlayerSkin.Model skin : event.getSkins()) {
            var renderer = event.getSkin(skin);
            if (renderer instanceof PlayerRenderer playerRenderer) {
                playerRenderer.addLayer(new SpiderSenseLayer<>(playerRenderer, event.getEntityModels()));
            }
        }
    }
}
