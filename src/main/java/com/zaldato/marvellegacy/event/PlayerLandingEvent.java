/*
 * Checks the local player's ground state once per client tick and reacts when they land by asking
 * the server to stop or play animations. WAS_ON_GROUND holds the previous tick's ground state and
 * FALL_START_Y the height where the player last left the ground, both keyed by UUID. On each
 * landing, onPlayerLand runs first and sends stop requests for all three animation layers unless a
 * web or pounce state is active. If the height changed by more than one block, landAnimation may
 * then start a landing animation.
 */
package com.zaldato.marvellegacy.event;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.network.packet.ClientRequestAnimationPacket;
import com.zaldato.marvellegacy.network.packet.ClientRequestStopAnimation;
import com.zaldato.marvellegacy.util.ClientTickManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class PlayerLandingEvent {
    private static final Map<UUID, Boolean> WAS_ON_GROUND = new HashMap<>();
    /**
     * Written only when the player goes from grounded to airborne and read on the next landing;
     * entries are never removed.
     */
    private static final Map<UUID, Double> FALL_START_Y = new HashMap<>();

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Player player = Minecraft.getInstance().player;

        if (player == null) return;

        // Only run on client side
        if (!player.level().isClientSide()) return;

        UUID id = player.getUUID();
        // Defaults to true for a UUID not seen before, so a player first observed in mid-air is
        // treated as having just left the ground.
        boolean wasOnGround = WAS_ON_GROUND.getOrDefault(id, true);

        boolean isOnGround = player.onGround();

        if (wasOnGround && !isOnGround) {
            FALL_START_Y.put(id, player.getY());
        }
        else if (!wasOnGround && isOnGround) {
            // Falls back to the current height when no take-off was recorded, which gives a
            // distance of 0 and so no landing animation.
            double startY = FALL_START_Y.getOrDefault(id, player.getY());
            double fallDistance = startY - player.getY();

            onPlayerLand(player);

            // The test is on the size of the height change, so landing two blocks above the
            // take-off point (distance -2) also triggers it, while a flat jump (distance 0) does
            // not.
            if (fallDistance > 1.0 || fallDistance < -1.0) {
                landAnimation(player);
            }
        }

        WAS_ON_GROUND.put(id, isOnGround);
    }

    private static void onPlayerLand(Player player) {
        // Without a server connection the packets cannot be sent, so nothing is done.
        if (Minecraft.getInstance().getConnection() == null) return;
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // No stop requests are sent while any of these three states is set, so those animations
        // keep playing when the player touches the ground.
        if (!playerData.hasState("WebHang") && !playerData.hasState("WebSwing") && !playerData.hasState("pounce_slash")) {
            PacketDistributor.sendToServer(new ClientRequestStopAnimation(player.getId(), AnimationLayerType.BODY));
            PacketDistributor.sendToServer(new ClientRequestStopAnimation(player.getId(), AnimationLayerType.LEFT_ARM));
            PacketDistributor.sendToServer(new ClientRequestStopAnimation(player.getId(), AnimationLayerType.RIGHT_ARM));
        }
    }

    private static void landAnimation(Player player) {
        if (Minecraft.getInstance().getConnection() == null) return;
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        if (player.isCrouching() && playerData.getPrimaryPower().equals("spider_powers_peter_parker")) {

            // The upper bound of nextInt is exclusive, so randNum is 1 or 2 with equal chance and
            // picks one of the two landing animations.
            int randNum = new Random().nextInt(1, 3);

            String anim = switch (randNum) {
                case 1 -> "spiderman_land_1";
                default -> "spiderman_land_2";
            };

            PacketDistributor.sendToServer(new ClientRequestAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", anim), AnimationLayerType.BODY));
            // When the 13 given to ClientTickManager.schedule has passed, the body animation is
            // stopped only if the player is still grounded; if they are airborne again, the next
            // landing's onPlayerLand stops it.
            ClientTickManager.schedule(13, () -> {
                if (player.onGround()) {
                    PacketDistributor.sendToServer(new ClientRequestStopAnimation(player.getId(), AnimationLayerType.BODY));
                }
            });
        }
    }
}
