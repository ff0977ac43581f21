// Stand-in for Minecraft's KeyMapping: a named binding to a key (or mouse button) that is down while held.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    /** Every mapping made; input sets the state of those bound to the key it gets. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name, category;
    private final boolean mouse;
    private final int key;
    private boolean down;

    public KeyMapping(String name, int key, String category) { this(name, false, key, category); }

    KeyMapping(String name, boolean mouse, int key, String category) {
        this.name = name;
        this.mouse = mouse;
        this.key = key;
        this.category = category;
        ALL.add(this);
    }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public boolean isDown() { return down; }

    public boolean matches(int keyCode, int scanCode) { return !mouse && keyCode == key; }

    /** The bound key's name: the character for printable keys, else its translation key. */
    public Component getTranslatedKeyMessage() {
        if (mouse) return Component.translatable("key.mouse." + switch (key) { case 0 -> "left"; case 1 -> "right"; case 2 -> "middle"; default -> String.valueOf(key + 1); });
        if (key > 32 && key < 97) return Component.literal(String.valueOf((char) key));
        return Component.translatable(key == 32 ? "key.keyboard.space" : "key.keyboard.unknown");
    }

    /** Sets every mapping bound to this key (or mouse button) down or up. */
    static void set(boolean mouse, int key, boolean down) {
        for (KeyMapping k : ALL) if (k.mouse == mouse && k.key == key) k.down = down;
    }

    static void releaseAll() { for (KeyMapping k : ALL) k.down = false; }
}
