/*
 * Client-side control of a radial wheel for picking one of three attacks, driven by crouching and
 * the ability keys. Each client tick checks five ability slots; for a slot whose active power is
 * one of the three attacks, holding its key while crouching opens the wheel, and dropping crouch
 * or releasing every attack key closes it. Whether the wheel is open is stored as a named state in
 * PlayerData, so the overlay is only opened or closed on a change. Picking a slice sends a swap
 * request to the server. A separate per-player tick also closes the wheel whenever crouching
 * stops.
 */
package com.zaldato.marvellegacy.power.wolverineattacks;

import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelOverlayHandler;
import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelSlice;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.ModKeyMappings;
import com.zaldato.marvellegacy.network.packet.PowerSwapPacket;
import com.zaldato.marvellegacy.power.Power;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "marvellegacy", value = net.neoforged.api.distmarker.Dist.CLIENT)
public class WolverineAttacksClient {


    /**
     * State name that marks the wheel as open; open and wheelTick check it so the overlay is
     * opened or closed once per change rather than every tick.
     */
    private static final String STATE_KEY = "WheelOpen_WolverineAttacks";

    /**
     * The three attack names; they must match the names checked in checkAbilityKey and the ones
     * passed to select, and the list is also sent with each swap packet.
     */
    private static List<String> powers = new ArrayList<>(List.of(
            "berserker_barrage",
            "drill_claw",
            "tornado_claw"
    ));


    // Catch the wheel keybinds. If pressed, open the wheel.
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        // No local player exists outside a world, so there is nothing to check.
        if (player == null) return;

        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // Slots are checked in order within one tick; because open acts only on a change, repeated
        // calls asking for the same state do nothing.
        checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_1_KEY, 0);
        checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_2_KEY, 1);
        checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_3_KEY, 2);
        checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_4_KEY, 3);
        checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_5_KEY, 4);
    }

    private static void checkAbilityKey(Player player, PlayerData data, KeyMapping key, int slot) {
        Power power = data.getActivePower(slot);
        if (power == null) return;
        // Slots holding any other power, or none, leave the wheel alone.
        if (!(power.getName().equals("berserker_barrage") || power.getName().equals("drill_claw") || power.getName().equals("tornado_claw"))) return;

        // The wheel is wanted only while the key is held and the player is crouching. It closes
        // once crouch or the keys of all its slots are up.
        if (key.isDown() && player.isCrouching()) {
            open(player, true);
        } else if (!player.isCrouching() || !ModKeyMappings.isAnyKeyDown(data, powers)) {
            // Reached when this key is up or the player stands; while still crouching with another
            // attack key held, the wheel stays open.
            open(player, false);
        }
    }

    /**
     * The pressed argument is the requested state; open is called each tick, but the overlay
     * changes only when that state differs from the stored flag.
     */
    public static void open(Player player, boolean pressed) {
        if (!player.level().isClientSide()) return;
        Minecraft mc = Minecraft.getInstance();
        // Any open GUI screen forces the wheel shut, closing it if it was open.
        boolean blockedByScreen = mc.screen != null;
        boolean shouldBeOpen = !blockedByScreen && pressed;
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (shouldBeOpen && !playerData.hasState(STATE_KEY)) {
            // Slices are rebuilt on each change; the final argument true opens the overlay and
            // false closes it.
            WheelOverlayHandler.openWheel(WolverineAttacks.class, buildSlices(player, playerData), true);
            playerData.addState(STATE_KEY);
        } else if (!shouldBeOpen && playerData.hasState(STATE_KEY)) {
            WheelOverlayHandler.openWheel(WolverineAttacks.class, buildSlices(player, playerData), false);
            playerData.removeState(STATE_KEY);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            PlayerData.sync(serverPlayer);
        }
    }

    // Builds one wheel slice per attack
    private static List<WheelSlice> buildSlices(Player player, PlayerData data) {
        // All three slices share this texture path under the minecraft namespace and an iron sword
        // icon; only label and action differ.
        String texture = "textures/item/barrier.png";
        return List.of(
                new WheelSlice(
                        ResourceLocation.fromNamespaceAndPath("minecraft", texture),
                        new ItemStack(Items.IRON_SWORD),
                        true,
                        Component.literal("Berserker Barrage"),
                        () -> select(player, "berserker_barrage")
                ),
                new WheelSlice(
                        ResourceLocation.fromNamespaceAndPath("minecraft", texture),
                        new ItemStack(Items.IRON_SWORD),
                        true,
                        Component.literal("Drill Claw"),
                        () -> select(player, "drill_claw")
                ),
                new WheelSlice(
                        ResourceLocation.fromNamespaceAndPath("minecraft", texture),
                        new ItemStack(Items.IRON_SWORD),
                        true,
                        Component.literal("Tornado Claw"),
                        () -> select(player, "tornado_claw")
                )

        );
    }

    /**
     * Runs on the client only; the server is told the chosen attack, the action "swap" and the
     * full attack list.
     */
    private static void select(Player player, String type) {
        if (!player.level().isClientSide()) return;
        PacketDistributor.sendToServer(
                new PowerSwapPacket(
                        type,
                        "swap",
                        powers
                )
        );
    }

    /**
     * Needed because checkAbilityKey returns early when no slot holds an attack, so without this
     * the wheel could stay open after crouching ends.
     */
    @SubscribeEvent
    public static void wheelTick(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        if (!player.level().isClientSide()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // The event fires for every player ticking on the client; only the local player owns the
        // wheel.
        if (player != mc.player) return;
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (!player.isCrouching() && playerData.hasState(STATE_KEY)) {
            WheelOverlayHandler.openWheel(WolverineAttacks.class, buildSlices(player, playerData), false);
            playerData.removeState(STATE_KEY);
        }
    }
}
