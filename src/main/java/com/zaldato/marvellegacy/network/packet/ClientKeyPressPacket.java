/*
 * Carries a key press or release from client to server, where the key string is recorded as a
 * named state in the sending player's PlayerData attachment. The codec writes the entity id, the
 * pressed flag and the key in that order, and decode reads them back in the same order. handle
 * queues the change onto the main thread and syncs only when the state set actually changes. The
 * entity id travels on the wire, but handle acts on the sender taken from the context.
 */
package com.zaldato.marvellegacy.network.packet;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ClientKeyPressPacket(int entityId, boolean pressed, String key) implements CustomPacketPayload {

    public static final Type<ClientKeyPressPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "client_key_press"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ClientKeyPressPacket> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> encode(buf, msg),
            buf -> decode(buf)
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(RegistryFriendlyByteBuf buf, ClientKeyPressPacket msg) {
        buf.writeInt(msg.entityId);
        buf.writeBoolean(msg.pressed);
        buf.writeUtf(msg.key);
    }

    private static ClientKeyPressPacket decode(RegistryFriendlyByteBuf buf) {
        int entityId = buf.readInt();
        boolean pressed = buf.readBoolean();
        String key = buf.readUtf();
        return new ClientKeyPressPacket(entityId, pressed, key);
    }

    public static void handle(final ClientKeyPressPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

            // A press adds the key only when it is absent and a release removes it only when it is
            // present, so a repeated press or the release of an unheld key sends no sync.
            if (msg.pressed) {
                if (!playerData.hasState(msg.key)) {
                    playerData.addState(msg.key);
                    // The cast relies on this handler running on the server, where the context
                    // player is a ServerPlayer.
                    PlayerData.sync((ServerPlayer) player);
                }
            } else {
                if (playerData.hasState(msg.key)) {
                    playerData.removeState(msg.key);
                    PlayerData.sync((ServerPlayer) player);
                }
            }
        });
    }
}
