/*
 * Registers twelve network payloads on one registrar, pairing each payload type with its stream
 * codec and a lambda that forwards to that payload's static handle method. Five payloads go from
 * server to client and seven from client to server, covering player data sync, animation play,
 * stop and speed, power swaps, web reel and boost, and key presses.
 */
package com.zaldato.marvellegacy.network;

import com.zaldato.marvellegacy.network.packet.ClientKeyPressPacket;
import com.zaldato.marvellegacy.network.packet.ClientRequestAnimationPacket;
import com.zaldato.marvellegacy.network.packet.ClientRequestSetAnimationSpeedPacket;
import com.zaldato.marvellegacy.network.packet.ClientRequestStopAnimation;
import com.zaldato.marvellegacy.network.packet.ClientRequestSwapPowerPacket;
import com.zaldato.marvellegacy.network.packet.PlayAnimationPacket;
import com.zaldato.marvellegacy.network.packet.PlayerDataSyncPacket;
import com.zaldato.marvellegacy.network.packet.PowerHandlerPacket;
import com.zaldato.marvellegacy.network.packet.SetSpeedAnimationPacket;
import com.zaldato.marvellegacy.network.packet.StopAnimationPacket;
import com.zaldato.marvellegacy.network.packet.WebReelPacket;
import com.zaldato.marvellegacy.network.packet.WebReleaseBoostPacket;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * An older copy of PacketRegistry's payload registration. It carries no @EventBusSubscriber, so
 * the event bus does not call register; PacketRegistry registers each payload type once.
 */
public class DebugModPacket {
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // The version string "1" is what NeoForge compares between client and server for this
        // mod's payloads, so both sides must register the same version.
        final PayloadRegistrar registrar = event.registrar("1");

        // playToClient payloads are encoded on the server and decoded and handled on the client.
        registrar.playToClient(
                PlayerDataSyncPacket.TYPE, PlayerDataSyncPacket.STREAM_CODEC,
                (payload, context) -> PlayerDataSyncPacket.handle(payload, context));

        // playToServer payloads are sent by a client and handled on the server, where the context
        // identifies the sending player's connection.
        registrar.playToServer(
                PowerHandlerPacket.TYPE, PowerHandlerPacket.STREAM_CODEC,
                (payload, context) -> PowerHandlerPacket.handle(payload, context));

        registrar.playToClient(
                PlayAnimationPacket.TYPE, PlayAnimationPacket.STREAM_CODEC,
                (payload, context) -> PlayAnimationPacket.handle(payload, context));

        registrar.playToClient(
                StopAnimationPacket.TYPE, StopAnimationPacket.STREAM_CODEC,
                (payload, context) -> StopAnimationPacket.handle(payload, context));

        registrar.playToClient(
                SetSpeedAnimationPacket.TYPE, SetSpeedAnimationPacket.STREAM_CODEC,
                (payload, context) -> SetSpeedAnimationPacket.handle(payload, context));

        registrar.playToServer(
                WebReelPacket.TYPE, WebReelPacket.STREAM_CODEC,
                (payload, context) -> WebReelPacket.handle(payload, context));

        registrar.playToServer(
                ClientRequestAnimationPacket.TYPE, ClientRequestAnimationPacket.STREAM_CODEC,
                (payload, context) -> ClientRequestAnimationPacket.handle(payload, context));

        registrar.playToServer(
                ClientRequestStopAnimation.TYPE, ClientRequestStopAnimation.STREAM_CODEC,
                (payload, context) -> ClientRequestStopAnimation.handle(payload, context));

        registrar.playToServer(
                ClientRequestSetAnimationSpeedPacket.TYPE, ClientRequestSetAnimationSpeedPacket.STREAM_CODEC,
                (payload, context) -> ClientRequestSetAnimationSpeedPacket.handle(payload, context));

        registrar.playToServer(
                ClientRequestSwapPowerPacket.TYPE, ClientRequestSwapPowerPacket.STREAM_CODEC,
                (payload, context) -> ClientRequestSwapPowerPacket.handle(payload, context));

        // Unlike WebReelPacket, which travels to the server, this web payload is sent from the
        // server to the client.
        registrar.playToClient(
                WebReleaseBoostPacket.TYPE, WebReleaseBoostPacket.STREAM_CODEC,
                (payload, context) -> WebReleaseBoostPacket.handle(payload, context));

        // Key presses are the last client-to-server payload, and the handler forwards them
        // unchanged to ClientKeyPressPacket.handle.
        registrar.playToServer(
                ClientKeyPressPacket.TYPE, ClientKeyPressPacket.STREAM_CODEC,
                (payload, context) -> ClientKeyPressPacket.handle(payload, context));
    }
}
