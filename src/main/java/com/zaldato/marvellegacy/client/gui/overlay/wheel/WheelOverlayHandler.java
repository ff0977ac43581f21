/*
 * Connects game events to WheelOverlay and records which owner opened the wheel, so only that
 * owner can close it. openWheel with true opens the wheel with slice 5 hovered and is ignored
 * while a wheel is already open; with false it selects the hovered slice and closes. While the
 * wheel is open, the crosshair layer is hidden and mouse scrolling moves the selection instead of
 * reaching the game.
 */
package com.zaldato.marvellegacy.client.gui.overlay.wheel;

import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "marvellegacy")
public class WheelOverlayHandler {
    public static boolean isWheelOpen = false;
    private static Object currentOwner = null;

    public static void openWheel(Object owner, List<WheelSlice> slices, boolean open) {
        if (open) {
            if (isWheelOpen) return;
            // With fewer than six slices, index 5 is out of range, so closing selects nothing
            // until a scroll wraps it in, e.g. n = 3: (5 + 1 + 3) % 3 = 0.
            WheelOverlay.open(slices, 5);
            isWheelOpen = true;
            currentOwner = owner;
        } else {
            // Owners are compared by identity, so a close request from any other object is
            // ignored.
            if (!isWheelOpen || currentOwner != owner) return;
            WheelOverlay.selectAndClose();
            isWheelOpen = false;
            currentOwner = null;
        }
    }

    @SubscribeEvent
    public static void renderCrosshair(RenderGuiLayerEvent.Pre event) {
        if (isWheelOpen) {
            if (event.getName().equals(VanillaGuiLayers.CROSSHAIR)) event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        // Checks the overlay's own flag rather than isWheelOpen.
        if (WheelOverlay.isOpen()) {
            WheelOverlay.scroll(event.getScrollDeltaY());
            event.setCanceled(true);
        }
    }
}
