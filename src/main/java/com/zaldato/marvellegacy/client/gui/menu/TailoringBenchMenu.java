/*
 * Builds the container menu for the tailoring bench: six bench slots backed by an
 * ItemStackHandler, followed by the player's 27 main inventory slots and 9 hotbar slots. Two input
 * slots each accept one tool, and four output slots refuse player placement and are filled through
 * setResult. Shift-click routing in quickMoveStack depends on this exact slot order (bench 0-5,
 * inventory 6-32, hotbar 33-41). stillValid checks the player against the tailoring bench block
 * through the stored access.
 */
package com.zaldato.marvellegacy.client.gui.menu;

import com.zaldato.marvellegacy.init.BlockRegistry;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.init.MenuRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class TailoringBenchMenu extends AbstractContainerMenu {

    /**
     * Bench slots use handler indices 1 to 6; index 0 of the handler is not bound to any slot in
     * this menu.
     */
    private final ItemStackHandler itemHandler;
    private final ContainerLevelAccess access;

    /**
     * The type string picks both the background icon and the single item the slot accepts; a type
     * other than "shears" or "sewing_kit" gets no icon and accepts nothing.
     */
    public static class InputSlot extends SlotItemHandler {
        private String type;

        public InputSlot(IItemHandler itemHandler, int index, int xPosition, int yPosition, String type) {
            super(itemHandler, index, xPosition, yPosition);
            this.type = type;
            var icon = switch (type) {
                case "shears" -> ResourceLocation.fromNamespaceAndPath("marvellegacy", "slot/shears");
                case "sewing_kit" -> ResourceLocation.fromNamespaceAndPath("marvellegacy", "slot/sewing_kit");
                default -> null;
            };
            this.setBackground(InventoryMenu.BLOCK_ATLAS, icon);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            if (type.equals("shears")) return stack.is(Items.SHEARS);
            if (type.equals("sewing_kit")) return stack.is(ItemRegistry.SEWING_KIT.get());
            return false;
        }


    }
    /**
     * The equipment slot only chooses the empty-armor icon. Because mayPlace returns false,
     * players cannot insert items here, so contents arrive through setResult and can only be taken
     * out.
     */
    public static class OutputSlot extends SlotItemHandler {
        public OutputSlot(IItemHandler itemHandler, int index, int xPosition, int yPosition, EquipmentSlot type) {
            super(itemHandler, index, xPosition, yPosition);
            var icon = switch (type) {
                case HEAD -> InventoryMenu.EMPTY_ARMOR_SLOT_HELMET;
                case CHEST -> InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE;
                case LEGS -> InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS;
                case FEET -> InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS;
                default -> null;
            };
            this.setBackground(InventoryMenu.BLOCK_ATLAS, icon);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }


    /**
     * Bench slots are added first and player slots after them. quickMoveStack relies on this
     * order, so inserting a slot here shifts every index range it uses.
     */
    public TailoringBenchMenu(int containerId, Inventory playerInventory, ItemStackHandler itemHandler, ContainerLevelAccess access) {
        super(MenuRegistry.TAILORING_BENCH_MENU.get(), containerId);

        this.itemHandler = itemHandler;
        this.access = access;

        // CraftingSlot specific slots

        this.addSlot(new InputSlot(itemHandler,1, 108, 87, "shears"));
        this.addSlot(new InputSlot(itemHandler,2, 126, 87, "sewing_kit"));
        this.addSlot(new OutputSlot(itemHandler,3, 148,87, EquipmentSlot.HEAD));
        this.addSlot(new OutputSlot(itemHandler,4, 166,87, EquipmentSlot.CHEST));
        this.addSlot(new OutputSlot(itemHandler,5, 184,87, EquipmentSlot.LEGS));
        this.addSlot(new OutputSlot(itemHandler,6, 202,87, EquipmentSlot.FEET));

        // Add the player inventory slots
        this.addPlayerInventory(playerInventory);
        this.addPlayerHotbar(playerInventory);
    }

    public TailoringBenchMenu(int containerId, Inventory playerInventory) {
        // Builds the menu with a fresh seven-slot handler and ContainerLevelAccess.NULL, for which
        // the vanilla stillValid check passes without a block lookup.
        this(containerId, playerInventory, new ItemStackHandler(7), ContainerLevelAccess.NULL);
    }

    public ItemStackHandler getItemHandler() {
        return itemHandler;
    }

    /**
     * Writes straight into the handler, bypassing OutputSlot.mayPlace. The slot argument is a
     * handler index, so 3 to 6 are the HEAD, CHEST, LEGS and FEET outputs.
     */
    public void setResult(ItemStack itemStack, int slot) {
        this.itemHandler.setStackInSlot(slot, itemStack);
    }

    private void addPlayerInventory(Inventory playerInventory) {
        for (int i = 0; i < 3; ++i) {
            for (int l = 0; l < 9; ++l) {
                // Maps the three rows onto inventory indices 9 to 35 (0 to 8 are the hotbar), with
                // cells 18 pixels apart; for example, i=1 and l=2 give index 20 at (144, 138).
                this.addSlot(new Slot(playerInventory, l + i * 9 + 9, 108 + l * 18, 120 + i * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        for (int i = 0; i < 9; ++i) {
            // Hotbar indices 0 to 8 sit in one row at y=178, below the main inventory rows, which
            // end at y=156.
            this.addSlot(new Slot(playerInventory, i, 108 + i * 18, 178));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Menu index layout: 0-5 bench, 6-32 main inventory, 33-41 hotbar.
        Slot quickMovedSlot = this.slots.get(index);

        if (quickMovedSlot != null && quickMovedSlot.hasItem()) {
            ItemStack rawStack = quickMovedSlot.getItem();

            // If the clicked slot is a crafting input slot, move it to the player's inventory.
            if (index < 6) {
                // Bench items go to the first room anywhere in the inventory or hotbar (6 up to 42
                // exclusive); if nothing fits, the click does nothing.
                if (!this.moveItemStackTo(rawStack, 6, 42, false)) {
                    return ItemStack.EMPTY;
                }
            }
            // If the clicked slot is a player inventory slot, move it to the crafting input.
            else if (!this.moveItemStackTo(rawStack, 0, 1, false) && !this.moveItemStackTo(rawStack, 1, 2, false)) {
                // Move between the player inventory and the hotbar if crafting input fails.
                if (index < 33) {
                    // This branch is reached only when neither the shears slot (range 0-1) nor the
                    // sewing kit slot (range 1-2) took the stack. Main inventory items then try
                    // the hotbar, and hotbar items fall back to the main inventory range 6-32.
                    if (!this.moveItemStackTo(rawStack, 33, 42, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (!this.moveItemStackTo(rawStack, 6, 33, false)) {
                    return ItemStack.EMPTY;
                }
            }

            // moveItemStackTo shrinks rawStack in place. An empty stack means everything moved and
            // the slot is cleared; otherwise the slot is marked changed so the remainder syncs.
            if (rawStack.isEmpty()) {
                quickMovedSlot.set(ItemStack.EMPTY);
            } else {
                quickMovedSlot.setChanged();
            }
        }

        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, BlockRegistry.TAILORING_BENCH_BLOCK.get());
    }

}
