// Stand-in for NeoForge's PacketDistributor: codes each payload through its registered STREAM_CODEC and queues the copy on the receiving side's inbox.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** The server-side player of the one client (single player); set by the game when the player joins. */
    private static ServerPlayer connected;
    private static final List<Runnable> CLIENT_INBOX = new ArrayList<>();
    private static final List<Runnable> SERVER_INBOX = new ArrayList<>();
    /** Every payload handled since the player joined (either side), in order: the copies the handlers got. */
    public static final List<CustomPacketPayload> HANDLED = new ArrayList<>();

    /** Host-internal: the client is now connected as this server player (null when it leaves). */
    public static void connect(ServerPlayer player) {
        connected = player;
        CLIENT_INBOX.clear();
        SERVER_INBOX.clear();
        HANDLED.clear();
    }

    /** Host-internal: true while the server ticks or handles a payload, where the game runs the server's thread. */
    public static boolean onServerThread;

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (onServerThread) throw new IllegalStateException("sendToServer called on the server's thread");
        for (CustomPacketPayload p : all(payload, payloads)) SERVER_INBOX.add(copy(p, false));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toClientIf(player == connected, payload, payloads);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // The one client tracks every entity of the level, its own player included.
        toClientIf(connected != null, payload, payloads);
    }

    /** Host-internal: the game runs this at the start of each client tick. */
    public static void handleClientInbox() {
        drain(CLIENT_INBOX);
    }

    /** Host-internal: the game runs this at the start of each server tick. */
    public static void handleServerInbox() {
        drain(SERVER_INBOX);
    }

    private static void toClientIf(boolean delivered, CustomPacketPayload payload, CustomPacketPayload[] payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) {
            Runnable handling = copy(p, true);
            if (delivered) CLIENT_INBOX.add(handling);
        }
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload payload, CustomPacketPayload[] payloads) {
        List<CustomPacketPayload> list = new ArrayList<>(List.of(payloads));
        list.addFirst(payload);
        return list;
    }

    private static void drain(List<Runnable> inbox) {
        List<Runnable> due = new ArrayList<>(inbox);
        inbox.clear();
        due.forEach(Runnable::run);
    }

    /** Encodes the payload to bytes and decodes a fresh copy; the result runs its handler on the receiving side. */
    private static Runnable copy(CustomPacketPayload payload, boolean toClient) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        if (registration.toClient() != toClient)
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent to the " + (toClient ? "client" : "server"));
        return handling(registration, payload, toClient);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> Runnable handling(PayloadRegistrar.Registration<T> registration, CustomPacketPayload payload, boolean toClient) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        registration.codec().encode(buf, (T) payload);
        T received = registration.codec().decode(buf);
        return () -> {
            Player player = toClient ? Minecraft.getInstance().player : connected;
            HANDLED.add(received);
            registration.handler().handle(received, () -> player);
        };
    }
}
