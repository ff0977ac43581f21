// Stand-in for NeoForge's PayloadRegistrar: records each payload type's direction, codec and handler; a type registers once.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Every registered payload by type id (host-internal: PacketDistributor reads it). */
    public static final Map<ResourceLocation, Registration<?>> REGISTERED = new HashMap<>();

    /**
     * The version is only stored on each Registration, and nothing compares it between the two
     * sides, whereas NeoForge checks payload versions when a player connects.
     */
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, true, version));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, false, version));
    }

    private PayloadRegistrar add(Registration<?> registration) {
        if (REGISTERED.putIfAbsent(registration.type().id(), registration) != null)
            throw new IllegalStateException("Payload " + registration.type().id() + " is already registered");
        return this;
    }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient, String version) {
    }
}
