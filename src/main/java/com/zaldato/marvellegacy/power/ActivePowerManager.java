package com.zaldato.marvellegacy.power;

import com.zaldato.marvellegacy.data.PlayerData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class ActivePowerManager {

    public static void setPower(Player player, PlayerData playerData, String powerName, int slot) {
        Power power = ActivePowerList.activePowerList.get(powerName); // Get power from list

        // An unknown name leaves the slots unchanged and sends no sync.
        if (power == null) return; // If power is null, cancel

        // Set before the swap so the slot receives the power with the player's cooldown.
        power.setCooldown(playerData.getCooldown(powerName)); // Carry over the player's stored cooldown for this power

        playerData.swapActivePowersSlot(power, slot); // Swap the slot for the power

        if (player instanceof ServerPlayer serverPlayer) {
            PlayerData.sync(serverPlayer);
        }
    }
}
