/*
 * Carries a request to add or remove one named state on a player's data attachment. The record
 * travels as entity id, message type and state string, in that order, through the stream codec. On
 * receipt, handle queues its work, then changes the receiving context's player and pushes a full
 * resync through PlayerData.sync only when the state set really changed. Entity id is carried on
 * the wire but handle acts on the context's player instead.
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

public record PlayerDataStatePacket(int entityId, String msgType, String state) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PlayerDataStatePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "player_data_state"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerDataStatePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, msg) -> encode(buf, msg),
                    buf -> decode(buf)
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Field order here must match decode exactly, since the buffer has no field tags.
     */
    private static void encode(RegistryFriendlyByteBuf buf, PlayerDataStatePacket msg) {
        buf.writeInt(msg.entityId);
        buf.writeUtf(msg.msgType);
        buf.writeUtf(msg.state);
    }

    private static PlayerDataStatePacket decode(RegistryFriendlyByteBuf buf) {
        int entityId = buf.readInt();
        String msgType = buf.readUtf();
        String state = buf.readUtf();

        return new PlayerDataStatePacket(entityId, msgType, state);
    }

    public static void handle(PlayerDataStatePacket msg, IPayloadContext context) {
        // Queued so the attachment is read and changed on the game thread rather than the network
        // thread.
        context.enqueueWork(() -> {
            Player player = context.player();
            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

            // Only "add" is matched; every other message type, including typos, takes the remove
            // branch.
            if(msg.msgType.equals("add")) {
                // The hasState guard makes a repeated add a no-op that sends no sync.
                if(!playerData.hasState(msg.state)) {
                    playerData.addState(msg.state);
                    // The cast assumes this runs on the server side, where the context player is a
                    // ServerPlayer.
                    PlayerData.sync((ServerPlayer) player);
                }
            } else {
                // Removing a state that is absent likewise sends nothing.
                if(playerData.hasState(msg.state)) {
                    playerData.removeState(msg.state);
                    PlayerData.sync((ServerPlayer) player);
                }
            }
        });
    }
}
