/*
 * Keeps each player's PlayerData attachment in step between server and clients. Login, respawn and
 * death clones pass the server player to PlayerData.sync, and the clone handler first carries
 * selected fields over from the dead player. When a player starts tracking another player, the
 * tracker is sent one PlayerDataSyncPacket holding the full set of the tracked player's fields.
 */
package com.zaldato.marvellegacy.event;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.network.packet.PlayerDataSyncPacket;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "marvellegacy")
public class PlayerDataEvent {

    @SubscribeEvent
    public static void onPlayerLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            PlayerData.sync(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(final PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            PlayerData.sync(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(final PlayerEvent.Clone event) {
        // Only death clones are handled. Primary, active, passive and available powers and
        // cooldowns are copied, with the claws state that the claw attacks in the actives go with.
        // Anchor, zip position, rope length and the other states stay as the new player has them.
        if (event.isWasDeath()) {

            // Without this check, getData would attach a fresh default to the old entity. With it,
            // a player that never had data is left as it is and no sync is sent.
            if (event.getOriginal().hasData(AttachmentsRegistry.PLAYER_DATA.get())) {
                PlayerData original = event.getOriginal().getData(AttachmentsRegistry.PLAYER_DATA.get());
                PlayerData clone = event.getEntity().getData(AttachmentsRegistry.PLAYER_DATA.get());

                clone.setPrimaryPower(original.getPrimaryPower());
                clone.setActivePowers(original.getActivePowers());
                clone.setPassivePowers(original.getPassivePowers());
                clone.setAvailablePowers(original.getAvailablePowers());
                clone.setCooldowns(original.getCooldowns());
                if (original.hasState("claws_active")) clone.addState("claws_active");

                // The sync runs after all fields are copied, so one update carries the restored
                // powers and cooldowns.
                if (event.getEntity() instanceof ServerPlayer serverPlayer) {
                    PlayerData.sync(serverPlayer);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onStartTracking(final PlayerEvent.StartTracking event) {
        // Only tracked players are handled. The packet goes to event.getEntity(), the player who
        // began tracking, cast to ServerPlayer because this event is raised on the server.
        if (event.getTarget() instanceof ServerPlayer serverPlayer) {
            PlayerData playerData = serverPlayer.getData(AttachmentsRegistry.PLAYER_DATA.get());
            // The entity id in the packet is that of the tracked player, not the recipient.
            PacketDistributor.sendToPlayer((ServerPlayer) event.getEntity(), new PlayerDataSyncPacket(
                    serverPlayer.getId(),
                    playerData.getPrimaryPower(),
                    playerData.getAnchorPos(),
                    playerData.getZipPos(),
                    playerData.getRopeLength(),
                    playerData.getActivePowers(),
                    playerData.getAvailablePowers(),
                    playerData.getPassivePowers(),
                    playerData.getStates(),
                    playerData.getCooldowns()
            ));
        }
    }
}
