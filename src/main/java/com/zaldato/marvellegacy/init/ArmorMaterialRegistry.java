/*
 * Registers the mod's single armor material, cloth, under the marvellegacy namespace; register
 * must be given the mod event bus for the deferred entry to be created.
 */
package com.zaldato.marvellegacy.init;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ArmorMaterialRegistry {

    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS = DeferredRegister.create(BuiltInRegistries.ARMOR_MATERIAL, "marvellegacy");

    /**
     * Defense is 2 for boots, 4 for leggings, 5 for the chestplate, 2 for the helmet and 4 for
     * body armor; 20 is the enchantment value and the equip sound is leather's. One texture layer,
     * marvellegacy:base, is used, and toughness and knockback resistance are both 0. Used as a
     * supplier, Ingredient::of resolves to the no-argument form, which gives an empty ingredient.
     */
    public static final Holder<ArmorMaterial> CLOTH_ARMOR = ARMOR_MATERIALS.register("cloth", () -> new ArmorMaterial(Util.make(new EnumMap<>(ArmorItem.Type.class), (map) -> {
        map.put(ArmorItem.Type.BOOTS, 2);
        map.put(ArmorItem.Type.LEGGINGS, 4);
        map.put(ArmorItem.Type.CHESTPLATE, 5);
        map.put(ArmorItem.Type.HELMET, 2);
        map.put(ArmorItem.Type.BODY, 4);
    }), 20, SoundEvents.ARMOR_EQUIP_LEATHER, Ingredient::of, List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("marvellegacy", "base"))), 0f, 0f));

    public static void register(IEventBus bus) {
        ARMOR_MATERIALS.register(bus);
    }
}
