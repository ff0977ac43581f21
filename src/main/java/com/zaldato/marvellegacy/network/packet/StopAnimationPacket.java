/*
 * Ends the animation playing on one layer of a given player on the client. The record carries the
 * entity id and the layer type, with the enum written as its ordinal. On receipt, handle finds the
 * client player and picks the body, left-arm or right-arm layer from PlayerAnimator. It then
 * resets that layer's speed modifier to normal and fades the layer out to no animation. Unknown
 * entities, non-players, and players with no such layer are ignored.
 */
package com.zaldato.marvellegacy.network.packet;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.client.PlayerAnimator;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.api.layered.modifier.SpeedModifier;
import dev.kosmx.playerAnim.core.util.Ease;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StopAnimationPacket(int entityId, AnimationLayerType animationLayerType) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<StopAnimationPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "stop_animation"));
    public static final StreamCodec<RegistryFriendlyByteBuf, StopAnimationPacket> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> encode(buf, msg),
            buf -> decode(buf));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(RegistryFriendlyByteBuf buf, StopAnimationPacket msg) {
        buf.writeInt(msg.entityId);
        buf.writeEnum(msg.animationLayerType);
    }

    private static StopAnimationPacket decode(RegistryFriendlyByteBuf buf) {
        int entityId = buf.readInt();
        AnimationLayerType animationLayerType = buf.readEnum(AnimationLayerType.class);

        return new StopAnimationPacket(entityId, animationLayerType);
    }

    public static void handle(StopAnimationPacket msg, IPayloadContext context) {
        // Before a world is loaded there is no level to look the entity up in, so the packet is
        // dropped.
        if (Minecraft.getInstance().level == null) {
            return;
        }
        Entity entity = Minecraft.getInstance().level.getEntity(msg.entityId);
        if (entity instanceof AbstractClientPlayer clientPlayer) {
            // The switch has no default case, so every AnimationLayerType constant must have its
            // own case here or the code will not compile.
            ModifierLayer<IAnimation> layer = switch (msg.animationLayerType) {
                case BODY -> PlayerAnimator.getBodyAnimationLayer(clientPlayer);
                case LEFT_ARM -> PlayerAnimator.getLeftArmAnimationLayer(clientPlayer);
                case RIGHT_ARM -> PlayerAnimator.getRightArmAnimationLayer(clientPlayer);
            };
            if (layer != null) {
                SpeedModifier speedModifier = PlayerAnimator.getSpeedModifier(msg.entityId, msg.animationLayerType);
                // Speed is reset to 1 so the next animation started on this layer does not inherit
                // a speed set by a SetSpeedAnimationPacket.
                if(speedModifier!= null) speedModifier.speed = 1f;
                // Replacing the animation with null clears the layer after a linear fade of length
                // 6, rather than cutting it off at once.
                layer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(6, Ease.LINEAR), null);
            }
        }
    }
}
