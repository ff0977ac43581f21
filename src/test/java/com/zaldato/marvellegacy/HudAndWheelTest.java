/*
 * Checks the power HUD at the bottom right and the web-type wheel that crouch and the web shot key
 * open, by rendering frames and reading the draws the GUI recorded. withShooters equips web
 * shooters through Curios, and frame keeps one kind of draw from a freshly rendered frame.
 * crosshair looks for the vanilla crosshair sprite among the sprite draws, which tells whether the
 * wheel hides it.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.zaldato.marvellegacy.init.ItemRegistry;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;
import standin.Loader;
import top.theillusivec4.curios.api.CuriosApi;

class HudAndWheelTest {
    static Game withShooters() {
        Game game = Play.start();
        CuriosApi.getCuriosInventory(game.serverPlayer).get().equip(new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        // Two ticks let the equipped shooters give their powers and reach the client before
        // anything is drawn.
        game.tick(2);
        return game;
    }

    static List<GuiGraphics.Draw> frame(Game game, String kind) {
        game.render(0);
        return game.minecraft.gui.lastFrame.draws.stream().filter(d -> d.kind().equals(kind)).toList();
    }

    static boolean crosshair(Game game) {
        return frame(game, "sprite").stream().anyMatch(d -> d.what().toString().equals("minecraft:hud/crosshair"));
    }

    @Test
    void theHudListsTheFilledSlotsWithKeyAndCooldownAtTheBottomRight() {
        Game game = withShooters();
        // Firing the web shot puts it on cooldown, so its line shows the time left.
        Play.tap(game, GLFW.GLFW_KEY_G);

        // Slot 2 lowest, slot 0 on top, 11 px apart; right edges 5 px in from the edge of the 0.95-scaled screen.
        List<GuiGraphics.Draw> lines = frame(game, "string");
        // Three filled slots give three lines; the empty slots draw nothing.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).what().toString().endsWith("Web Zip - X"));
        // The cooldown line starts with the red colour code and the seconds left in brackets.
        assertTrue(lines.get(1).what().toString().matches("\u00A7c\\([\\d.]+\\) Web Shot - G"), lines.get(1).what().toString());
        assertTrue(lines.get(2).what().toString().endsWith("Web Swing - R"));
        for (int i = 0; i < 3; i++) {
            // Line i sits at y 238 - 11i, so the first line drawn is the lowest.
            assertEquals(238 - 11 * i, lines.get(i).y());
            // The right edge lands at (int)(427 / 0.95) - 5 = 449 - 5 = 444 in the scaled
            // coordinates.
            assertEquals((int) (427 / 0.95f) - 5, lines.get(i).x() + lines.get(i).width());
            assertEquals(0.95f, lines.get(i).pose().m00());
        }

        // F1 hides the GUI and the second tap brings it back.
        Play.tap(game, GLFW.GLFW_KEY_F1);
        assertEquals(List.of(), frame(game, "string"));
        Play.tap(game, GLFW.GLFW_KEY_F1);
        Config.RENDER_POWER_HUD.set(Config.ToggleState.False);
        try {
            assertEquals(List.of(), frame(game, "string"));
        } finally {
            // Restored in finally because the config value is shared with every other test.
            Config.RENDER_POWER_HUD.set(Config.ToggleState.True);
        }
        // The config that switches it is the mod's, and the mod list can open its screen.
        assertInstanceOf(ConfigurationScreen.class, Loader.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(Loader.container, null));
    }

    @Test
    void theWheelTakesTheScrollHidesTheCrosshairAndRunsTheHoveredSliceOnClose() {
        Game game = withShooters();
        Play.press(game, GLFW.GLFW_KEY_LEFT_SHIFT);
        game.tick();
        Play.press(game, GLFW.GLFW_KEY_G); // crouch + the web shot key opens the web-type wheel
        game.tick();
        // One cobweb icon is drawn for each of the three web types.
        assertEquals(3, frame(game, "item").stream().filter(d -> ((ItemStack) d.what()).is(Items.COBWEB)).count());
        // The first upload is the ring mesh: three slices of 144 vertices each.
        assertEquals(3 * 144, BufferUploader.DRAWS.getFirst().mesh().vertices().size());
        assertFalse(crosshair(game));

        game.minecraft.mouseHandler.onScroll(0, 0, -1);
        game.minecraft.mouseHandler.onScroll(0, 0, -1);
        // Two scroll steps leave the hotbar selection at 0, because the open wheel takes the
        // scroll.
        assertEquals(0, game.player.getInventory().selected);
        assertTrue(frame(game, "string").stream().anyMatch(d -> d.what().equals("Impact Web")));
        List<BufferBuilder.Vertex> ring = BufferUploader.DRAWS.getFirst().mesh().vertices();
        // Index 144 is the first vertex of the second slice, which is drawn lighter as the hovered
        // one while the others stay dark.
        assertEquals(List.of(0x99000000, 0xCCFFFFFF, 0x99000000), List.of(ring.get(0).color, ring.get(144).color, ring.get(288).color));

        // Letting go of G closes the wheel and runs the hovered slice.
        Play.release(game, GLFW.GLFW_KEY_G);
        game.tick(2);
        assertEquals("web_impact", PlayerDataTest.data(game.serverPlayer).getActivePower(1).getName());
        // Slot 1 holds web_impact on both the server and the client.
        assertEquals("web_impact", PlayerDataTest.data(game.player).getActivePower(1).getName());
        assertTrue(crosshair(game));
        assertTrue(BufferUploader.DRAWS.isEmpty());
        game.minecraft.mouseHandler.onScroll(0, 0, -1);
        // With the wheel closed the scroll moves the hotbar again, from slot 0 to 1.
        assertEquals(1, game.player.getInventory().selected);
        Play.release(game, GLFW.GLFW_KEY_LEFT_SHIFT);
    }
}
