/*
 * Signals a web release boost with a packet that has no fields. The codec writes and reads
 * nothing, so the packet type alone is the message. The handler queues a call to
 * ClientWebPacketHandler.handleWebReleaseBoost through enqueueWork instead of calling it straight
 * away.
 */
package com.zaldato.marvellegacy.network.packet;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record WebReleaseBoostPacket() implements CustomPacketPayload {

    public static final Type<WebReleaseBoostPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_boost"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WebReleaseBoostPacket> STREAM_CODEC =
            StreamCodec.of(WebReleaseBoostPacket::encode, WebReleaseBoostPacket::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Nothing is written because the record has no components.
     */
    private static void encode(RegistryFriendlyByteBuf buf, WebReleaseBoostPacket msg) {
    }

    /**
     * Reads no bytes and builds a fresh empty record, matching encode.
     */
    private static WebReleaseBoostPacket decode(RegistryFriendlyByteBuf buf) {
        return new WebReleaseBoostPacket();
    }

    public static void handle(WebReleaseBoostPacket msg, IPayloadContext context) {

        // enqueueWork schedules the call on the game's main thread rather than the network thread
        // the packet arrives on.
        context.enqueueWork(() -> {
            ClientWebPacketHandler.handleWebReleaseBoost();
        });
    }
}
