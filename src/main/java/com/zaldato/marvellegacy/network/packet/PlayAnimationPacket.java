/*
 * Runs on receiving clients to start an animation. After decoding, handle finds the entity in the
 * client level, fetches the keyframe animation from the player-animator registry, and installs it
 * on the chosen layer of that player. It then attaches a new SpeedModifier at 1.0 to the layer and
 * stores it in PlayerAnimator under the entity id and layer, where later speed changes can find
 * it. This handler runs directly rather than through enqueueWork.
 */
package com.zaldato.marvellegacy.network.packet;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.client.PlayerAnimator;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.SpeedModifier;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PlayAnimationPacket(int entityId, ResourceLocation animationId, AnimationLayerType  animationLayerType) implements CustomPacketPayload {

    public static final Type<PlayAnimationPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "play_animation"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PlayAnimationPacket> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> encode(buf, msg),
            buf -> decode(buf));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(RegistryFriendlyByteBuf buf, PlayAnimationPacket msg) {
        buf.writeInt(msg.entityId);
        buf.writeResourceLocation(msg.animationId);
        buf.writeEnum(msg.animationLayerType);
    }

    private static PlayAnimationPacket decode(RegistryFriendlyByteBuf buf) {
        int entityId = buf.readInt();
        ResourceLocation animationId = buf.readResourceLocation();
        AnimationLayerType animationLayerType = buf.readEnum(AnimationLayerType.class);
        return new PlayAnimationPacket(entityId, animationId, animationLayerType);
    }

    public static void handle(final PlayAnimationPacket msg, final IPayloadContext context) {
        // Runs on the client
        if (Minecraft.getInstance().level == null) return;

        Entity entity = Minecraft.getInstance().level.getEntity(msg.entityId);
        // Ids the client does not know, and entities that are not players, are ignored.
        if (entity instanceof AbstractClientPlayer clientPlayer) {

            KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(msg.animationId);

            // An unregistered animation id leaves whatever the layer is currently playing
            // untouched.
            if (animation == null) return;

            // The switch expression covers all three constants, so adding a new AnimationLayerType
            // value will not compile until it gets a case here.
            ModifierLayer<IAnimation> layer =
                    switch (msg.animationLayerType) {
                        case BODY       -> PlayerAnimator.getBodyAnimationLayer(clientPlayer);
                        case LEFT_ARM   -> PlayerAnimator.getLeftArmAnimationLayer(clientPlayer);
                        case RIGHT_ARM  -> PlayerAnimator.getRightArmAnimationLayer(clientPlayer);
                    };

            // Attach the animation
            layer.setAnimation(new KeyframeAnimationPlayer(animation));

            // Add and register the speed modifier
            SpeedModifier speedModifier = new SpeedModifier(1.0f);
            // The modifier starts at 1.0, normal speed, and is added after the animation is set.
            // setSpeedModifier then records this exact instance for the entity id and layer.
            layer.addModifierBefore(speedModifier);

            PlayerAnimator.setSpeedModifier(msg.entityId, msg.animationLayerType, speedModifier);
        }
    }
}
