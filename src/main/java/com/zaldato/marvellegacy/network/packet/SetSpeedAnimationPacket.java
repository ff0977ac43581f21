/*
 * Sets the playback speed of a running animation on one player's chosen animation layer. The
 * record carries the entity id, a float speed and the layer type, with the enum written as its
 * ordinal, so both sides need the same order of enum constants. On receipt, handle fetches the
 * speed modifier that PlayerAnimator keeps for that entity and layer and sets its speed in place.
 */
package com.zaldato.marvellegacy.network.packet;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.client.PlayerAnimator;

import dev.kosmx.playerAnim.api.layered.modifier.SpeedModifier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SetSpeedAnimationPacket(int entityId, float animationSpeed, AnimationLayerType animationLayerType) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SetSpeedAnimationPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("marvellegacy","set_animation_speed"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SetSpeedAnimationPacket> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> encode(buf, msg),
            buf -> decode(buf));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(RegistryFriendlyByteBuf buf, SetSpeedAnimationPacket msg) {
        buf.writeInt(msg.entityId);
        buf.writeFloat(msg.animationSpeed);
        // writeEnum sends the constant's ordinal, so reordering the layer constants changes the
        // meaning of packets.
        buf.writeEnum(msg.animationLayerType);
    }

    private static SetSpeedAnimationPacket decode(RegistryFriendlyByteBuf buf) {
        int entityId = buf.readInt();
        float animationSpeed = buf.readFloat();
        AnimationLayerType animationLayerType = buf.readEnum(AnimationLayerType.class);

        return new SetSpeedAnimationPacket(entityId, animationSpeed, animationLayerType);
    }

    /**
     * Updates the modifier in place without enqueueWork, so the new speed applies to whatever
     * animation is already playing on that layer.
     */
    public static void handle(SetSpeedAnimationPacket msg, IPayloadContext context) {
        SpeedModifier modifier = PlayerAnimator.getSpeedModifier(msg.entityId(), msg.animationLayerType());
        // No modifier for this entity and layer means no animation is set up there, and the packet
        // is ignored.
        if(modifier != null)
            modifier.speed = msg.animationSpeed();
    }
}
