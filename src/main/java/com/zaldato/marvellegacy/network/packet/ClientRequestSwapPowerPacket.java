/*
 * Asks the server to place a power, named by its string id, at a given index among the player's
 * active powers. The server resolves the sender's PlayerData attachment and passes both to
 * ActivePowerManager.setPower. Encode writes the string and then the int, and decode must read
 * them in that order.
 */
package com.zaldato.marvellegacy.network.packet;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.power.ActivePowerManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ClientRequestSwapPowerPacket(String powerId, int swapPowerIndex) implements CustomPacketPayload {

    public static final Type<ClientRequestSwapPowerPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "swap_power"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ClientRequestSwapPowerPacket> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> encode(buf, msg),
            buf -> decode(buf)
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(RegistryFriendlyByteBuf buf, ClientRequestSwapPowerPacket msg) {
        buf.writeUtf(msg.powerId);
        buf.writeInt(msg.swapPowerIndex);
    }

    private static ClientRequestSwapPowerPacket decode(RegistryFriendlyByteBuf buf) {
        String powerId = buf.readUtf();
        int swapPowerIndex = buf.readInt();
        return new ClientRequestSwapPowerPacket(powerId, swapPowerIndex);
    }

    public static void handle(final ClientRequestSwapPowerPacket msg, final IPayloadContext context) {
        // Unlike the other handlers here, this one calls setPower directly rather than through
        // enqueueWork. A context player that is not a ServerPlayer, including null, is silently
        // ignored.
        if (context.player() instanceof ServerPlayer serverPlayer) {
            // Get player data
            PlayerData playerData = serverPlayer.getData(AttachmentsRegistry.PLAYER_DATA.get());

            // Use the helper method from ActivePowerManager
            ActivePowerManager.setPower(serverPlayer, playerData, msg.powerId(), msg.swapPowerIndex());
        }
    }
}
