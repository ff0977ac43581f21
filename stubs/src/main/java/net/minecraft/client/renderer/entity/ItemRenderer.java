// Stand-in for Minecraft's ItemRenderer: an item draw is recorded (stack, display context, pose, light), no item model is drawn.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

public class ItemRenderer {
    public record Draw(ItemStack stack, ItemDisplayContext context, Matrix4f pose, int light, int overlay) {
    }

    /** Every item drawn since the frame began (GameRenderer clears it at frame start). */
    public final List<Draw> draws = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
        if (!stack.isEmpty()) draws.add(new Draw(stack.copy(), context, new Matrix4f(poseStack.last().pose()), packedLight, packedOverlay));
    }
}
