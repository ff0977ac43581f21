/*
 * Carries one boolean from the client asking to reel a web up or down, and applies it on the
 * server to the player's attached PlayerData. The codec writes and reads that single boolean in
 * the same order. The handler treats the two reel states as opposite ends: a request in one
 * direction first cancels a pending state in the other direction, and only adds its own state when
 * none is pending.
 */
package com.zaldato.marvellegacy.network.packet;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record WebReelPacket(boolean reelUp) implements CustomPacketPayload {

    public static final Type<WebReelPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_reel"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WebReelPacket> STREAM_CODEC =
            StreamCodec.of(WebReelPacket::encode, WebReelPacket::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(RegistryFriendlyByteBuf buf, WebReelPacket msg) {
        // The wire format is exactly one boolean, so decode must read exactly one boolean back.
        buf.writeBoolean(msg.reelUp);
    }

    private static WebReelPacket decode(RegistryFriendlyByteBuf buf) {
        boolean reelUp = buf.readBoolean();
        return new WebReelPacket(reelUp);
    }

    public static void handle(WebReelPacket msg, IPayloadContext context) {
        Player player = context.player();
        // Only a ServerPlayer is acted on, so if the context's player is not a server player
        // nothing changes and nothing is synced.
        if (player instanceof ServerPlayer serverPlayer) {
            PlayerData playerData = serverPlayer.getData(AttachmentsRegistry.PLAYER_DATA.get());
            // Example: with WebReelDown set, reelUp=true only removes WebReelDown, leaving neither
            // state; a second reelUp=true then adds WebReelUp.
            if (msg.reelUp()) {
                if (playerData.hasState("WebReelDown")) {
                    playerData.removeState("WebReelDown");
                } else {
                    playerData.addState("WebReelUp");
                }
            } else {
                if (playerData.hasState("WebReelUp")) {
                    playerData.removeState("WebReelUp");
                } else {
                    playerData.addState("WebReelDown");
                }
            }

            // Runs after either branch, so every handled request ends by syncing the changed data
            // for that player.
            PlayerData.sync(serverPlayer);
        }
    }

}
