/*
 * Runs before each player tick and counts down the power cooldowns in the player's PlayerData by
 * 0.05 per tick, which is one unit per 20 ticks, or one second at Minecraft's normal tick rate.
 */
package com.zaldato.marvellegacy.event;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;

import java.util.Iterator;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "marvellegacy")
public class WorldTickEvent {

    @SubscribeEvent
    public static void cooldownTick(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // Tick down the cooldowns of the active power slots
        for (int i = 0; i < 5; i++) {
            if (playerData.getActivePower(i) != null) {
                if (playerData.getActivePower(i).getCooldown() > 0) {
                    playerData.getActivePower(i).setCooldown(playerData.getActivePower(i).getCooldown() - 0.05);
                }
            }
        }

        // Named cooldowns are lowered while positive and removed through the key-set iterator once
        // they reach zero or less; for example, 0.1 drops to about 0.05, then to about 0, and the
        // entry is removed on a later tick.
        Iterator<String> iterator = playerData.getCooldowns().keySet().iterator();

        while (iterator.hasNext()) {
            String power = iterator.next();

            double cooldown = playerData.getCooldown(power);

            if (cooldown > 0) {
                cooldown -= 0.05;
                playerData.addCooldown(power, cooldown);
            }
            else {
                iterator.remove();
            }
        }
    }
}
