/*
 * Changes which powers a player has equipped and then resyncs that player's data to clients. The
 * record carries a power type, a message type and a list of power names, with the list written as
 * a VarInt count followed by strings. For "swap", handle looks up the power by type, puts it in
 * place of the first listed name that is active, removes the first listed name that is available,
 * and adds the new power to the available list. For "toggle", it flips whether the named passive
 * power is present.
 */
package com.zaldato.marvellegacy.network.packet;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.power.ActivePowerList;
import com.zaldato.marvellegacy.power.Power;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PowerSwapPacket(String powerType, String msgType, List<String> powers) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PowerSwapPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "power_swap"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PowerSwapPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, msg) -> encode(buf, msg),
                    buf -> decode(buf)
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(RegistryFriendlyByteBuf buf, PowerSwapPacket msg) {
        buf.writeUtf(msg.powerType);
        buf.writeUtf(msg.msgType);
        buf.writeVarInt(msg.powers.size());
        for (String power : msg.powers) {
            buf.writeUtf(power);
        }
    }

    private static PowerSwapPacket decode(RegistryFriendlyByteBuf buf) {
        String powerType = buf.readUtf();
        String msgType = buf.readUtf();
        int powerSize = buf.readVarInt();
        // The count read from the buffer only presizes the list; exactly that many strings are
        // read.
        List<String> powers = new ArrayList<>(powerSize);
        for (int i = 0; i < powerSize; i++) {
            powers.add(buf.readUtf());
        }

        return new PowerSwapPacket(powerType, msgType, powers);
    }

    public static void handle(PowerSwapPacket msg, IPayloadContext context) {
        Player player = context.player();
        if(!(player instanceof ServerPlayer serverPlayer)) return;
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        if(msg.msgType.equals("swap")) {
            // Unknown power types end the handler before anything changes, so no sync is sent in
            // that case.
            Power power = ActivePowerList.activePowerList.get(msg.powerType());
            if(power == null) return;
            // The looked-up power takes the player's stored cooldown for its name, so the cooldown
            // carries over into the slot it is swapped into.
            power.setCooldown(playerData.getCooldown(power.getName()));

            // Only the first listed name that is an active power is swapped out. If none of the
            // names is active, no active slot changes, though the steps below still run.
            for(String p : msg.powers()) {
                if(playerData.hasActivePower(p)) {
                    playerData.swapActivePowersName(power, p);
                    break;
                }
            }
            // This loop is separate from the one above, so the name removed from the available
            // list can differ from the one swapped out.
            for(String p : msg.powers()) {
                if(playerData.hasAvailablePower(p)) {
                    playerData.removeAvailablePowers(p);
                    break;
                }
            }

            // This add runs even when neither loop matched a name.
            playerData.addAvailablePowers(power);
        } else if(msg.msgType.equals("toggle")) {
            // A toggle on a passive power the player lacks adds it, so a repeated toggle
            // alternates between adding and removing.
            if(playerData.hasPassivePower(msg.powerType)) {
                playerData.removePassivePower(msg.powerType);
            } else {
                playerData.addPassivePower(msg.powerType);
            }
        }

        // Reached for any message type, including ones that match neither branch, so an unknown
        // type still triggers a full resync.
        PlayerData.sync(serverPlayer);
    }
}
