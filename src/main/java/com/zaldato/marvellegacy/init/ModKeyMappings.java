/*
 * Defines five rebindable ability keys and turns their presses and releases into
 * PowerHandlerPacket messages for the server. ClientModEvents registers the mappings with the
 * game. KeyHandler receives every raw key event, matches it against the current bindings, and
 * sends the name of the power held in the matching slot together with that slot's index. Slot n is
 * paired with the (n+1)th ability key both in those packets and in isAnyKeyDown, which reports
 * whether any slot holding one of the given powers has its key held.
 */
package com.zaldato.marvellegacy.init;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.network.packet.PowerHandlerPacket;
import com.zaldato.marvellegacy.power.Power;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public class ModKeyMappings {
    /**
     * Translation key of the category these bindings are grouped under in the controls screen.
     */
    static final String CATEGORY = "key.categories.marvellegacy";
    /**
     * Defaults R, G, X, C and V belong to ability slots 0 to 4. Players can rebind them, so the
     * handling code compares through matches and isDown rather than with these key codes.
     */
    public static final KeyMapping ABILITY_1_KEY = new KeyMapping("key.marvellegacy.ability_1_key", GLFW.GLFW_KEY_R, CATEGORY);
    public static final KeyMapping ABILITY_2_KEY = new KeyMapping("key.marvellegacy.ability_2_key", GLFW.GLFW_KEY_G, CATEGORY);
    public static final KeyMapping ABILITY_3_KEY = new KeyMapping("key.marvellegacy.ability_3_key", GLFW.GLFW_KEY_X, CATEGORY);
    public static final KeyMapping ABILITY_4_KEY = new KeyMapping("key.marvellegacy.ability_4_key", GLFW.GLFW_KEY_C, CATEGORY);
    public static final KeyMapping ABILITY_5_KEY = new KeyMapping("key.marvellegacy.ability_5_key", GLFW.GLFW_KEY_V, CATEGORY);

    /**
     * True while the key of any slot holding one of these powers is down, so a wheel that several
     * slots open is kept open while any of their keys is held.
     */
    public static boolean isAnyKeyDown(PlayerData data, List<String> powers) {
        // Array order fixes the slot index, so the keys must stay in the same order as the slots
        // of PlayerData.
        KeyMapping[] keys = {ABILITY_1_KEY, ABILITY_2_KEY, ABILITY_3_KEY, ABILITY_4_KEY, ABILITY_5_KEY};
        for (int slot = 0; slot < keys.length; slot++) {
            Power power = data.getActivePower(slot);
            // Example: powers holds "a" and "b", slot 2 holds "b", and the key bound to ability 3
            // is held, so the loop returns true at slot 2. Slots whose power is null are skipped.
            if (power != null && powers.contains(power.getName()) && keys[slot].isDown()) return true;
        }
        return false;
    }


    @EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
    public static class ClientModEvents {
        /**
         * Registering the mappings shows them in the controls screen and saves players' rebindings
         * with the game options.
         */
        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(ABILITY_1_KEY);
            event.register(ABILITY_2_KEY);
            event.register(ABILITY_3_KEY);
            event.register(ABILITY_4_KEY);
            event.register(ABILITY_5_KEY);
        }
    }

    @EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
    public static class KeyHandler {
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            // No local player exists on the title screen or while a world loads, so key events
            // there are ignored.
            Player player = Minecraft.getInstance().player;
            if (player == null) {
                return;
            }

            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
            // Presses only count when no screen is open, so typing these letters in chat or an
            // inventory does not fire a power.
            boolean emptyScreen = Minecraft.getInstance().screen == null;

            // Only PRESS and RELEASE are handled. GLFW_REPEAT events from a held key are dropped,
            // so holding a key sends one press and, later, one release.
            if (event.getAction() == GLFW.GLFW_PRESS && emptyScreen) {
                // matches checks the event's key and scan code against the current binding. The
                // else-if chain sends at most one packet per event, so if two slots share a key,
                // only the lower slot fires.
                if (ModKeyMappings.ABILITY_1_KEY.matches(event.getKey(), event.getScanCode())) {
                    // The packet carries the action, the name of the power now in slot 0, and the
                    // slot index. The name is read when the event happens, so changing a slot's
                    // power between press and release sends two different names.
                    PacketDistributor.sendToServer(new PowerHandlerPacket("press", playerData.getActivePower(0).getName(), 0));
                } else if (ModKeyMappings.ABILITY_2_KEY.matches(event.getKey(), event.getScanCode())) {
                    PacketDistributor.sendToServer(new PowerHandlerPacket("press", playerData.getActivePower(1).getName(), 1));
                } else if (ModKeyMappings.ABILITY_3_KEY.matches(event.getKey(), event.getScanCode())) {
                    PacketDistributor.sendToServer(new PowerHandlerPacket("press", playerData.getActivePower(2).getName(), 2));
                } else if (ModKeyMappings.ABILITY_4_KEY.matches(event.getKey(), event.getScanCode())) {
                    PacketDistributor.sendToServer(new PowerHandlerPacket("press", playerData.getActivePower(3).getName(), 3));
                } else if (ModKeyMappings.ABILITY_5_KEY.matches(event.getKey(), event.getScanCode())) {
                    PacketDistributor.sendToServer(new PowerHandlerPacket("press", playerData.getActivePower(4).getName(), 4));
                }
            } else if (event.getAction() == GLFW.GLFW_RELEASE) {
                if (ModKeyMappings.ABILITY_1_KEY.matches(event.getKey(), event.getScanCode())) {
                    PacketDistributor.sendToServer(new PowerHandlerPacket("release", playerData.getActivePower(0).getName(), 0));
                } else if (ModKeyMappings.ABILITY_2_KEY.matches(event.getKey(), event.getScanCode())) {
                    PacketDistributor.sendToServer(new PowerHandlerPacket("release", playerData.getActivePower(1).getName(), 1));
                } else if (ModKeyMappings.ABILITY_3_KEY.matches(event.getKey(), event.getScanCode())) {
                    PacketDistributor.sendToServer(new PowerHandlerPacket("release", playerData.getActivePower(2).getName(), 2));
                } else if (ModKeyMappings.ABILITY_4_KEY.matches(event.getKey(), event.getScanCode())) {
                    PacketDistributor.sendToServer(new PowerHandlerPacket("release", playerData.getActivePower(3).getName(), 3));
                } else if (ModKeyMappings.ABILITY_5_KEY.matches(event.getKey(), event.getScanCode())) {
                    PacketDistributor.sendToServer(new PowerHandlerPacket("release", playerData.getActivePower(4).getName(), 4));
                }
            }
        }

    }
}
