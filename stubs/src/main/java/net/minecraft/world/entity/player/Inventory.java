// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar), 4 armor slots and the off hand, like the game.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    /** Feet, legs, chest, head. */
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }

    @Override
    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    @Override
    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() || amount <= 0 ? ItemStack.EMPTY : stack.split(amount);
    }

    @Override
    public void setChanged() {}

    /**
     * Puts a stack into the main inventory: first onto stacks of the same item (the selected slot,
     * the off hand, then the others), then into empty slots. The stack shrinks by what went in;
     * true when something went in (in creative everything counts as taken).
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        if (stack.isStackable()) {
            mergeInto(selected, stack);
            mergeInto(SLOT_OFFHAND, stack);
            for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) mergeInto(i, stack);
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(stack.getMaxStackSize()));
        }
        if (!stack.isEmpty() && player.getAbilities().instabuild) stack.setCount(0);
        return stack.getCount() < before;
    }

    private void mergeInto(int slot, ItemStack stack) {
        ItemStack there = getItem(slot);
        if (there.isEmpty() || !ItemStack.isSameItemSameComponents(there, stack)) return;
        int moved = Math.min(stack.getCount(), Math.min(there.getMaxStackSize(), getMaxStackSize()) - there.getCount());
        if (moved <= 0) return;
        there.grow(moved);
        stack.shrink(moved);
    }
}
