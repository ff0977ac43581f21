// Stand-in for Minecraft's BlockEntityRenderDispatcher: draws block entities through the registered renderers, lit by their level.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

/**
 * Renderers are built on the first lookup, not on resource reload as in the game, and render takes
 * the camera as an argument, with no distance check or crash reporting around the draw.
 */
public class BlockEntityRenderDispatcher {
    private final ItemRenderer itemRenderer;
    private final EntityModelSet entityModels;
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers;

    public BlockEntityRenderDispatcher(ItemRenderer itemRenderer, EntityModelSet entityModels) {
        this.itemRenderer = itemRenderer;
        this.entityModels = entityModels;
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        // The map is built only once, so providers registered after the first lookup are never
        // used; the game rebuilds it on every resource reload.
        if (renderers == null) renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(itemRenderer, entityModels));
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }

    /** Draws the block entity at its block, relative to the camera position. */
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, Vec3 camera) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer == null) return;
        BlockPos pos = blockEntity.getBlockPos();
        int light = LightTexture.pack(blockEntity.getLevel().getBrightness(LightLayer.BLOCK, pos), blockEntity.getLevel().getBrightness(LightLayer.SKY, pos));
        poseStack.pushPose();
        poseStack.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
        renderer.render(blockEntity, partialTick, poseStack, bufferSource, light, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }
}
