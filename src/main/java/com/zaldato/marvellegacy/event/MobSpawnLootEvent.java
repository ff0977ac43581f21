/*
 * Gives newly spawned zombies a small chance to wear a paper bag on the head, which they drop on
 * death.
 */
package com.zaldato.marvellegacy.event;

import com.zaldato.marvellegacy.init.ItemRegistry;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

@EventBusSubscriber(modid = "marvellegacy")
public class MobSpawnLootEvent {

    @SubscribeEvent
    public static void onMobSpawn(FinalizeSpawnEvent event) {
        if (event.getEntity() instanceof Zombie zombie) {
            // nextFloat returns values in [0, 1), so roughly 7.5% of zombie spawns get the bag.
            if (zombie.getRandom().nextFloat() <= 0.075F) {
                zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ItemRegistry.PAPER_BAG.get()));
                // A drop chance above 1.0 makes the bag drop on death whether or not a player
                // landed the kill.
                zombie.setDropChance(EquipmentSlot.HEAD, 100.0F);
            }
        }
    }
}
