/*
 * Drives the skill-select screen the way a player would, through rendered draws and mouse events,
 * and checks which powers the server ends up holding in the active slots. Each helper renders a
 * frame, picks draw records by kind, texture or scissor, and clicks the centre of one. The tests
 * open the inventory with E, click the skill button sprite, click a slot on the left, then click a
 * name in the list on the right. Slot names are read from the server player's data, so each
 * assertion runs only after the click's two ticks have passed.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.zaldato.marvellegacy.client.gui.screen.SkillSelectScreen;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.network.packet.ClientRequestSwapPowerPacket;
import com.zaldato.marvellegacy.power.Power;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;
import top.theillusivec4.curios.api.CuriosApi;

class SkillSelectScreenTest {
    /**
     * Renders one frame first so lastFrame holds the current screen's draws, then keeps those
     * matching the filter, in draw order.
     */
    static List<GuiGraphics.Draw> frame(Game game, Predicate<GuiGraphics.Draw> which) {
        game.render(0);
        return game.minecraft.gui.lastFrame.draws.stream().filter(which).toList();
    }

    /** Clicks the middle of what was drawn, then lets two ticks pass. */
    static void click(Game game, GuiGraphics.Draw d) {
        // Moves the cursor to the draw's centre; a draw at x 10 with width 20 is hit at x 20.
        game.minecraft.mouseHandler.onMove(0, d.x() + d.width() / 2.0, d.y() + d.height() / 2.0);
        game.minecraft.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        game.minecraft.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
        // Two ticks pass before callers read slot contents, so the server has handled the click's
        // request by then.
        game.tick(2);
    }

    /** The slot buttons on the left, top to bottom. */
    static void clickSlot(Game game, int slot) {
        // Indexes the skill-button blits in draw order; an index past the drawn slots throws.
        click(game, frame(game, d -> d.kind().equals("blit") && d.what().toString().contains("/skill_button")).get(slot));
    }

    /** The powers listed on the right (drawn inside the list's scissor). */
    static List<GuiGraphics.Draw> entries(Game game) {
        return frame(game, d -> d.kind().equals("string") && d.scissor() != null);
    }

    static void choose(Game game, String name) {
        // Throws when no listed entry has exactly this text, so a misspelt or filtered-out power
        // fails the test here.
        click(game, entries(game).stream().filter(d -> d.what().equals(name)).findFirst().orElseThrow());
    }

    static List<String> slots(Game game) {
        // Reads the server player's slots, not the client's.
        return PlayerDataTest.names(PlayerDataTest.data(game.serverPlayer).getActivePowers());
    }

    @Test
    void theInventoryButtonOpensTheScreenThatPutsAnAvailablePowerInASlot() {
        Game game = Play.start();
        // One available power the game does not know.
        PlayerDataTest.data(game.serverPlayer).addAvailablePowers(new Power("laser_eyes", "Laser Eyes", 1, 0, false, false));
        // Equips the web shooters through the Curios inventory; after two ticks, slots 1 and 2
        // hold the web powers checked below.
        CuriosApi.getCuriosInventory(game.serverPlayer).get().equip(new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        game.tick(2);

        Play.tap(game, GLFW.GLFW_KEY_E);
        // getFirst throws if the inventory frame shows no skill button sprite.
        click(game, frame(game, d -> d.kind().equals("sprite") && d.what().toString().equals("marvellegacy:overlay/skill_button")).getFirst());
        assertInstanceOf(SkillSelectScreen.class, game.minecraft.screen);

        // Slot 0 offers its own power and the available ones not in other slots.
        clickSlot(game, 0);
        // The order is asserted: None first, then the available powers that are not already in
        // slots 1 to 4.
        assertEquals(List.of("None", "Laser Eyes", "Web Swing"), entries(game).stream().map(GuiGraphics.Draw::what).toList());
        choose(game, "None");
        assertEquals(List.of("none", "web_shot", "web_zip", "none", "none"), slots(game));

        clickSlot(game, 3);
        // Cleared so that the first handled packet is the one this choice sends.
        PacketDistributor.HANDLED.clear();
        choose(game, "Web Swing");
        assertEquals(new ClientRequestSwapPowerPacket("web_swing", 3), PacketDistributor.HANDLED.getFirst());
        assertEquals(List.of("none", "web_shot", "web_zip", "web_swing", "none"), slots(game));
        // The client player's data shows the swap as well, not just the server's.
        assertEquals("web_swing", PlayerDataTest.data(game.player).getActivePower(3).getName());

        // An unknown power changes nothing.
        clickSlot(game, 4);
        // Laser Eyes is listed, but the game does not know it, so the server keeps slot 4 as it
        // was.
        choose(game, "Laser Eyes");
        assertEquals(List.of("none", "web_shot", "web_zip", "web_swing", "none"), slots(game));
    }

    @Test
    void aSyringePowerClearedToNoneCanBeChosenAgain() {
        Game game = Play.start();
        ItemStack syringe = new ItemStack(ItemRegistry.SYRINGE_WEAPON_X_LOGAN.get());
        // The client gets a copy so that each side holds its own stack.
        game.player.setItemInHand(InteractionHand.MAIN_HAND, syringe.copy());
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, syringe);
        Play.holdUse(game, 25);
        Play.tap(game, GLFW.GLFW_KEY_E);
        click(game, frame(game, d -> d.kind().equals("sprite") && d.what().toString().equals("marvellegacy:overlay/skill_button")).getFirst());
        clickSlot(game, 1);
        choose(game, "None");
        // After slot 1 is cleared, scent_tracking is in no slot, so it must be offered again as a
        // choice.
        assertEquals(List.of("activate_claws", "none", "none", "none", "none"), slots(game));
        clickSlot(game, 1);
        choose(game, "Track Scent");
        assertEquals(List.of("activate_claws", "scent_tracking", "none", "none", "none"), slots(game));
    }
}
