/*
 * Runs on the client only and drives a radial wheel for the spider abilities power. On every
 * client tick, ability keys one to five are checked against active slots 0 to 4. When a slot holds
 * the power named spider_abilities, holding its key opens the wheel and letting go closes it. A
 * state flag in the player's attached data records whether the wheel is shown, so the overlay is
 * only opened or closed when that changes. Picking a slice sends the server a toggle request for
 * one passive power.
 */
package com.zaldato.marvellegacy.power;

import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelOverlayHandler;
import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelSlice;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.ModKeyMappings;
import com.zaldato.marvellegacy.network.packet.PowerSwapPacket;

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
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class SpiderAbilities {
    /**
     * State flag kept in PlayerData while the wheel is shown. open() compares the wanted state
     * against it to find the press and release edges.
     */
    private static final String STATE_KEY = "WheelOpen_SpiderAbilities";

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        // No local player exists before a world is joined, so nothing is checked then.
        if (player == null) return;
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        // Key n drives active slot n-1, so ABILITY_1_KEY reads slot 0 and ABILITY_5_KEY reads slot
        // 4.
        checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_1_KEY, 0);
        checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_2_KEY, 1);
        checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_3_KEY, 2);
        checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_4_KEY, 3);
        checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_5_KEY, 4);
    }

    private static void checkAbilityKey(Player player, PlayerData data, KeyMapping key, int slot) {
        Power power = data.getActivePower(slot);
        // Empty slots and slots with any other power return here, so a key only drives the wheel
        // when its own slot holds spider_abilities.
        if (power == null || !power.getName().equals("spider_abilities")) return;

        // The key state is passed on every tick, not only when it changes. open() drops repeats by
        // checking the state flag.
        if (key.isDown()) {
            open(player, true);
        } else {
            open(player, false);
        }
    }

    public static void open(Player player, boolean pressed) {
        // Returns at once on the server side, where there is no client screen or overlay to
        // change.
        if (!player.level().isClientSide()) return;

        Minecraft mc = Minecraft.getInstance();
        // Any open screen, such as chat or an inventory, counts as released, so the wheel is
        // closed even while the key is held.
        boolean blockedByScreen = mc.screen != null;
        boolean shouldBeOpen = !blockedByScreen && pressed;
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // Opens only when going from closed to open. On later ticks with the key held, the flag is
        // already set and nothing happens.
        if (shouldBeOpen && !playerData.hasState(STATE_KEY)) {
            WheelOverlayHandler.openWheel(SpiderAbilities.class, buildSlices(player, playerData), true);
            playerData.addState(STATE_KEY);
        } else if (!shouldBeOpen && playerData.hasState(STATE_KEY)) {
            // Closing also builds the slice list and passes false to the overlay handler. Clearing
            // the flag lets the next press open the wheel again.
            WheelOverlayHandler.openWheel(SpiderAbilities.class, buildSlices(player, playerData), false);
            playerData.removeState(STATE_KEY);
        }

        if (player instanceof ServerPlayer serverPlayer) {
            PlayerData.sync(serverPlayer);
        }
    }

    /**
     * Each label is read from the passive powers when the list is built, so a slice reads Disable
     * X while X is enabled. The labels stay fixed until the list is rebuilt.
     */
    private static List<WheelSlice> buildSlices(Player player, PlayerData data) {
        return List.of(
            new WheelSlice(
                ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/overlay/wall_climb_power.png"),
                new ItemStack(Items.BRICKS),
                false,
                data.hasPassivePower("wall_crawling") ? Component.literal("Disable Wall Crawling") : Component.literal("Enable Wall Crawling"),
                () -> select(player, "wall_crawling")
            ),
            new WheelSlice(
                ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/overlay/super_jump_power.png"),
                new ItemStack(Items.SLIME_BLOCK),
                false,
                data.hasPassivePower("super_jump") ? Component.literal("Disable Super Jump") : Component.literal("Enable Super Jump"),
                () -> select(player, "super_jump")
            ),
            new WheelSlice(
                ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/overlay/spider_sense_power.png"),
                new ItemStack(Items.BARRIER),
                false,
                data.hasPassivePower("spider_sense") ? Component.literal("Disable Spider Sense") : Component.literal("Enable Spider Sense"),
                () -> select(player, "spider_sense")
            )
        );
    }

    /**
     * Only sends a toggle request naming the passive power. The client's own PlayerData is not
     * changed here.
     */
    private static void select(Player player, String type) {
        if (player.level().isClientSide()) {
            PacketDistributor.sendToServer(new PowerSwapPacket(type, "toggle", List.of()));
        }
    }
}
