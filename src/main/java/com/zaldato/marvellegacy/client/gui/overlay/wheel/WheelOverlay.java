/*
 * Draws a radial selection wheel centred on the GUI and tracks which slice is hovered, keeping all
 * state in static fields so only one wheel exists at a time. open stores the slice list and the
 * starting index, scroll moves the hovered index around the ring, and selectAndClose runs the
 * hovered slice's action and hides the wheel. render, called each frame, does nothing while closed
 * or empty; otherwise it fills the ring, places each icon and writes the hovered label in the
 * centre. Slice 0 sits at the top and indices run clockwise.
 */
package com.zaldato.marvellegacy.client.gui.overlay.wheel;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class WheelOverlay {
    private static boolean open = false;
    /**
     * Not range-checked on open, so it can point past the list; then nothing is selected and the
     * centre shows the prompt.
     */
    private static int hovered = 0;
    private static List<WheelSlice> slices = new ArrayList<>();

    /**
     * Radii in GUI units; ICON_RADIUS sits near the ring's middle, (45 + 90) / 2 = 67.5.
     */
    private static final float OUTER_RADIUS = 90.0f;
    private static final float INNER_RADIUS = 45.0f;
    private static final float ICON_RADIUS = 67.0f;

    /**
     * Each slice arc is cut into 24 steps of two triangles each, 144 vertices per slice.
     */
    private static final int SEGMENTS_PER_SLICE = 24;

    /**
     * ARGB: translucent black (alpha 0x99) for normal slices, mostly opaque white for the hovered
     * one.
     */
    private static final int COLOR_NORMAL     = 0x99000000;
    private static final int COLOR_HIGHLIGHT  = 0xCCFFFFFF;

    private static final int COLOR_TEXT       = 0xFFFFFFFF;

    public static void open(List<WheelSlice> newSlices, int initialHovered) {
        // Keeps the caller's list reference, so later changes to that list show up in the wheel.
        slices = newSlices;
        hovered = initialHovered;
        open = true;
    }

    /**
     * Returns the chosen index, or -1 when closed or hovered is out of range; the wheel is closed
     * in every case.
     */
    public static int selectAndClose() {
        int chosen = -1;
        if (open && hovered >= 0 && hovered < slices.size()) {
            slices.get(hovered).select();
            chosen = hovered;
        }
        open = false;
        return chosen;
    }

    public static void close() {
        open = false;
    }

    public static boolean isOpen() {
        return open;
    }

    public static void scroll(double delta) {
        int n = slices.size();
        if (n > 0) {
            // Positive delta steps back and any other delta steps forward; adding n before the
            // modulo wraps 0 back to the end, e.g. n = 4, hovered 0, dir -1 gives (0 - 1 + 4) % 4
            // = 3.
            int dir = (delta > 0) ? -1 : +1;
            hovered = (hovered + dir + n) % n;
        }
    }

    public static void render(GuiGraphics graphics) {
        // The empty check also keeps the 360 / n slice size from dividing by zero.
        if (!open || slices.isEmpty()) return;
        int centerX = graphics.guiWidth() / 2;
        int centerY = graphics.guiHeight() / 2;
        drawRing(graphics, centerX, centerY);
        drawIcons(graphics, centerX, centerY);
        drawCenterText(graphics, centerX, centerY);
    }

    private static void drawRing(GuiGraphics graphics, int centerX, int centerY) {
        int n = slices.size();
        // Slice i is centred at i * sliceSize degrees; with 4 slices, slice 1 spans 45..135,
        // trimmed by the gap to 46.5..133.5.
        double sliceSize = 360.0 / n;
        // Pushes queued GUI draws out first so the raw triangle draw below lands in the right
        // order.
        graphics.flush();
        Matrix4f matrix = graphics.pose().last().pose();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With culling off, triangle winding cannot hide any segment; culling and blending are
        // restored after the draw.
        RenderSystem.disableCull();
        Tesselator tess = Tesselator.getInstance();
        // All slices go into one buffer and are drawn in a single call.
        BufferBuilder buf = tess.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
        for (int i = 0; i < n; i++) {
            int color = (i == hovered) ? COLOR_HIGHLIGHT : COLOR_NORMAL;
            // Trimmed from both ends of every slice, leaving 3 degrees between neighbours.
            double gap = 1.5;
            double start = i * sliceSize - (sliceSize / 2.0) + gap;
            double end   = i * sliceSize + (sliceSize / 2.0) - gap;
            drawArcQuadStrip(buf, matrix, centerX, centerY, start, end, color);
        }
        BufferUploader.drawWithShader(buf.buildOrThrow());
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private static void drawArcQuadStrip(
            BufferBuilder buf,
            Matrix4f matrix,
            int centerX,
            int centerY,
            double startDeg,
            double endDeg,
            int color) {

        // Unpacks ARGB into 0..1 floats, e.g. alpha 0x99 = 153 / 255 = 0.6.
        float a = ((color >> 24) & 0xFF) / 255.0f;
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8)  & 0xFF) / 255.0f;
        float b = ( color        & 0xFF) / 255.0f;

        int steps = SEGMENTS_PER_SLICE;
        double stepSize = (endDeg - startDeg) / steps;

        // Each step is the quad inner0, outer0, outer1, inner1, split into two triangles along the
        // inner0–outer1 diagonal.
        for (int s = 0; s < steps; s++) {
            double d0 = Math.toRadians(startDeg + (s * stepSize));
            double d1 = Math.toRadians(startDeg + ((s + 1) * stepSize));

            // Angles run clockwise from the top: sin gives x, and cos is subtracted because screen
            // y grows downward.
            float ix0 = centerX + (float) (Math.sin(d0) * INNER_RADIUS);
            float iy0 = centerY - (float) (Math.cos(d0) * INNER_RADIUS);
            float ox0 = centerX + (float) (Math.sin(d0) * OUTER_RADIUS);
            float oy0 = centerY - (float) (Math.cos(d0) * OUTER_RADIUS);

            float ix1 = centerX + (float) (Math.sin(d1) * INNER_RADIUS);
            float iy1 = centerY - (float) (Math.cos(d1) * INNER_RADIUS);
            float ox1 = centerX + (float) (Math.sin(d1) * OUTER_RADIUS);
            float oy1 = centerY - (float) (Math.cos(d1) * OUTER_RADIUS);

            buf.addVertex(matrix, ix0, iy0, 0).setColor(r, g, b, a);
            buf.addVertex(matrix, ox0, oy0, 0).setColor(r, g, b, a);
            buf.addVertex(matrix, ox1, oy1, 0).setColor(r, g, b, a);

            buf.addVertex(matrix, ix0, iy0, 0).setColor(r, g, b, a);
            buf.addVertex(matrix, ox1, oy1, 0).setColor(r, g, b, a);
            buf.addVertex(matrix, ix1, iy1, 0).setColor(r, g, b, a);
        }
    }

    private static void drawIcons(GuiGraphics graphics, int centerX, int centerY) {
        int n = slices.size();
        double sliceSize = 360.0 / n;
        Minecraft mc = Minecraft.getInstance();

        for (int i = 0; i < n; i++) {
            // useItemStack decides which field is drawn and the other is ignored; a null texture
            // or a null or empty stack leaves the slot blank.
            if (!slices.get(i).useItemStack()) {
                ResourceLocation icon = slices.get(i).icon();
                if (icon != null) {
                    double ang = Math.toRadians(i * sliceSize);
                    // The -8 offsets centre the 16×16 icon on its point on the ring.
                    int x = centerX + (int)(Math.sin(ang) * ICON_RADIUS) - 8;
                    int y = centerY - (int)(Math.cos(ang) * ICON_RADIUS) - 8;
                    graphics.blit(icon, x, y, 0.0f, 0.0f, 16, 16, 16, 16);
                }
            } else {
                ItemStack stack = slices.get(i).itemIcon();
                if (stack != null && !stack.isEmpty()) {
                    double ang = Math.toRadians(i * sliceSize);
                    int x = centerX + (int)(Math.sin(ang) * ICON_RADIUS) - 8;
                    int y = centerY - (int)(Math.cos(ang) * ICON_RADIUS) - 8;
                    graphics.renderItem(stack, x, y);
                    graphics.renderItemDecorations(mc.font, stack, x, y);
                }
            }
        }
    }

    private static void drawCenterText(GuiGraphics graphics, int centerX, int centerY) {
        Minecraft mc = Minecraft.getInstance();
        Component text;
        // The prompt text appears only when hovered is out of range.
        if (hovered >= 0 && hovered < slices.size()) text = slices.get(hovered).label();
        else text = Component.literal("Scroll to Select");
        int maxWidth = 95;
        List<FormattedCharSequence> lines = mc.font.split(text, maxWidth);
        int totalHeight = lines.size() * (mc.font.lineHeight);
        graphics.pose().pushPose();
        float scale = .95f;
        // Text is drawn 5% smaller; the centre is divided by the scale so it maps back to the real
        // centre, e.g. centerY 120 becomes 126.3, and 126.3 × 0.95 = 120.
        graphics.pose().scale(scale, scale, 1.0f);
        // Starts half the wrapped block's height above centre so the lines are centred vertically.
        int drawY = (int)((centerY / scale) - (totalHeight / 2.0F));
        for (FormattedCharSequence line : lines) {
            int lineWidth = mc.font.width(line);
            int drawX = (int)((centerX / scale) - (lineWidth / 2.0F));
            graphics.drawString(mc.font, line, drawX, drawY, COLOR_TEXT, true);
            drawY += (mc.font.lineHeight);
        }
        graphics.pose().popPose();
    }
}
