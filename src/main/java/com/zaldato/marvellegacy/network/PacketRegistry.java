/*
 * Declares every custom network payload of the mod to NeoForge when the payload-handler
 * registration event fires. Each entry pairs a payload TYPE with its STREAM_CODEC and a handler
 * lambda that forwards to the payload's static handle method. playToClient entries are payloads
 * sent from the server to clients, and playToServer entries are payloads sent from clients to the
 * server. A payload received in the wrong direction, or one that is not registered here, cannot be
 * handled.
 */
package com.zaldato.marvellegacy.network;

import com.zaldato.marvellegacy.network.packet.ClientKeyPressPacket;
import com.zaldato.marvellegacy.network.packet.ClientRequestAnimationPacket;
import com.zaldato.marvellegacy.network.packet.ClientRequestCraftPacket;
import com.zaldato.marvellegacy.network.packet.ClientRequestSetAnimationSpeedPacket;
import com.zaldato.marvellegacy.network.packet.ClientRequestStopAnimation;
import com.zaldato.marvellegacy.network.packet.ClientRequestSwapPowerPacket;
import com.zaldato.marvellegacy.network.packet.PlayAnimationPacket;
import com.zaldato.marvellegacy.network.packet.PlayerDataStatePacket;
import com.zaldato.marvellegacy.network.packet.PlayerDataSyncPacket;
import com.zaldato.marvellegacy.network.packet.PowerHandlerPacket;
import com.zaldato.marvellegacy.network.packet.PowerSwapPacket;
import com.zaldato.marvellegacy.network.packet.SetSpeedAnimationPacket;
import com.zaldato.marvellegacy.network.packet.StopAnimationPacket;
import com.zaldato.marvellegacy.network.packet.WebReelPacket;
import com.zaldato.marvellegacy.network.packet.WebReleaseBoostPacket;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "marvellegacy")
public class PacketRegistry {

    @SubscribeEvent
    public static void register(final RegisterPayloadHandlersEvent event) {
        // All payloads share protocol version "1"; client and server must register the same
        // version, so it needs changing whenever a payload's encoding changes.
        final PayloadRegistrar registrar = event.registrar("1");

        // Player data flows server to client through this payload; the client never sends it back
        // through this type.
        registrar.playToClient(
                PlayerDataSyncPacket.TYPE,
                PlayerDataSyncPacket.STREAM_CODEC,
                (payload, context) -> PlayerDataSyncPacket.handle(payload, context)
        );

        registrar.playToServer(
                PowerHandlerPacket.TYPE,
                PowerHandlerPacket.STREAM_CODEC,
                (payload, context) -> PowerHandlerPacket.handle(payload, context)
        );

        // The three animation payloads (play, stop, set speed) are all client-bound, so clients
        // only carry out animation commands decoded here.
        registrar.playToClient(
                PlayAnimationPacket.TYPE,
                PlayAnimationPacket.STREAM_CODEC,
                (payload, context) -> PlayAnimationPacket.handle(payload, context)
        );

        registrar.playToClient(
                StopAnimationPacket.TYPE,
                StopAnimationPacket.STREAM_CODEC,
                (payload, context) -> StopAnimationPacket.handle(payload, context)
        );

        registrar.playToClient(
                SetSpeedAnimationPacket.TYPE,
                SetSpeedAnimationPacket.STREAM_CODEC,
                (payload, context) -> SetSpeedAnimationPacket.handle(payload, context)
        );

        // Web reel input goes client to server, while the web release boost below goes the other
        // way, to the client.
        registrar.playToServer(
                WebReelPacket.TYPE,
                WebReelPacket.STREAM_CODEC,
                (payload, context) -> WebReelPacket.handle(payload, context)
        );

        // The three animation request payloads are the server-bound counterparts to the
        // client-bound animation payloads above, written one per line.
        registrar.playToServer(ClientRequestAnimationPacket.TYPE, ClientRequestAnimationPacket.STREAM_CODEC, (payload, context) -> ClientRequestAnimationPacket.handle(payload, context));
        registrar.playToServer(ClientRequestStopAnimation.TYPE, ClientRequestStopAnimation.STREAM_CODEC, (payload, context) -> ClientRequestStopAnimation.handle(payload, context));
        registrar.playToServer(ClientRequestSetAnimationSpeedPacket.TYPE, ClientRequestSetAnimationSpeedPacket.STREAM_CODEC, (payload, context) -> ClientRequestSetAnimationSpeedPacket.handle(payload, context));

        registrar.playToServer(
                ClientRequestSwapPowerPacket.TYPE,
                ClientRequestSwapPowerPacket.STREAM_CODEC,
                (payload, context) -> ClientRequestSwapPowerPacket.handle(payload, context)
        );

        registrar.playToClient(
                WebReleaseBoostPacket.TYPE,
                WebReleaseBoostPacket.STREAM_CODEC,
                (payload, context) -> WebReleaseBoostPacket.handle(payload, context)
        );

        registrar.playToServer(
                ClientKeyPressPacket.TYPE,
                ClientKeyPressPacket.STREAM_CODEC,
                (payload, context) -> ClientKeyPressPacket.handle(payload, context)
        );

        // Player data state is server-bound, unlike PlayerDataSyncPacket, which is client-bound,
        // so player data payloads exist in both directions under separate types.
        registrar.playToServer(
                PlayerDataStatePacket.TYPE,
                PlayerDataStatePacket.STREAM_CODEC,
                (payload, context) -> PlayerDataStatePacket.handle(payload, context)
        );

        registrar.playToServer(
                ClientRequestCraftPacket.TYPE,
                ClientRequestCraftPacket.STREAM_CODEC,
                (payload, context) -> ClientRequestCraftPacket.handle(payload, context)
        );

        // PowerSwapPacket and ClientRequestSwapPowerPacket are both registered as server-bound,
        // each with its own type and codec.
        registrar.playToServer(
                PowerSwapPacket.TYPE,
                PowerSwapPacket.STREAM_CODEC,
                (payload, context) -> PowerSwapPacket.handle(payload, context)
        );
    }
}
