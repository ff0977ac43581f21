/*
 * Mirrors a player's whole power data from server to client in one payload. The record holds the
 * primary power, two positions, a rope length, power lists, string lists and a cooldown map; the
 * compact constructor copies the collections before they are stored. Encode writes each field in a
 * fixed order, with each collection prefixed by a VarInt count, and decode reads them back in that
 * same order. On the client, handle finds the player by entity id and overwrites every field of
 * that player's data attachment with the received values.
 */
package com.zaldato.marvellegacy.network.packet;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.power.Power;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PlayerDataSyncPacket(
        int entityId,
        String primaryPower,
        Vec3 anchorPos,
        Vec3 zipPos,
        double ropeLength,
        List<Power> activePowers,
        List<Power> availablePowers,
        List<String> passivePowers,
        List<String> states,
        Map<String, Double> cooldowns) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PlayerDataSyncPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "player_data_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerDataSyncPacket> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> encode(buf, msg),
            buf -> decode(buf));

    /**
     * Collections are copied so later changes to the caller's lists don't alter a packet already
     * built. List.copyOf and Map.copyOf give unmodifiable copies and reject null elements, keys or
     * values; activePowers instead gets a mutable ArrayList, which keeps null entries.
     */
    public PlayerDataSyncPacket {
        activePowers = new ArrayList<>(activePowers);
        availablePowers = List.copyOf(availablePowers);
        passivePowers = List.copyOf(passivePowers);
        states = List.copyOf(states);
        cooldowns = Map.copyOf(cooldowns);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The write order here is the wire format; decode must read the same fields in the same order.
     * For example, states ["a", "b"] are written as VarInt 2, then "a", then "b".
     */
    private static void encode(RegistryFriendlyByteBuf buf, PlayerDataSyncPacket msg) {
        buf.writeInt(msg.entityId);
        buf.writeUtf(msg.primaryPower);
        // Each Vec3 becomes three doubles, x then y then z, rebuilt by decode in that order.
        buf.writeDouble(msg.anchorPos.x);
        buf.writeDouble(msg.anchorPos.y);
        buf.writeDouble(msg.anchorPos.z);
        buf.writeDouble(msg.zipPos.x);
        buf.writeDouble(msg.zipPos.y);
        buf.writeDouble(msg.zipPos.z);
        buf.writeDouble(msg.ropeLength);
        buf.writeVarInt(msg.activePowers.size());
        // A null entry is encoded as a default Power, so the count written above still matches the
        // number of encoded entries and the reader stays aligned.
        for (Power power : msg.activePowers) {
            (power == null ? new Power() : power).encode(buf);
        }
        buf.writeVarInt(msg.availablePowers.size());
        for (Power power : msg.availablePowers) {
            (power == null ? new Power() : power).encode(buf);
        }
        buf.writeVarInt(msg.passivePowers.size());
        for (String power : msg.passivePowers) {
            buf.writeUtf(power);
        }
        buf.writeVarInt(msg.states.size());
        for (String state : msg.states) {
            buf.writeUtf(state);
        }
        buf.writeVarInt(msg.cooldowns.size());
        // Entry order follows the map's iteration, which is not fixed, but decode puts entries
        // into a HashMap, so order carries no meaning.
        for (Map.Entry<String, Double> entry : msg.cooldowns.entrySet()) {
            buf.writeUtf(entry.getKey());
            buf.writeDouble(entry.getValue());
        }
    }

    private static PlayerDataSyncPacket decode(RegistryFriendlyByteBuf buf) {
        int entityId = buf.readInt();
        String primaryPower = buf.readUtf();
        // Java evaluates constructor arguments left to right, so the three reads land in x, y, z
        // order.
        Vec3 anchorPos = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        Vec3 zipPos = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        double ropeLength = buf.readDouble();

        int activeSize = buf.readVarInt();
        // Each count read from the buffer only presizes its list; the loop then reads exactly that
        // many entries.
        List<Power> activePowers = new ArrayList<>(activeSize);
        for (int i = 0; i < activeSize; i++) {
            activePowers.add(Power.decode(buf));
        }
        int availableSize = buf.readVarInt();
        List<Power> availablePowers = new ArrayList<>(availableSize);
        for (int i = 0; i < availableSize; i++) {
            availablePowers.add(Power.decode(buf));
        }
        int passiveSize = buf.readVarInt();
        List<String> passivePowers = new ArrayList<>(passiveSize);
        for (int i = 0; i < passiveSize; i++) {
            passivePowers.add(buf.readUtf());
        }
        int stateSize = buf.readVarInt();
        List<String> states = new ArrayList<>(stateSize);
        for (int i = 0; i < stateSize; i++) {
            states.add(buf.readUtf());
        }
        int cooldownSize = buf.readVarInt();
        Map<String, Double> cooldowns = new HashMap<>(cooldownSize);
        for (int i = 0; i < cooldownSize; i++) {
            cooldowns.put(buf.readUtf(), buf.readDouble());
        }

        // Passing through the canonical constructor runs the compact constructor again, so the
        // decoded lists end up copied and unmodifiable just like the sender's.
        return new PlayerDataSyncPacket(
                entityId,
                primaryPower,
                anchorPos,
                zipPos,
                ropeLength,
                activePowers,
                availablePowers,
                passivePowers,
                states,
                cooldowns);
    }


    /**
     * Runs without enqueueWork and reads the client's current level directly.
     */
    public static void handle(PlayerDataSyncPacket msg, IPayloadContext context) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no level loaded, such as before joining a world, the packet is dropped.
        if (level == null) {
            return;
        }
        // If the entity id is unknown on this client, or is not a player, nothing is applied.
        Entity entity = level.getEntity(msg.entityId());
        if (entity instanceof Player targetPlayer) {
            PlayerData data = targetPlayer.getData(AttachmentsRegistry.PLAYER_DATA.get());
            // Each field is overwritten, not merged, so the client ends with exactly the server's
            // snapshot.
            data.setPrimaryPower(msg.primaryPower());
            data.setAnchorPos(msg.anchorPos());
            data.setZipPos(msg.zipPos());
            data.setRopeLength(msg.ropeLength());
            data.setActivePowers(msg.activePowers());
            data.setAvailablePowers(msg.availablePowers());
            data.setPassivePowers(msg.passivePowers());
            data.setStates(msg.states());
            data.setCooldowns(msg.cooldowns());
        }
    }
}
