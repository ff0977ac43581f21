// Stand-in for Minecraft's MouseHandler: cursor, buttons and wheel. Positions are in GUI coordinates.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos;
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public double xpos() { return xpos; }
    public double ypos() { return ypos; }

    /** Moves the cursor; with a screen open and a button held, the screen gets a drag. */
    public void onMove(long window, double x, double y) {
        double dx = x - xpos, dy = y - ypos;
        xpos = x;
        ypos = y;
        if (minecraft.screen != null && activeButton != -1) minecraft.screen.mouseDragged(x, y, activeButton, dx, dy);
    }

    /**
     * A button press or release (GLFW_PRESS / GLFW_RELEASE) at the cursor: the open screen gets
     * mouseClicked / mouseReleased; with no screen open the press holds the mapping bound to the
     * button (attack, use) down. A release always lifts it.
     */
    public void onPress(long window, int button, int action, int modifiers) {
        boolean press = action == GLFW.GLFW_PRESS;
        Screen screen = minecraft.screen;
        activeButton = press ? button : -1;
        if (screen != null && (press ? screen.mouseClicked(xpos, ypos, button) : screen.mouseReleased(xpos, ypos, button))) return;
        if (!press) KeyMapping.set(true, button, false);
        else if (minecraft.screen == null) KeyMapping.set(true, button, true);
    }

    /**
     * The wheel turned (positive yOffset = away from the user). An open screen gets
     * mouseScrolled; otherwise InputEvent.MouseScrollingEvent is posted and, unless cancelled, the
     * selected hotbar slot moves one step against the wheel.
     */
    public void onScroll(long window, double xOffset, double yOffset) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseScrolled(xpos, ypos, xOffset, yOffset);
            return;
        }
        if (minecraft.player == null || yOffset == 0) return;
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(yOffset)).isCanceled()) return;
        Inventory inventory = minecraft.player.getInventory();
        inventory.selected = Math.floorMod(inventory.selected - (int) Math.signum(yOffset), 9);
    }
}
