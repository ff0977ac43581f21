// Stand-in for Minecraft's KeyboardHandler: where key presses enter the client.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;
    /** Keys held now. */
    private final Set<Integer> held = new HashSet<>();

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public boolean isHeld(int key) { return held.contains(key); }

    /**
     * action: GLFW_PRESS, GLFW_REPEAT or GLFW_RELEASE. An open screen gets the key first; if it
     * takes it, nothing else happens. Otherwise a release lifts the mappings bound to the key, a
     * press with no screen open holds them down, InputEvent.Key is posted, and with no screen open
     * the inventory key opens the inventory, the perspective key cycles the camera and F1 hides or shows the GUI.
     */
    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        if (action == GLFW.GLFW_RELEASE) held.remove(key);
        else held.add(key);
        Screen screen = minecraft.screen;
        if (screen != null && (action == GLFW.GLFW_RELEASE ? screen.keyReleased(key, scanCode, modifiers) : screen.keyPressed(key, scanCode, modifiers))) return;
        boolean noScreen = minecraft.screen == null;
        if (action == GLFW.GLFW_RELEASE) KeyMapping.set(false, key, false);
        else if (noScreen) KeyMapping.set(false, key, true);
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action));
        if (action != GLFW.GLFW_PRESS || !noScreen || minecraft.screen != null || minecraft.player == null) return;
        Options options = minecraft.options;
        if (options.keyInventory.matches(key, scanCode)) {
            minecraft.setScreen(minecraft.player.isCreative() ? new CreativeModeInventoryScreen(minecraft.player) : new InventoryScreen(minecraft.player));
        } else if (options.keyTogglePerspective.matches(key, scanCode)) {
            options.cameraType = options.cameraType.cycle();
        } else if (key == GLFW.GLFW_KEY_F1) {
            options.hideGui = !options.hideGui;
        }
    }
}
