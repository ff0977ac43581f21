// Stand-in for Minecraft's InventoryMenu: the player's own menu (armor, main inventory, hotbar, off hand; no crafting grid) and the sprites this mod names.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_HELMET = ResourceLocation.withDefaultNamespace("item/empty_armor_slot_helmet");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_CHESTPLATE = ResourceLocation.withDefaultNamespace("item/empty_armor_slot_chestplate");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_LEGGINGS = ResourceLocation.withDefaultNamespace("item/empty_armor_slot_leggings");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_BOOTS = ResourceLocation.withDefaultNamespace("item/empty_armor_slot_boots");
    /** Menu slots: 0-3 armor (head to feet), 4-30 main inventory, 31-39 hotbar, 40 off hand. */
    private static final int MAIN_START = 4, HOTBAR_START = 31, OFFHAND = 40;
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public InventoryMenu(Inventory playerInventory, boolean active, Player owner) {
        super(null, 0);
        for (int i = 0; i < 4; i++) {
            EquipmentSlot equipment = ARMOR[i];
            // Unlike the real armor slots, these give no empty-slot sprite and leave mayPickup
            // always true, so a piece with Curse of Binding can still be taken off.
            addSlot(new Slot(playerInventory, 39 - i, 8, 8 + i * 18) {
                @Override
                public int getMaxStackSize() { return 1; }

                @Override
                public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof ArmorItem armor && armor.getEquipmentSlot() == equipment; }
            });
        }
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(playerInventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        addSlot(new Slot(playerInventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    /** Armor and off hand go to the inventory; armor from the inventory goes on when its slot is free; otherwise main and hotbar swap. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved;
        if (index < MAIN_START || index == OFFHAND) {
            moved = moveItemStackTo(stack, MAIN_START, OFFHAND, false);
        } else if (stack.getItem() instanceof ArmorItem armor && !slots.get(3 - armor.getEquipmentSlot().getIndex()).hasItem()) {
            int target = 3 - armor.getEquipmentSlot().getIndex();
            moved = moveItemStackTo(stack, target, target + 1, false);
        } else if (index < HOTBAR_START) {
            moved = moveItemStackTo(stack, HOTBAR_START, OFFHAND, false);
        } else {
            moved = moveItemStackTo(stack, MAIN_START, HOTBAR_START, false);
        }
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return before;
    }

    @Override
    public boolean stillValid(Player player) { return true; }
}
