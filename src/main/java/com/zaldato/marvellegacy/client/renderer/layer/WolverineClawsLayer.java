/*
 * Renders sliding claws on players while their PLAYER_DATA attachment holds "claws_active". Slide
 * progress for each entity UUID lives in a static map shared by every layer instance and by the
 * public static accessors. It advances at most once per entity tick toward 0 or 1 in fixed steps
 * and is interpolated with the partial tick when drawn. Rendering maps progress onto the claw
 * parts' height and roll. Each player renderer gets a layer fixed to the wide or slim model at
 * registration, and a player's entry is dropped from the map on logout.
 */
package com.zaldato.marvellegacy.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.zaldato.marvellegacy.client.model.WolverineClawsModel;
import com.zaldato.marvellegacy.client.model.WolverineClawsSlimModel;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class WolverineClawsLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private static final ResourceLocation WOLVERINE_CLAWS_ADAMANTIUM = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/wolverine_claws_adamantium.png");

    // Track per-entity slide state
    private static final Map<UUID, ClawState> STATES = new ConcurrentHashMap<>();

    // Slide speed: bigger = faster slide
    private static final float SLIDE_SPEED = 0.35f;

    private final WolverineClawsModel wideModel;
    private final WolverineClawsSlimModel slimModel;
    /**
     * This is fixed per renderer at registration from its skin type. Only the matching model is
     * posed and drawn.
     */
    private final boolean slim;

    /**
     * prevProgress and progress hold the last two tick values for interpolation. lastTickUpdated
     * keeps the step from repeating within one tick.
     */
    public static class ClawState {
        float prevProgress = 0f;
        float progress = 0f;        // 0 = folded, 1 = fully extended
        /**
         * This starting value differs from any tick count an entity will report, so the first
         * update always steps.
         */
        int lastTickUpdated = Integer.MIN_VALUE;
    }

    /**
     * An entity that has never been updated reads as fully folded, 0. Otherwise the value blends
     * the previous and current tick values.
     */
    public static float getInterpolatedProgress(UUID entityId, float partialTick) {
        ClawState state = STATES.get(entityId);
        if (state == null) return 0f;
        return Mth.lerp(partialTick, state.prevProgress, state.progress);
    }

    public WolverineClawsLayer(EntityRenderer<? extends Player> parent, EntityModelSet modelSet, boolean slim) {
        super((RenderLayerParent<T, M>) parent);
        this.wideModel = new WolverineClawsModel(modelSet.bakeLayer(WolverineClawsModel.LAYER_LOCATION));
        this.slimModel = new WolverineClawsSlimModel(modelSet.bakeLayer(WolverineClawsSlimModel.LAYER_LOCATION));
        this.slim = slim;
    }

    /**
     * render calls this every frame, but the tickCount guard means progress steps only once per
     * entity tick.
     */
    public static void updateState(LivingEntity entity, ClawState state) {
        int currentTick = entity.tickCount;
        if (state.lastTickUpdated == currentTick) return;
        state.lastTickUpdated = currentTick;

        // Non-players, and players without "claws_active", always slide toward folded.
        boolean extended = false;
        if (entity instanceof Player player) {
            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
            extended = playerData.hasState("claws_active");
        }

        // Step toward target state
        state.prevProgress = state.progress;
        float target = extended ? 1f : 0f;
        // Retracting from 1 goes 0.65, 0.30, then -0.05, which is clamped to 0. At the target,
        // signum is 0 and progress holds still.
        state.progress = Mth.clamp(
                state.progress + Math.signum(target - state.progress) * SLIDE_SPEED,
                0f, 1f
        );
    }

    /**
     * The state is created folded if absent, then stepped for the current tick.
     */
    public static ClawState ensureStateUpdated(LivingEntity entity) {
        ClawState state = STATES.computeIfAbsent(entity.getUUID(), id -> new ClawState());
        updateState(entity, state);
        return state;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        ClawState state = ensureStateUpdated(entity);
        float progress = Mth.lerp(partialTick, state.prevProgress, state.progress);
        // Fully folded claws are skipped entirely. The small epsilon covers interpolated values
        // that are not exactly 0.
        if (progress <= 0.0001f) return;

        poseStack.pushPose();
        ((HumanoidModel) getParentModel()).copyPropertiesTo(slim ? slimModel : wideModel);

        if (slim) {
            // Interpolate claw positions based on progress
            slimModel.clawR.y = 11.6f - 4.3f * (1f - progress);
            slimModel.clawL.y = 11.6f - 4.0f * (1f - progress);

            slimModel.clawR.zRot = 0.0175f + 0.174533f * (1f - progress);
            slimModel.clawL.zRot = -3.1241f - 0.261799f * (1f - progress);

            VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityCutoutNoCull(WOLVERINE_CLAWS_ADAMANTIUM));
            slimModel.renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY);
        } else {
            // Interpolate claw positions based on progress
            wideModel.clawR.y = 11.6f - 4.3f * (1f - progress);
            wideModel.clawL.y = 11.6f - 4.0f * (1f - progress);

            wideModel.clawR.zRot = 0.0175f + 0.174533f * (1f - progress);
            wideModel.clawL.zRot = -3.1241f - 0.261799f * (1f - progress);

            VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityCutoutNoCull(WOLVERINE_CLAWS_ADAMANTIUM));
            wideModel.renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY);
        }

        poseStack.popPose();
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerSkin.Model skin : event.getSkins()) {
            var renderer = event.getSkin(skin);
            if (renderer instanceof PlayerRenderer playerRenderer) {
                // The slim flag comes from the skin key whose renderer receives the layer.
                boolean isSlim = skin == PlayerSkin.Model.SLIM;
                playerRenderer.addLayer(new WolverineClawsLayer<>(playerRenderer, event.getEntityModels(), isSlim));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the entry keeps the map from holding departed players. If the player is
        // rendered again, a fresh folded state is created.
        STATES.remove(event.getEntity().getUUID());
    }
}
