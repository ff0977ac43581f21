/*
 * Draws slot 0 of a bench's block entity as a flat item lying on the top of the RIGHT half, turned
 * to match the bench's facing. The LEFT half and an empty slot draw nothing. Light is sampled from
 * the block above, and the pose stack is pushed and popped around the draw so the transforms do
 * not leak into other renderers.
 */
package com.zaldato.marvellegacy.blocks;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the item shown on the bench, lying on top of the RIGHT half and turned with the bench.
 * The LEFT half holds the menu and shows nothing.
 */
public class TailoringBenchBlockRenderer implements BlockEntityRenderer<TailoringBenchBlockEntity> {
    private final ItemRenderer itemRenderer;

    public TailoringBenchBlockRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(TailoringBenchBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        // Checked first, so the LEFT half never reads its slot or the light.
        if (state.getValue(TailoringBenchBlock.PART) != TailoringBenchPart.RIGHT) return;

        ItemStack stack = blockEntity.getDisplayedItem();
        if (stack.isEmpty()) return;

        // Lit by the air above the table top, where the item lies
        Level level = blockEntity.getLevel();
        BlockPos above = blockEntity.getBlockPos().above();
        // Block and sky light are read separately at the position above and packed into the single
        // int renderStatic expects.
        int light = LightTexture.pack(level.getBrightness(LightLayer.BLOCK, above), level.getBrightness(LightLayer.SKY, above));

        poseStack.pushPose();
        // Moves to the block's centre and 1/32 block above its top face, so the flat item does not
        // flicker against the top.
        poseStack.translate(0.5F, 1.0F + 1.0F / 32.0F, 0.5F);
        // toYRot gives 0 for south, 90 west, 180 north and 270 east. It is negated for this
        // rotation, so a bench facing east turns the item by -270 degrees.
        poseStack.mulPose(Axis.YP.rotationDegrees(-state.getValue(TailoringBenchBlock.FACING).toYRot()));
        // Laid flat, half size
        poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
        poseStack.scale(0.5F, 0.5F, 0.5F);
        // Uses the FIXED display context with seed 0, so the item is drawn with the same transform
        // each frame.
        itemRenderer.renderStatic(stack, ItemDisplayContext.FIXED, light, OverlayTexture.NO_OVERLAY, poseStack, bufferSource, level, 0);
        poseStack.popPose();
    }
}
