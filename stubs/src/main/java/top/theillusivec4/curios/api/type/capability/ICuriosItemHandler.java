// Small working replacement for Curios' ICuriosItemHandler: one entity's curio slots, by slot type.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    /** Every slot of those types, empty ones too. */
    List<SlotResult> findCurios(String... identifiers);

    /** Host: puts stack into the first empty slot whose type allows its item; false when none does. */
    boolean equip(ItemStack stack);
}
