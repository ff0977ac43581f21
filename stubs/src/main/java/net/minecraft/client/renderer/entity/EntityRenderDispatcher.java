// Stand-in for Minecraft's EntityRenderDispatcher: builds the registered renderers (then posts AddLayers) and draws entities through them.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Renderers are built on the first lookup rather than on resource reload, with AddLayers posted
 * then on the mod bus, and render only translates and calls the renderer, without the game's
 * render offset, shadows, fire, hitboxes or crash reporting.
 */
public class EntityRenderDispatcher {
    private final ItemRenderer itemRenderer;
    private final EntityModelSet entityModels;
    private Map<net.minecraft.world.entity.EntityType<?>, EntityRenderer<?>> renderers;
    private Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers;

    public EntityRenderDispatcher(ItemRenderer itemRenderer, EntityModelSet entityModels) {
        this.itemRenderer = itemRenderer;
        this.entityModels = entityModels;
    }

    /** Builds the renderers on first use, after the mod has registered its own, as the game does on resource load. */
    private void build() {
        if (renderers != null) return;
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, itemRenderer, entityModels);
        renderers = EntityRenderers.createEntityRenderers(context);
        playerRenderers = EntityRenderers.createPlayerRenderers(context);
        standin.Loader.modBus.post(new EntityRenderersEvent.AddLayers(renderers, playerRenderers, entityModels));
    }

    /**
     * The renderer for the entity: players by skin model, others by type. A vanilla living type
     * without one gets a humanoid with armor, textured textures/entity/<id>.png; other types none.
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        build();
        if (entity instanceof AbstractClientPlayer player) return (EntityRenderer<? super T>) playerRenderers.get(player.getSkin().model());
        // A living type with no registered renderer gets a humanoid fallback that is cached in the
        // map; the game returns null for any type without a renderer.
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.getType(), type -> entity instanceof LivingEntity
                ? new VanillaLivingRenderer<>(new EntityRendererProvider.Context(this, itemRenderer, entityModels), BuiltInRegistries.ENTITY_TYPE.getKey(type))
                : null);
    }

    /** Draws the entity at (x, y, z) relative to the camera. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.popPose();
    }

    private static final class VanillaLivingRenderer<T extends LivingEntity> extends LivingEntityRenderer<T, HumanoidModel<T>> {
        private final ResourceLocation texture;

        VanillaLivingRenderer(EntityRendererProvider.Context context, ResourceLocation id) {
            super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER)), 0.5F);
            addLayer(new HumanoidArmorLayer<>(this, new HumanoidModel<T>(context.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)), new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR))));
            texture = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/entity/" + id.getPath() + ".png");
        }

        @Override
        public ResourceLocation getTextureLocation(T entity) {
            return texture;
        }
    }
}
