/*
 * Draws the web-shooter bracelet model over a player's arms. It does so only when the player's
 * Curios "bracelet" slot holds the web-shooter item and the chest armor item does not implement
 * IArmorHideLayer. At AddLayers one layer is added to the renderer of every player skin type. Each
 * layer bakes both a wide and a slim body model and picks between them each frame from the
 * player's own skin.
 */
package com.zaldato.marvellegacy.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.zaldato.marvellegacy.client.model.BodyModel;
import com.zaldato.marvellegacy.client.model.SlimBodyModel;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.item.armor.IArmorHideLayer;
import com.zaldato.marvellegacy.util.CuriosSlotManager;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class CuriosBraceletLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private static final ResourceLocation WEB_SHOOTER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/curios/web_shooters.png");

    /**
     * This is the slot identifier passed to CuriosSlotManager to fetch the bracelet stack.
     */
    private static final String BRACELET_SLOT = "bracelet";

    private final BodyModel wideModel;
    private final SlimBodyModel slimModel;

    /**
     * Both models are baked up front because the choice between them is made per player at render
     * time. The cast of the parent to the layer's generic types is unchecked.
     */
    public CuriosBraceletLayer(EntityRenderer<? extends Player> parent, EntityModelSet modelSet) {
        super((RenderLayerParent<T, M>) parent);
        this.wideModel = new BodyModel(modelSet.bakeLayer(BodyModel.LAYER_LOCATION));
        this.slimModel = new SlimBodyModel(modelSet.bakeLayer(SlimBodyModel.LAYER_LOCATION));
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {

        // The skin model checked below is read from AbstractClientPlayer, so any other entity
        // stops here.
        if (!(entity instanceof AbstractClientPlayer player)) {
            return;
        }

        ItemStack bracelet = CuriosSlotManager.getStackBySlot(player, BRACELET_SLOT);

        // Any stack that is not the web-shooter item ends rendering here.
        if (!bracelet.is(ItemRegistry.WEB_SHOOTERS.get())) {
            return;
        }

        // Check if chest armor has the hide layer property
        if (player.getItemBySlot(EquipmentSlot.CHEST).getItem() instanceof IArmorHideLayer) {
            return;
        }

        // Determine if player uses slim model
        boolean slim = player.getSkin().model() == PlayerSkin.Model.SLIM;
        // The slim or wide choice follows the rendered player's skin, not the renderer this layer
        // was added to.
        HumanoidModel<LivingEntity> activeModel = slim ? slimModel : wideModel;

        poseStack.pushPose();

        // Copy model state
        ((HumanoidModel) getParentModel()).copyPropertiesTo(activeModel);

        VertexConsumer vertexConsumer =
                buffer.getBuffer(RenderType.entityCutoutNoCull(WEB_SHOOTER_TEXTURE));
        activeModel.renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY);

        poseStack.popPose();
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // A layer goes onto every skin type's player renderer, so players with either arm width
        // get the bracelet.
        for (PlayerSkin.Model skin : event.getSkins()) {
            var renderer = event.getSkin(skin);
            if (renderer instanceof PlayerRenderer playerRenderer) {
                playerRenderer.addLayer(new CuriosBraceletLayer<>(playerRenderer, event.getEntityModels()));
            }
        }
    }
}
