package com.zaldato.marvellegacy.event;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.power.SpiderAbilities;
import com.zaldato.marvellegacy.power.spiderattacks.SpiderAttacksClient;
import com.zaldato.marvellegacy.power.wolverineattacks.WolverineAttacksClient;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Closes the ability menus and syncs player data when a player logs out.
 */
@EventBusSubscriber
public class CleanUpEvent {

    @SubscribeEvent
    public static void onPlayerLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        // Check if on the client side
        if (!player.level().isClientSide()) return;

        // Passing false closes the spider ability, spider attack and wolverine attack menus for
        // this player, so none stays open after logout.
        SpiderAbilities.open(player, false);
        SpiderAttacksClient.open(player, false);
        WolverineAttacksClient.open(player, false);

        // If the event entity is a server player, sync the player data
        if (player instanceof ServerPlayer serverPlayer) {
            PlayerData.sync(serverPlayer);
        }
    }
}
