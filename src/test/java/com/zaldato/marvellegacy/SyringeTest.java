/*
 * Checks that power syringes grant a character's powers and that an empty syringe takes them back,
 * keeping server and client in step. inject puts a syringe in one hand, ticks so the client holds
 * it too, then holds use for a given number of ticks; assertPowers then compares the primary
 * power, passive list and active slot names on both players, and five attribute values on the
 * server. A 25-tick hold completes an injection, while 15 ticks changes nothing. Filled and empty
 * syringes swap into each other: injecting leaves an empty syringe, and withdrawing refills it
 * with the powers taken.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.power.ActivePowerList;
import com.zaldato.marvellegacy.power.Power;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;

class SyringeTest {
    /**
     * The order fixes how expected lists read: max health, attack damage, armor, knockback, step
     * height; the powerless values 20, 1, 0, 0, 0.6 are the vanilla player defaults.
     */
    private static final List<Holder<Attribute>> ATTRIBUTES = List.of(Attributes.MAX_HEALTH, Attributes.ATTACK_DAMAGE,
            Attributes.ARMOR, Attributes.ATTACK_KNOCKBACK, Attributes.STEP_HEIGHT);

    /** Puts the item in the server player's hand (the client sees it next tick), then uses it. */
    private static void inject(Game game, InteractionHand hand, Supplier<Item> item, int ticks) {
        // Set on the server first; the tick below lets the client see the item before use is held.
        game.serverPlayer.setItemInHand(hand, new ItemStack(item.get()));
        game.tick();
        // The hold length decides the outcome: 25 ticks completes an injection, 15 ticks does not.
        use(game, ticks);
    }

    /** Holds use for this many ticks, lets go, and ticks once more so the client gets the sync. */
    private static void use(Game game, int ticks) {
        Play.holdUse(game, ticks);
        // The extra tick after release carries the server's power sync back to the client.
        game.tick();
    }

    private static PlayerData data(Player player) {
        // Per-player data attachment that holds primary, passive and active powers and state
        // flags.
        return player.getData(AttachmentsRegistry.PLAYER_DATA);
    }

    private static List<String> actives(Player player) {
        // Empty active slots show up as "none", so a powerless player yields five "none" entries.
        return data(player).getActivePowers().stream().map(Power::getName).toList();
    }

    private static List<Double> attributes(Player player) {
        // Values follow the ATTRIBUTES order, so positions line up with the expected lists.
        return ATTRIBUTES.stream().map(player::getAttributeValue).toList();
    }

    /** Server and client agree on the power, its passives, actives and attributes. */
    private static void assertPowers(Game game, Supplier<Item> inHand, String primary, List<String> passives,
                                     List<String> actives, List<Double> attributes) {
        // Only the server's main hand is checked to see what the syringe turned into.
        assertEquals(inHand.get(), game.serverPlayer.getMainHandItem().getItem());
        // Powers are compared on both sides to prove the sync reached the client.
        for (Player p : List.of(game.serverPlayer, game.player)) {
            assertEquals(primary, data(p).getPrimaryPower());
            assertEquals(passives, data(p).getPassivePowers());
            assertEquals(actives, actives(p));
        }
        // Attributes are read only on the server player.
        assertEquals(attributes, attributes(game.serverPlayer));
    }

    @Test
    void spiderSyringeGrantsSpiderPowersAndTheEmptySyringeWithdrawsThem() {
        Game game = Play.start();
        inject(game, InteractionHand.MAIN_HAND, ItemRegistry.SYRINGE_SPIDER_POWERS_PETER_PARKER, 25);
        // The used syringe becomes empty; the two spider actives fill slots 0 and 1 and the other
        // three slots stay "none".
        assertPowers(game, ItemRegistry.SYRINGE_EMPTY, "spider_powers_peter_parker",
                List.of("agility", "wall_crawling", "super_jump", "spider_sense"),
                List.of("spider_sting", "spider_abilities", "none", "none", "none"), List.of(30.0, 10.0, 8.0, 0.5, 1.1));

        // Crouch + R opens the Spider Attacks wheel on slot 0; scrolling twice to Spider Kick and letting go swaps it in.
        Play.press(game, GLFW.GLFW_KEY_LEFT_SHIFT);
        Play.press(game, GLFW.GLFW_KEY_R);
        // Two ticks give the wheel time to open before scrolling.
        game.tick(2);
        // Each downward scroll moves the selection one entry along the wheel; two notches land on
        // Spider Kick.
        game.minecraft.mouseHandler.onScroll(0, 0, -1);
        game.minecraft.mouseHandler.onScroll(0, 0, -1);
        Play.release(game, GLFW.GLFW_KEY_R);
        Play.release(game, GLFW.GLFW_KEY_LEFT_SHIFT);
        // After the keys are released, two ticks let the choice reach the server.
        game.tick(2);
        assertEquals("kick", actives(game.serverPlayer).getFirst());

        // With health at 5, the assert below expects 20 after withdrawal, so taking the powers
        // back has to restore full health and not merely cap it at the new maximum.
        game.serverPlayer.setHealth(5);
        use(game, 25);
        // The empty syringe draws the powers out and becomes a spider syringe; every slot and
        // attribute returns to the powerless values.
        assertPowers(game, ItemRegistry.SYRINGE_SPIDER_POWERS_PETER_PARKER, "none", List.of(),
                List.of("none", "none", "none", "none", "none"), List.of(20.0, 1.0, 0.0, 0.0, 0.6));
        assertEquals(20.0f, game.serverPlayer.getHealth());
    }

    /** With web shooters and two gadgets filling all five slots, the spider syringe adds its powers after the last slot. */
    @Test
    void spiderSyringeOnFullSlots() {
        Game game = WebPowersTest.withShooters();
        // Slots 3 and 4 get gadget powers so all five slots are taken before injecting.
        data(game.serverPlayer).swapActivePowersSlot(ActivePowerList.activePowerList.get("web_impact"), 3);
        data(game.serverPlayer).swapActivePowersSlot(ActivePowerList.activePowerList.get("web_net"), 4);
        // Sync pushes the server-side slot changes to the client before the check compares both.
        PlayerData.sync(game.serverPlayer);
        inject(game, InteractionHand.MAIN_HAND, ItemRegistry.SYRINGE_SPIDER_POWERS_PETER_PARKER, 25);
        // The active list grows to seven entries: the two spider actives go after the five filled
        // slots and nothing is overwritten.
        assertPowers(game, ItemRegistry.SYRINGE_EMPTY, "spider_powers_peter_parker",
                List.of("agility", "wall_crawling", "super_jump", "spider_sense"),
                List.of("web_swing", "web_shot", "web_zip", "web_impact", "web_net", "spider_sting", "spider_abilities"),
                List.of(30.0, 10.0, 8.0, 0.5, 1.1));
    }

    @Test
    void weaponXSyringeGrantsWolverinePowersAndTheEmptySyringeWithdrawsThem() {
        Game game = Play.start();
        inject(game, InteractionHand.MAIN_HAND, ItemRegistry.SYRINGE_WEAPON_X_LOGAN, 25);
        // Wolverine powers have a single passive and two actives; the other three slots stay
        // "none".
        assertPowers(game, ItemRegistry.SYRINGE_EMPTY, "weapon_x_logan", List.of("agility"),
                List.of("activate_claws", "scent_tracking", "none", "none", "none"), List.of(36.0, 6.0, 12.0, 0.2, 1.1));

        // R toggles the claws on (slot 0: activate_claws).
        Play.tap(game, GLFW.GLFW_KEY_R);
        game.tick(2);
        // Tapping R runs slot 0 on the server and sets the claws_active state flag.
        assertTrue(data(game.serverPlayer).hasState("claws_active"));

        use(game, 25);
        assertPowers(game, ItemRegistry.SYRINGE_WEAPON_X_LOGAN, "none", List.of(),
                List.of("none", "none", "none", "none", "none"), List.of(20.0, 1.0, 0.0, 0.0, 0.6));
        // Withdrawal also clears the claws state, not only the power lists.
        assertFalse(data(game.serverPlayer).hasState("claws_active"));
    }

    @Test
    void syringesChangeNothingWhenReleasedEarlyUsedOnAPoweredPlayerFromTheOffHandOrEmptyOnAPowerlessPlayer() {
        Game game = Play.start();
        // Expected values for a powerless player, reused by every check in this test.
        List<String> none = List.of("none", "none", "none", "none", "none");
        List<Double> base = List.of(20.0, 1.0, 0.0, 0.0, 0.6);

        // Released after 15 ticks, short of the 25 a full injection needs, so nothing changes and
        // the syringe stays filled.
        inject(game, InteractionHand.MAIN_HAND, ItemRegistry.SYRINGE_SPIDER_POWERS_PETER_PARKER, 15);
        assertPowers(game, ItemRegistry.SYRINGE_SPIDER_POWERS_PETER_PARKER, "none", List.of(), none, base);

        // An empty syringe on a powerless player has nothing to draw out and stays empty.
        inject(game, InteractionHand.MAIN_HAND, ItemRegistry.SYRINGE_EMPTY, 25);
        assertPowers(game, ItemRegistry.SYRINGE_EMPTY, "none", List.of(), none, base);

        // Clearing the main hand leaves the off-hand as the only hand holding a syringe.
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        inject(game, InteractionHand.OFF_HAND, ItemRegistry.SYRINGE_SPIDER_POWERS_PETER_PARKER, 25);
        // ItemStack.EMPTY.getItem() is air, expecting the main hand to stay empty while the
        // off-hand injection does nothing.
        assertPowers(game, () -> ItemStack.EMPTY.getItem(), "none", List.of(), none, base);
        assertEquals(ItemRegistry.SYRINGE_SPIDER_POWERS_PETER_PARKER.get(), game.serverPlayer.getOffhandItem().getItem());

        game.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // Gives Wolverine powers first, then tries the spider syringe on the now powered player.
        inject(game, InteractionHand.MAIN_HAND, ItemRegistry.SYRINGE_WEAPON_X_LOGAN, 25);
        inject(game, InteractionHand.MAIN_HAND, ItemRegistry.SYRINGE_SPIDER_POWERS_PETER_PARKER, 25);
        // The second syringe is refused: Wolverine powers remain and the spider syringe is still
        // held.
        assertPowers(game, ItemRegistry.SYRINGE_SPIDER_POWERS_PETER_PARKER, "weapon_x_logan", List.of("agility"),
                List.of("activate_claws", "scent_tracking", "none", "none", "none"), List.of(36.0, 6.0, 12.0, 0.2, 1.1));
    }
}
