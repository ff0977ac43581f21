/*
 * Relays a client's change of animation speed. The server decodes the entity id, float speed and
 * layer, and re-broadcasts them as a SetSpeedAnimationPacket to the sender and every client
 * tracking the sender. Encode and decode must keep the same order: int, then float, then the enum
 * ordinal.
 */
package com.zaldato.marvellegacy.network.packet;

import com.zaldato.marvellegacy.client.AnimationLayerType;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ClientRequestSetAnimationSpeedPacket(int entityId, float animationSpeed, AnimationLayerType animationLayerType) implements CustomPacketPayload {

    public static final Type<ClientRequestSetAnimationSpeedPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "request_set_animation_speed"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ClientRequestSetAnimationSpeedPacket> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> encode(buf, msg),
            buf -> decode(buf)
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(RegistryFriendlyByteBuf buf, ClientRequestSetAnimationSpeedPacket msg) {
        buf.writeInt(msg.entityId);
        buf.writeFloat(msg.animationSpeed);
        // The layer is sent as its ordinal, so both sides need identical AnimationLayerType
        // constant order.
        buf.writeEnum(msg.animationLayerType);
    }

    private static ClientRequestSetAnimationSpeedPacket decode(RegistryFriendlyByteBuf buf) {
        int entityId = buf.readInt();
        float animationSpeed = buf.readFloat();
        AnimationLayerType animationLayerType = buf.readEnum(AnimationLayerType.class);
        return new ClientRequestSetAnimationSpeedPacket(entityId, animationSpeed, animationLayerType);
    }

    public static void handle(final ClientRequestSetAnimationSpeedPacket msg, final IPayloadContext context) {
        // The broadcast is queued onto the main thread rather than run on the network thread,
        // since it reads which clients are tracking the sender.
        context.enqueueWork(() -> {
            Player player = context.player();

            PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                    player,
                    new SetSpeedAnimationPacket(msg.entityId(), msg.animationSpeed(), msg.animationLayerType()));
        });
    }
}
