/*
 * A single end-to-end test drives a started game. It equips web shooters through Curios, presses
 * keys through Play, and reads back which PowerHandlerPackets the server handled. The record is
 * drained after each step, so each assertion sees only that step's packets. The test covers the
 * first key's press, release and spawned WebShot, the other four keys' slot indices and powers,
 * the blocking of a press while a screen is open, and the registration of all five mappings with
 * their names and category.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldato.marvellegacy.entity.projectile.WebShot;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.init.ModKeyMappings;
import com.zaldato.marvellegacy.network.packet.PowerHandlerPacket;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;
import top.theillusivec4.curios.api.CuriosApi;

class AbilityKeysTest {
    /** The PowerHandlerPackets the server handled since the last call. */
    static List<PowerHandlerPacket> handled() {
        // Only PowerHandlerPackets are returned, but the whole shared record is cleared, so
        // packets of every other kind are thrown away as well.
        List<PowerHandlerPacket> list = PacketDistributor.HANDLED.stream()
                .filter(p -> p instanceof PowerHandlerPacket).map(p -> (PowerHandlerPacket) p).toList();
        PacketDistributor.HANDLED.clear();
        return list;
    }

    @Test
    void eachAbilityKeySendsItsSlotsPowerAndTheServerFiresIt() {
        Game game = Play.start();
        CuriosApi.getCuriosInventory(game.serverPlayer).get().equip(new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        // This call drains any packets caused while equipping, so the first key check starts from
        // an empty record.
        game.tick(2);
        handled();

        Play.press(game, GLFW.GLFW_KEY_R);
        game.tick();
        assertEquals(List.of(new PowerHandlerPacket("press", "web_swing", 0)), handled());
        WebShot web = game.serverLevel.getEntitiesOfClass(WebShot.class, game.serverPlayer.getBoundingBox().inflate(20)).getFirst();
        assertEquals("web_swing", web.getWebType());
        Play.release(game, GLFW.GLFW_KEY_R);
        game.tick();
        assertEquals(List.of(new PowerHandlerPacket("release", "web_swing", 0)), handled());

        int[] keys = {GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_X, GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_V};
        // The slot index is i + 1 because R is slot 0. Unassigned slots still send "none".
        String[] powers = {"web_shot", "web_zip", "none", "none"};
        for (int i = 0; i < 4; i++) {
            Play.tap(game, keys[i]);
            // A single tap must deliver both its press and its release before the record is
            // drained.
            assertEquals(List.of(new PowerHandlerPacket("press", powers[i], i + 1), new PowerHandlerPacket("release", powers[i], i + 1)), handled());
        }

        // With a screen open a press sends nothing.
        Play.tap(game, GLFW.GLFW_KEY_E);
        assertNotNull(game.minecraft.screen);
        Play.press(game, GLFW.GLFW_KEY_R);
        game.tick();
        assertEquals(List.of(), handled());
        Play.release(game, GLFW.GLFW_KEY_R);

        // The five keys are in the options, named by their translation keys.
        List<KeyMapping> abilities = List.of(ModKeyMappings.ABILITY_1_KEY, ModKeyMappings.ABILITY_2_KEY,
                ModKeyMappings.ABILITY_3_KEY, ModKeyMappings.ABILITY_4_KEY, ModKeyMappings.ABILITY_5_KEY);
        assertTrue(game.minecraft.options.keyMappings.containsAll(abilities));
        for (int i = 0; i < 5; i++) {
            assertEquals("Ability " + (i + 1), Component.translatable(abilities.get(i).getName()).getString());
            assertEquals("Marvel Legacy", Component.translatable(abilities.get(i).getCategory()).getString());
        }
    }
}
