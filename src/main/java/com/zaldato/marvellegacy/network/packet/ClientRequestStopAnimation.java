/*
 * Relays a client's request to stop the animation on one layer. The server decodes the entity id
 * and layer and forwards them as a StopAnimationPacket to the sender and every client tracking the
 * sender. The wire format is an int followed by the layer enum's ordinal, and decode reads them
 * back in that order.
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

public record ClientRequestStopAnimation(int entityId, AnimationLayerType  animationLayerType) implements CustomPacketPayload {

    public static final Type<ClientRequestStopAnimation> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "request_stop_animation"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ClientRequestStopAnimation> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> encode(buf, msg),
            buf -> decode(buf));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(RegistryFriendlyByteBuf buf, ClientRequestStopAnimation msg) {
        buf.writeInt(msg.entityId);
        buf.writeEnum(msg.animationLayerType);
    }

    private static ClientRequestStopAnimation decode(RegistryFriendlyByteBuf buf) {
        int entityId = buf.readInt();
        AnimationLayerType animationLayerType = buf.readEnum(AnimationLayerType.class);
        return new ClientRequestStopAnimation(entityId, animationLayerType);
    }

    public static void handle(final ClientRequestStopAnimation msg, final IPayloadContext context) {
        // Queued onto the main thread because the broadcast range depends on the sender's entity
        // tracking.
        context.enqueueWork(() -> {
            Player player = context.player();

            // The entity id from the message is forwarded unchanged, and the context player only
            // decides who receives it.
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                    player,
                    new StopAnimationPacket(msg.entityId(), msg.animationLayerType()));
        });
    }
}
