/*
 * Turns a key input sent by a client into a server-side power action. The record carries an input
 * type, an ability name and a slot, encoded in that order. On receipt, handle accepts only a
 * ServerPlayer and, for "press" inputs, dispatches by ability name to the web, spider, or
 * Wolverine power handlers, passing the slot through. Several abilities are skipped while the
 * player is crouching, and ability names that match no case are ignored.
 */
package com.zaldato.marvellegacy.network.packet;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.power.WolverinePowers;
import com.zaldato.marvellegacy.power.spiderattacks.SpiderAttacks;
import com.zaldato.marvellegacy.power.webpowers.WebPowers;
import com.zaldato.marvellegacy.power.wolverineattacks.WolverineAttacks;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PowerHandlerPacket(String inputType, String ability, int slot) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PowerHandlerPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "power_handler"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PowerHandlerPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, msg) -> encode(buf, msg),
                    buf -> decode(buf)
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Field order must match decode; the slot is a fixed 4-byte int, not a VarInt.
     */
    private static void encode(RegistryFriendlyByteBuf buf, PowerHandlerPacket msg) {
        buf.writeUtf(msg.inputType);
        buf.writeUtf(msg.ability);
        buf.writeInt(msg.slot);
    }

    private static PowerHandlerPacket decode(RegistryFriendlyByteBuf buf) {
        String inputType = buf.readUtf();
        String ability = buf.readUtf();
        int slot = buf.readInt();

        return new PowerHandlerPacket(inputType, ability, slot);
    }

    public static void handle(PowerHandlerPacket msg, IPayloadContext context) {
        Player player = context.player();
        // Stops if the context player is not a ServerPlayer, so the power handlers below always
        // get one.
        if(!(player instanceof ServerPlayer serverPlayer)) return;
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        if(msg.inputType.equals("press")) {
            // The ability string is matched exactly; a name with different case or spelling falls
            // to the empty default.
            switch (msg.ability) {
                // Web swing and web zip fire whether or not the player is crouching, unlike the
                // other web moves.
                case "web_swing" -> {
                    WebPowers.determineWebType(serverPlayer, "web_swing", msg.slot);
                }
                case "web_zip" -> {
                    WebPowers.determineWebType(serverPlayer,"web_zip", msg.slot);
                }
                case "web_shot" -> {
                    // A crouching player's press of this ability is silently dropped here.
                    if(!player.isCrouching()) {
                        WebPowers.determineWebType(serverPlayer, "web_shot", msg.slot);
                    }
                }
                case "web_impact" -> {
                    if(!player.isCrouching()) {
                        WebPowers.determineWebType(serverPlayer,"web_impact", msg.slot);
                    }
                }
                case "web_net" -> {
                    if (!player.isCrouching()) {
                        WebPowers.determineWebType(serverPlayer, "web_net", msg.slot);
                    }
                }
                case "spider_sting" -> {
                    if(!player.isCrouching()) {
                        SpiderAttacks.determineSpiderAttacks(serverPlayer,"spider_sting", msg.slot);
                    }
                }
                case "kick" -> {
                    if(!player.isCrouching()) {
                        SpiderAttacks.determineSpiderAttacks(serverPlayer,"kick",msg.slot);
                    }
                }
                // The claw toggle, scent tracking and pounce have no crouch check, so they work
                // while crouching.
                case "activate_claws" -> {
                    WolverinePowers.activateClaws(serverPlayer, msg.slot);
                }

                case "scent_tracking" -> {
                    WolverinePowers.scentTracking(serverPlayer, msg.slot);
                }

                case "pounce" -> {
                    WolverineAttacks.determineWolverineAttacks(serverPlayer,"pounce",msg.slot);
                }

                // Berserker barrage, drill claw and tornado claw all share the crouch check used
                // by the spider and web attacks.
                case "berserker_barrage" -> {
                    if(!player.isCrouching()) {
                        WolverineAttacks.determineWolverineAttacks(serverPlayer,"berserker_barrage",msg.slot);
                    }
                }
                case "drill_claw" -> {
                    if(!player.isCrouching()) {
                        WolverineAttacks.determineWolverineAttacks(serverPlayer,"drill_claw",msg.slot);
                    }
                }
                case "tornado_claw" -> {
                    if(!player.isCrouching()) {
                        WolverineAttacks.determineWolverineAttacks(serverPlayer,"tornado_claw",msg.slot);
                    }
                }
                default -> {
                }
            }
        } else if (msg.inputType.equals("release")) {
        }
    }
}
