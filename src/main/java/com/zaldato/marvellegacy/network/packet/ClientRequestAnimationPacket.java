/*
 * Relays a client's request to play an animation. The server decodes the entity id, animation
 * location and layer, then re-broadcasts them unchanged as a PlayAnimationPacket to the sender and
 * to every client tracking the sender. The sender from the context only sets who receives the
 * broadcast. The entity id is forwarded as is, so each receiving client plays the animation on
 * whatever entity that id names there.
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

public record ClientRequestAnimationPacket(int entityId, ResourceLocation animationId, AnimationLayerType animationLayerType) implements CustomPacketPayload {

    public static final Type<ClientRequestAnimationPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "request_play_animation"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ClientRequestAnimationPacket> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> encode(buf, msg),
            buf -> decode(buf)
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(RegistryFriendlyByteBuf buf, ClientRequestAnimationPacket msg) {
        buf.writeInt(msg.entityId);
        buf.writeResourceLocation(msg.animationId);
        // writeEnum sends the constant's ordinal and readEnum maps it back, so AnimationLayerType
        // must have the same constant order on both sides.
        buf.writeEnum(msg.animationLayerType);
    }

    private static ClientRequestAnimationPacket decode(RegistryFriendlyByteBuf buf) {
        int entityId = buf.readInt();
        ResourceLocation animationId = buf.readResourceLocation();
        AnimationLayerType animationLayerType = buf.readEnum(AnimationLayerType.class);
        return new ClientRequestAnimationPacket(entityId, animationId, animationLayerType);
    }

    public static void handle(final ClientRequestAnimationPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player(); // The player who sent the request
            // With no sender there is no entity to broadcast around, so the request is dropped.
            if (player == null) {
                return; // Safety check
            }

            // Send a packet to tell ALL tracking clients to play the animation.
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                    player,
                    new PlayAnimationPacket(msg.entityId(), msg.animationId(), msg.animationLayerType()));
        });
    }
}
