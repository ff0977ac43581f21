// Stand-in for Minecraft's PlayerRenderer: a player with its skin model (wide or slim) and armor, RenderPlayerEvent Pre/Post around; also the first-person hands.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Only the armor layer is added, without the game's held-item, cape, elytra, arrow, head and other
 * layers, and every part is shown rather than following skin-part settings or held-item arm poses.
 */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(context.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim), 0.5F);
        addLayer(new HumanoidArmorLayer<>(this, new HumanoidModel<AbstractClientPlayer>(context.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)), new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR))));
    }

    @Override
    public void render(AbstractClientPlayer player, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        setModelProperties(player);
        if (NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, poseStack, bufferSource, packedLight)).isCanceled()) return;
        super.render(player, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, poseStack, bufferSource, packedLight));
    }

    /** Every part shown (spectators show none) and the crouch pose from the player. */
    private void setModelProperties(AbstractClientPlayer player) {
        model.setAllVisible(!player.isSpectator());
        model.crouching = player.isCrouching();
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
        return player.getSkin().texture();
    }

    public void renderRightHand(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player) {
        renderHand(poseStack, bufferSource, packedLight, player, model.rightArm, model.rightSleeve);
    }

    public void renderLeftHand(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player) {
        renderHand(poseStack, bufferSource, packedLight, player, model.leftArm, model.leftSleeve);
    }

    /** One arm and its sleeve, in the rest pose, at the given pose. */
    private void renderHand(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player, ModelPart arm, ModelPart sleeve) {
        setModelProperties(player);
        model.crouching = false;
        model.setupAnim(player, 0, 0, 0, 0, 0);
        arm.xRot = 0;
        sleeve.xRot = 0;
        // The arm and the sleeve share this one render type, whereas the game draws the arm solid
        // and the sleeve translucent.
        VertexConsumer buffer = bufferSource.getBuffer(model.renderType(getTextureLocation(player)));
        arm.render(poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY);
        sleeve.render(poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY);
    }
}
