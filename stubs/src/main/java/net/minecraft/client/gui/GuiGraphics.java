// Stand-in for Minecraft's GuiGraphics: records what it is asked to draw, in order, instead of drawing it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

public class GuiGraphics {
    /**
     * One thing drawn. kind: "string" (what = its text), "blit" (texture), "sprite" (sprite id),
     * "item" (ItemStack), "fill" / "gradient" (what = null / the bottom colour), "tooltip" (the
     * list of line texts) or "entity" (the entity). x, y, width, height: its rectangle in the
     * coordinates given, before the pose; pose: the pose matrix then; scissor: {x1, y1, x2, y2}
     * or null.
     */
    public record Draw(String kind, Object what, int x, int y, int width, int height, int color, Matrix4f pose, int[] scissor) {}

    public final List<Draw> draws = new ArrayList<>();
    private final int width, height;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public PoseStack pose() { return pose; }

    /** Records a draw at the current pose and scissor. */
    public void record(String kind, Object what, int x, int y, int width, int height, int color) {
        draws.add(new Draw(kind, what, x, y, width, height, color, new Matrix4f(pose.last().pose()), scissors.peek()));
    }

    /** Nothing is batched here: every draw is recorded when asked. */
    public void flush() {}

    /** Draws (u, v, width, height) of a texture of texWidth x texHeight at (x, y). */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        Minecraft.getInstance().getTextureManager().getTexture(texture);
        record("blit", texture, x, y, width, height, -1);
    }

    /** Draws a GUI sprite (the file textures/gui/sprites/<path>.png) stretched to the rectangle. */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        Minecraft.getInstance().getTextureManager().getTexture(ResourceLocation.fromNamespaceAndPath(sprite.getNamespace(), "textures/gui/sprites/" + sprite.getPath() + ".png"));
        record("sprite", sprite, x, y, width, height, -1);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) { record("fill", null, x1, y1, x2 - x1, y2 - y1, color); }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) { record("gradient", colorTo, x1, y1, x2 - x1, y2 - y1, colorFrom); }

    public void drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        record("string", text, x, y, font.width(text), font.lineHeight, color);
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) { drawString(font, text.text(), x, y, color, dropShadow); }

    public void drawString(Font font, Component text, int x, int y, int color) { drawString(font, text.getString(), x, y, color, true); }

    public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) { drawString(font, text.getString(), x, y, color, dropShadow); }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) record("item", stack, x, y, 16, 16, -1);
    }

    /** The stack's count at the bottom right of its slot when it is not 1, and its item's bar (as wide and coloured as the item says) when shown. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        if (stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
        }
        if (stack.getItem().isBarVisible(stack)) {
            fill(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
            fill(x + 2, y + 13, x + 2 + stack.getItem().getBarWidth(stack), y + 14, stack.getItem().getBarColor(stack) | 0xFF000000);
        }
    }

    /** A tooltip box with these lines, placed at the mouse position given. */
    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (FormattedCharSequence line : lines) w = Math.max(w, font.width(line));
        record("tooltip", lines.stream().map(FormattedCharSequence::text).toList(), mouseX + 12, mouseY - 12, w, lines.size() * (font.lineHeight + 1), -1);
    }

    /** Draws after this only inside the rectangle (and inside any scissor already on). */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] outer = scissors.peek();
        scissors.push(outer == null ? new int[]{x1, y1, x2, y2}
                : new int[]{Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])});
    }

    public void disableScissor() { scissors.pop(); }
}
