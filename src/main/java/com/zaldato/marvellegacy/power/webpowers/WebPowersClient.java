/*
 * Drives a crouch-held selection wheel for the three web powers and lets the player reel while
 * hanging from a web. Each client tick checks the five ability keys against the powers in their
 * slots. When a web power's key is held while crouching, the wheel opens. Whether the wheel is
 * open is stored as a named state in the player's attached data, so the overlay is only told to
 * open or close when that state changes. Picking a slice sends a swap request to the server.
 */
package com.zaldato.marvellegacy.power.webpowers;

import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelOverlayHandler;
import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelSlice;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.ModKeyMappings;
import com.zaldato.marvellegacy.network.packet.PowerSwapPacket;
import com.zaldato.marvellegacy.network.packet.WebReelPacket;
import com.zaldato.marvellegacy.power.Power;
import com.zaldato.marvellegacy.power.spiderattacks.SpiderAttacks;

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
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class WebPowersClient {

    private static final String STATE_KEY = "WheelOpen_WebTypes";

    /**
     * These power names serve two purposes: the held-key check uses them to decide when to close
     * the wheel, and they are sent with every swap request.
     */
    private static List<String> powers = new ArrayList<>(List.of("web_shot", "web_impact", "web_net"));

    @SubscribeEvent
    public static void webHangReel(InputEvent.MouseScrollingEvent event) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;

        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // Scrolls are taken over only while hanging and crouched. Otherwise they pass through to
        // normal handling.
        if (playerData.hasState("WebHang")) {
            if (player.isCrouching()) {
                // The scroll is cancelled even when its delta is zero, so a crouched hang never
                // changes the hotbar.
                event.setCanceled(true);

                double scrollDelta = event.getScrollDeltaY();
                if (scrollDelta != 0) {
                    event.setCanceled(true);
                    // Scrolling up gives a positive delta, so +1.0 sends true and -1.0 sends
                    // false.
                    PacketDistributor.sendToServer(new WebReelPacket(scrollDelta > 0));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        KeyMapping[] keys = {
                ModKeyMappings.ABILITY_1_KEY,
                ModKeyMappings.ABILITY_2_KEY,
                ModKeyMappings.ABILITY_3_KEY,
                ModKeyMappings.ABILITY_4_KEY,
                ModKeyMappings.ABILITY_5_KEY
        };

        for (int i = 0; i < keys.length; i++) {
            // The array index is the slot number, so the first ability key checks slot 0.
            checkAbilityKey(player, playerData, keys[i], i);
        }
    }

    private static void checkAbilityKey(Player player, PlayerData data, KeyMapping key, int slot) {
        Power power = data.getActivePower(slot);

        if (power != null) {
            if (power.getName().equals("web_shot") || power.getName().equals("web_impact") || power.getName().equals("web_net")) {
                // It closes once crouch or the keys of all its slots are up.
                if (key.isDown() && player.isCrouching()) {
                    open(player, true);
                } else if (!player.isCrouching() || !ModKeyMappings.isAnyKeyDown(data, powers)) {
                    open(player, false);
                }
            }
        }
    }

    public static void open(Player player, boolean pressed) {
        if (!player.level().isClientSide()) return;

        Minecraft mc = Minecraft.getInstance();
        boolean blockedByScreen = mc.screen != null;
        // With any screen showing, the wheel is forced closed even while the key is held.
        boolean shouldBeOpen = !blockedByScreen && pressed;
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // Checking the stored state first means a held key opens the wheel once, not on every
        // tick.
        if (shouldBeOpen && !playerData.hasState(STATE_KEY)) {
            WheelOverlayHandler.openWheel(SpiderAttacks.class, buildSlices(player, playerData), true);
            playerData.addState(STATE_KEY);
        } else if (!shouldBeOpen && playerData.hasState(STATE_KEY)) {
            WheelOverlayHandler.openWheel(SpiderAttacks.class, buildSlices(player, playerData), false);
            playerData.removeState(STATE_KEY);
        }

        if (player instanceof ServerPlayer serverPlayer) {
            PlayerData.sync(serverPlayer);
        }
    }

    /**
     * The slices are rebuilt on each call. Each slice's action captures the given player and
     * passes one fixed power name to select.
     */
    private static List<WheelSlice> buildSlices(Player player, PlayerData data) {
        return List.of(
                new WheelSlice(
                        ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png"),
                        new ItemStack(Items.COBWEB),
                        true,
                        Component.literal("Web Shot"),
                        () -> select(player, "web_shot")
                ),

                new WheelSlice(
                        ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png"),
                        new ItemStack(Items.COBWEB),
                        true,
                        Component.literal("Impact Web"),
                        () -> select(player, "web_impact")
                ),

                new WheelSlice(
                        ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png"),
                        new ItemStack(Items.COBWEB),
                        true,
                        Component.literal("Web Net"),
                        () -> select(player, "web_net")
                )
        );
    }

    private static void select(Player player, String type) {
        if (!player.level().isClientSide()) return;

        // The client only reports the chosen name with the swap action and the full web list.
        // Performing the swap is left to the server's handler.
        PacketDistributor.sendToServer(new PowerSwapPacket(type, "swap", powers));
    }

    @SubscribeEvent
    public static void wheelTick(PlayerTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        Player player = event.getEntity();
        // This event can fire for other players in the client world too, so only the local player
        // is handled.
        if (player != mc.player) return;

        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // This closes the wheel when crouching stops, even if no web power sits in any slot
        // anymore. In that case checkAbilityKey would never call open to close it.
        if (!player.isCrouching() && playerData.hasState(STATE_KEY)) {
            WheelOverlayHandler.openWheel(SpiderAttacks.class, buildSlices(player, playerData), false);
            playerData.removeState(STATE_KEY);
        }
    }
}
