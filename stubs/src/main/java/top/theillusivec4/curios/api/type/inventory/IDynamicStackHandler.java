// Small working replacement for Curios' IDynamicStackHandler: the stacks of one slot type.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

public interface IDynamicStackHandler {
    ItemStack getStackInSlot(int slot);

    /** Fires onUnequip on the stack taken out and onEquip on the stack put in. */
    void setStackInSlot(int slot, ItemStack stack);
}
