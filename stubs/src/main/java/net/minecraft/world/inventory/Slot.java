// Stand-in for Minecraft's Slot: one slot of a container, shown at x, y in a menu.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** This slot's index in its menu. */
    public int index;
    public final int x;
    public final int y;
    private ResourceLocation backgroundAtlas;
    private ResourceLocation backgroundSprite;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }

    public boolean hasItem() { return !getItem().isEmpty(); }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() { container.setChanged(); }

    public boolean mayPlace(ItemStack stack) { return true; }

    public boolean mayPickup(Player player) { return true; }

    public int getMaxStackSize() { return container.getMaxStackSize(); }

    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    public ItemStack remove(int amount) { return container.removeItem(slot, amount); }

    /** Puts up to amount of the stack in (as far as it fits and may go); returns what is left. */
    public ItemStack safeInsert(ItemStack stack, int amount) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack current = getItem();
        int k = Math.min(Math.min(amount, stack.getCount()), getMaxStackSize(stack) - current.getCount());
        if (k <= 0) return stack;
        if (current.isEmpty()) {
            set(stack.split(k));
        } else if (ItemStack.isSameItemSameComponents(current, stack)) {
            stack.shrink(k);
            current.grow(k);
            set(current);
        }
        return stack;
    }

    /** The empty-slot icon: a sprite on a texture atlas. */
    public Slot setBackground(ResourceLocation atlas, ResourceLocation sprite) {
        backgroundAtlas = atlas;
        backgroundSprite = sprite;
        return this;
    }
}
