/*
 * Reads the Curios accessory inventory of a living entity. Two methods search every slot of every
 * slot type for a stack of the same item as the given one: one answers whether one exists, the
 * other returns the found stack. The third returns the stack in the first visible slot of a named
 * slot type. Matching compares only the item, so count and components are ignored.
 */
package com.zaldato.marvellegacy.util;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public class CuriosSlotManager {

    public static boolean checkCuriosInventory(LivingEntity ent, ItemStack stack) {
        // Lambdas may only capture effectively final locals, so results are collected through
        // atomic holders.
        AtomicBoolean result = new AtomicBoolean(false);

        CuriosApi.getCuriosInventory(ent).ifPresent(curiosInventory -> {
            Map<String, ICurioStacksHandler> slots = curiosInventory.getCurios();
            slots.forEach((slotName, slotHandler) -> {
                for (int i = 0; i < slotHandler.getSlots(); i++) {
                    ItemStack stackInSlot = slotHandler.getStacks().getStackInSlot(i);
                    // No break follows a match, so every slot is still visited.
                    if (stackInSlot.getItem() == stack.getItem()) {
                        result.set(true);
                    }
                }
            });
        });

        return result.get();
    }

    public static ItemStack getCuriosItem(LivingEntity ent, ItemStack stack) {
        // Returns null when nothing matches, unlike getStackBySlot, which returns ItemStack.EMPTY.
        if (!checkCuriosInventory(ent, stack)) return null;
        // The starting value is overwritten, since the check above found a match; with several
        // matches the last slot visited wins.
        AtomicReference<ItemStack> result = new AtomicReference<>(stack);

        CuriosApi.getCuriosInventory(ent).ifPresent(curiosInventory -> {
            Map<String, ICurioStacksHandler> slots = curiosInventory.getCurios();
            slots.forEach((slotName, slotHandler) -> {
                for (int i = 0; i < slotHandler.getSlots(); i++) {
                    ItemStack stackInSlot = slotHandler.getStacks().getStackInSlot(i);
                    if (stackInSlot.getItem() == stack.getItem()) {
                        result.set(stackInSlot);
                    }
                }
            });
        });

        return result.get();
    }

    public static ItemStack getStackBySlot(LivingEntity ent, String slotName) {
        // Gives EMPTY when the entity has no Curios inventory, the slot type has no entries, or
        // none is visible; a visible but empty slot returns its empty stack.
        return CuriosApi.getCuriosInventory(ent)
                .map(handler -> handler.findCurios(slotName))
                .filter(slots -> !slots.isEmpty())
                .flatMap(slots -> slots.stream().filter(slotResult -> slotResult.slotContext().visible()).findFirst())
                .map(SlotResult::stack)
                .orElse(ItemStack.EMPTY);
    }

}
