/*
 * Adds first-person overlays to the player's bare hands by running after the vanilla right-arm and
 * left-arm hand renders. For each hand it first draws at most one textured arm overlay: from a
 * chest item implementing IFirstPersonArmRender, or else from whatever sits in the "bracelet"
 * curio slot. It then draws claws when the WolverineClawsLayer progress for that player is above a
 * small threshold. The arm models and the claws model are shared across calls, so each draw copies
 * the current vanilla arm pose onto them before rendering.
 */
package com.zaldato.marvellegacy.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.zaldato.marvellegacy.client.renderer.layer.WolverineClawsLayer;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.item.armor.IFirstPersonArmRender;
import com.zaldato.marvellegacy.util.CuriosSlotManager;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PlayerRenderer.class)
public abstract class PlayerRendererMixin {

    /**
     * Injected at TAIL, so the overlay is drawn after the vanilla arm and lands over it in the
     * same buffer source and pose.
     */
    @Inject(method = "renderRightHand", at = @At("TAIL"))
    private void onRenderRightHand(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player, CallbackInfo ci) {
        ItemStack chestplate = player.getItemBySlot(EquipmentSlot.CHEST);
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // 1. ARMOR
        if (chestplate.getItem() instanceof IFirstPersonArmRender) {
            // The chest item supplies the texture itself and receives the player, so it can choose
            // the texture per player.
            ResourceLocation texture = ((IFirstPersonArmRender) chestplate.getItem()).getArmorTexture(chestplate, player);

            // Slim skins get the slim-arm model so the overlay matches the narrower arm width
            // instead of sticking out of it.
            boolean isSlim = player.getSkin().model().id().equals("slim");
            net.minecraft.client.model.HumanoidModel<?> targetModel = isSlim ?
                    com.zaldato.marvellegacy.client.renderer.ArmorModelArmRenderer.getFirstPersonSlimModel() :
                    com.zaldato.marvellegacy.client.renderer.ArmorModelArmRenderer.getFirstPersonModel();

            PlayerRenderer renderer = (PlayerRenderer) (Object) this;
            net.minecraft.client.model.geom.ModelPart vanillaArm = ((net.minecraft.client.model.PlayerModel) renderer.getModel()).rightArm;
            // The target model is shared, so the vanilla arm's position and rotation are copied
            // onto it on every call; without this the overlay would keep whatever pose it last
            // had.
            targetModel.rightArm.copyFrom(vanillaArm);

            // armorCutoutNoCull draws with alpha cutout and without back-face culling, so
            // transparent texels show the skin underneath.
            com.mojang.blaze3d.vertex.VertexConsumer consumer = bufferSource.getBuffer(
                    net.minecraft.client.renderer.RenderType.armorCutoutNoCull(texture));

            targetModel.rightArm.render(poseStack, consumer, packedLight,
                    net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
        }
        // 2. BRACELET
        else if (!CuriosSlotManager.getStackBySlot(player, "bracelet").isEmpty()) {
            ItemStack itemStack = CuriosSlotManager.getStackBySlot(player, "bracelet");
            ResourceLocation texture = ((IFirstPersonArmRender) Objects.requireNonNull(itemStack).getItem())
                    .getArmorTexture(itemStack, player);

            boolean isSlim = player.getSkin().model().id().equals("slim");
            net.minecraft.client.model.HumanoidModel<?> targetModel = isSlim ?
                    com.zaldato.marvellegacy.client.renderer.ArmorModelArmRenderer.getFirstPersonSlimModel() :
                    com.zaldato.marvellegacy.client.renderer.ArmorModelArmRenderer.getFirstPersonModel();

            PlayerRenderer renderer = (PlayerRenderer) (Object) this;
            net.minecraft.client.model.geom.ModelPart vanillaArm = ((net.minecraft.client.model.PlayerModel) renderer.getModel()).rightArm;
            targetModel.rightArm.copyFrom(vanillaArm);

            com.mojang.blaze3d.vertex.VertexConsumer consumer = bufferSource.getBuffer(
                    net.minecraft.client.renderer.RenderType.armorCutoutNoCull(texture));

            targetModel.rightArm.render(poseStack, consumer, packedLight,
                    net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
        }

        // 3. WOLVERINE CLAWS
        WolverineClawsLayer.ensureStateUpdated(player);
        // The claw step runs after either overlay branch, or when neither ran, so claws draw on
        // top of any arm overlay; the partial tick smooths the progress between game ticks.
        float progress = WolverineClawsLayer.getInterpolatedProgress(
                player.getUUID(),
                Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false)
        );

        // At or below 0.0001 the claws are skipped entirely, which avoids a draw call when
        // progress is effectively zero.
        if (progress > 0.0001f) {
            PlayerRenderer renderer = (PlayerRenderer) (Object) this;
            renderClaws(poseStack, bufferSource, packedLight, renderer, player, true);
        }
    }

    /**
     * Mirrors onRenderRightHand but reads and poses leftArm, and passes false so renderClaws uses
     * the left-side offsets.
     */
    @Inject(method = "renderLeftHand", at = @At("TAIL"))
    private void onRenderLeftHand(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player, CallbackInfo ci) {
        ItemStack chestplate = player.getItemBySlot(EquipmentSlot.CHEST);
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // 1. ARMOR
        if (chestplate.getItem() instanceof IFirstPersonArmRender) {
            ResourceLocation texture = ((IFirstPersonArmRender) chestplate.getItem()).getArmorTexture(chestplate, player);

            boolean isSlim = player.getSkin().model().id().equals("slim");
            net.minecraft.client.model.HumanoidModel<?> targetModel = isSlim ?
                    com.zaldato.marvellegacy.client.renderer.ArmorModelArmRenderer.getFirstPersonSlimModel() :
                    com.zaldato.marvellegacy.client.renderer.ArmorModelArmRenderer.getFirstPersonModel();

            PlayerRenderer renderer = (PlayerRenderer) (Object) this;
            net.minecraft.client.model.geom.ModelPart vanillaArm = ((net.minecraft.client.model.PlayerModel) renderer.getModel()).leftArm;
            targetModel.leftArm.copyFrom(vanillaArm);

            com.mojang.blaze3d.vertex.VertexConsumer consumer = bufferSource.getBuffer(
                    net.minecraft.client.renderer.RenderType.armorCutoutNoCull(texture));

            targetModel.leftArm.render(poseStack, consumer, packedLight,
                    net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
        }
        // 2. BRACELET
        else if (!CuriosSlotManager.getStackBySlot(player, "bracelet").isEmpty()) {
            ItemStack itemStack = CuriosSlotManager.getStackBySlot(player, "bracelet");
            ResourceLocation texture = ((IFirstPersonArmRender) Objects.requireNonNull(itemStack).getItem())
                    .getArmorTexture(itemStack, player);

            boolean isSlim = player.getSkin().model().id().equals("slim");
            net.minecraft.client.model.HumanoidModel<?> targetModel = isSlim ?
                    com.zaldato.marvellegacy.client.renderer.ArmorModelArmRenderer.getFirstPersonSlimModel() :
                    com.zaldato.marvellegacy.client.renderer.ArmorModelArmRenderer.getFirstPersonModel();

            PlayerRenderer renderer = (PlayerRenderer) (Object) this;
            net.minecraft.client.model.geom.ModelPart vanillaArm = ((net.minecraft.client.model.PlayerModel) renderer.getModel()).leftArm;
            targetModel.leftArm.copyFrom(vanillaArm);

            com.mojang.blaze3d.vertex.VertexConsumer consumer = bufferSource.getBuffer(
                    net.minecraft.client.renderer.RenderType.armorCutoutNoCull(texture));

            targetModel.leftArm.render(poseStack, consumer, packedLight,
                    net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
        }

        // 3. WOLVERINE CLAWS
        WolverineClawsLayer.ensureStateUpdated(player);
        float progress = WolverineClawsLayer.getInterpolatedProgress(
                player.getUUID(),
                Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false)
        );

        if (progress > 0.0001f) {
            PlayerRenderer renderer = (PlayerRenderer) (Object) this;
            renderClaws(poseStack, bufferSource, packedLight, renderer, player, false);
        }
    }

    // Inizializzazione Lazy del modello
    private static com.zaldato.marvellegacy.client.model.WolverineClawsModel wolverineClawsModel;

    /**
     * Bakes the claws layer from the client's entity model set on first use and caches it in the
     * static field, so both hands and all players reuse one model instance and share its mutable
     * part state.
     */
    private static com.zaldato.marvellegacy.client.model.WolverineClawsModel getWolverineClawsModel() {
        if (wolverineClawsModel == null) {
            wolverineClawsModel = new com.zaldato.marvellegacy.client.model.WolverineClawsModel(
                    Minecraft.getInstance().getEntityModels().bakeLayer(com.zaldato.marvellegacy.client.model.WolverineClawsModel.LAYER_LOCATION));
        }
        return wolverineClawsModel;
    }

    /**
     * Recomputes progress with the current partial tick, then poses the chosen side's arm and claw
     * before rendering that arm part with the claws texture.
     */
    private void renderClaws(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, PlayerRenderer renderer, AbstractClientPlayer player, boolean rightHand) {
        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/wolverine_claws_adamantium.png");
        com.zaldato.marvellegacy.client.model.WolverineClawsModel clawsModel = getWolverineClawsModel();

        // entityCutoutNoCull is used here instead of the armor render type, with the fixed
        // adamantium texture in the marvellegacy namespace.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(texture));

        float partialTick = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
        float progress = WolverineClawsLayer.getInterpolatedProgress(player.getUUID(), partialTick);

        // Compares the skin model enum directly, whereas the overlay branches compare its id
        // string with "slim"; both select the slim case.
        boolean isSlim = player.getSkin().model() == net.minecraft.client.resources.PlayerSkin.Model.SLIM;

        if (rightHand) {
            net.minecraft.client.model.geom.ModelPart vanillaArm = ((net.minecraft.client.model.PlayerModel) renderer.getModel()).rightArm;
            clawsModel.rightArm.copyFrom(vanillaArm);

            // Slim arms are narrower, so the claws arm is shifted by one model unit: +1 on the
            // right side, −1 on the left side.
            if (isSlim) {
                clawsModel.rightArm.x += 1.0f;
            }

            // Claws slide and tilt with (1 − progress): at progress 1 y is 11.6 and zRot 0.0175;
            // at 0 y is 11.6 − 4.3 = 7.3 and zRot 0.0175 + 0.174533 ≈ 0.192; at 0.5 y is 9.45 and
            // zRot ≈ 0.105.
            clawsModel.clawR.y = 11.6F - (4.3F * (1.0F - progress));
            clawsModel.clawR.zRot = (0.0175F + 0.174533F * (1.0F - progress));

            clawsModel.rightArm.render(poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY);
        } else {
            net.minecraft.client.model.geom.ModelPart vanillaArm = ((net.minecraft.client.model.PlayerModel) renderer.getModel()).leftArm;
            clawsModel.leftArm.copyFrom(vanillaArm);

            if (isSlim) {
                clawsModel.leftArm.x -= 1.0f;
            }

            // The left claw starts from a rotation near −π, so it sits flipped relative to the
            // right one, and it travels 4.0 instead of 4.3: progress 1 gives y 11.6, zRot −3.1241;
            // progress 0 gives y 7.6, zRot ≈ −3.3859.
            clawsModel.clawL.y = 11.6F - (4.0F * (1.0F - progress));
            clawsModel.clawL.zRot = -3.1241F - (0.261799F * (1.0F - progress));

            clawsModel.leftArm.render(poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY);
        }
    }
}
