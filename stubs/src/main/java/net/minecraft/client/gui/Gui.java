// Stand-in for Minecraft's Gui: the in-game HUD as an ordered list of named layers, drawn each frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private static final ResourceLocation CROSSHAIR_SPRITE = ResourceLocation.withDefaultNamespace("hud/crosshair");
    private static final ResourceLocation HOTBAR_SPRITE = ResourceLocation.withDefaultNamespace("hud/hotbar");
    private static final ResourceLocation HOTBAR_SELECTION_SPRITE = ResourceLocation.withDefaultNamespace("hud/hotbar_selection");

    private final Minecraft minecraft;
    /** The layers in drawing order: the game's own, with the mods' placed among them (RegisterGuiLayersEvent). */
    public final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers = new ArrayList<>();
    /** What the last frame drew (renderFrame). */
    public GuiGraphics lastFrame;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        layers.add(Map.entry(VanillaGuiLayers.CROSSHAIR, this::renderCrosshair));
        layers.add(Map.entry(VanillaGuiLayers.HOTBAR, this::renderHotbar));
    }

    /** Draws every layer in order, each after a RenderGuiLayerEvent.Pre that may cancel it; the game's own layers hide themselves while hideGui is on (mods' layers check it themselves). */
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : layers) {
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(layer.getKey())).isCanceled()) layer.getValue().render(graphics, deltaTracker);
        }
    }

    /**
     * The GUI part of a frame: the layers, then the open screen at the cursor (after
     * ScreenEvent.Render.Pre). Returns what was drawn, also kept in lastFrame.
     */
    public GuiGraphics renderFrame(DeltaTracker deltaTracker) {
        GuiGraphics graphics = new GuiGraphics(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        render(graphics, deltaTracker);
        Screen screen = minecraft.screen;
        if (screen != null) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen));
            screen.render(graphics, (int) minecraft.mouseHandler.xpos(), (int) minecraft.mouseHandler.ypos(), deltaTracker.getGameTimeDeltaPartialTick(false));
        }
        return lastFrame = graphics;
    }

    private void renderCrosshair(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (!minecraft.options.hideGui && minecraft.options.getCameraType().isFirstPerson()) graphics.blitSprite(CROSSHAIR_SPRITE, (graphics.guiWidth() - 15) / 2, (graphics.guiHeight() - 15) / 2, 15, 15);
    }

    /** The hotbar, its selected slot and the nine stacks in it. */
    private void renderHotbar(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (minecraft.player == null || minecraft.options.hideGui) return;
        Inventory inventory = minecraft.player.getInventory();
        int x = graphics.guiWidth() / 2 - 91, y = graphics.guiHeight() - 22;
        graphics.blitSprite(HOTBAR_SPRITE, x, y, 182, 22);
        graphics.blitSprite(HOTBAR_SELECTION_SPRITE, x - 1 + inventory.selected * 20, y - 1, 24, 23);
        for (int i = 0; i < 9; i++) {
            graphics.renderItem(inventory.getItem(i), x + 3 + i * 20, y + 3);
            graphics.renderItemDecorations(minecraft.font, inventory.getItem(i), x + 3 + i * 20, y + 3);
        }
    }
}
