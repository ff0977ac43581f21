// Stand-in for Minecraft's Options: the game's key mappings (default keys) and the options the mod reads.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

/**
 * Holds a subset of the game's key mappings at their default keys and the few options the mod
 * reads; unlike Minecraft, keyMappings is a List rather than an array, and nothing is loaded from
 * or saved to disk.
 */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyMapping keySprint = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", GLFW.GLFW_KEY_F5, "key.categories.misc");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", true, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", true, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    /** The mappings of the controls list: the game's, then those mods register. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyInventory, keyTogglePerspective));
    public boolean hideGui;
    private final OptionInstance<Boolean> bobView = new OptionInstance<>(true);
    CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Boolean> bobView() { return bobView; }
    public CameraType getCameraType() { return cameraType; }
}
