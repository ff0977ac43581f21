/*
 * Drives a started game through the curio bracelet slot to check three things: web shooters there
 * grant and strip the web powers, each wearer has his own web shot cooldown, and holding use with
 * web cartridges repairs the shooters' damage. The helpers data, shooters and withShooters come
 * from WebPowersTest. Each check reads PlayerData from the client or server player only after at
 * least one tick has passed.
 */
package com.zaldato.marvellegacy;

import static com.zaldato.marvellegacy.WebPowersTest.data;
import static com.zaldato.marvellegacy.WebPowersTest.shooters;
import static org.junit.jupiter.api.Assertions.*;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.power.Power;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Web shooters in the bracelet curio slot, and web cartridges that refill them. */
class WebShootersTest {
    /**
     * Gives the names of the active slots in order, with "none" for an empty slot, so a whole slot
     * layout can be compared as one list.
     */
    static List<String> active(PlayerData data) {
        return data.getActivePowers().stream().map(Power::getName).toList();
    }

    @Test
    void equippingShootersGrantsTheWebPowersAndTakingThemOffRemovesThem() {
        Game game = Play.start();
        // Works on the slot's stack handler directly rather than equipping, so the same slot 0 can
        // later be refilled or emptied in place.
        IDynamicStackHandler bracelet = CuriosApi.getCuriosInventory(game.serverPlayer).get().getCurios().get("bracelet").getStacks();
        bracelet.setStackInSlot(0, new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        game.tick();
        PlayerData client = data(game.player);
        // The three web powers fill the first three slots in key order, and the two remaining
        // slots stay none.
        assertEquals(List.of("web_swing", "web_shot", "web_zip", "none", "none"), active(client));
        assertTrue(client.hasAvailablePower("web_swing") && client.hasAvailablePower("web_shot") && client.hasAvailablePower("web_zip"));

        // Another pair in place of the first keeps the powers; an empty slot strips them.
        bracelet.setStackInSlot(0, new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        // Putting a fresh pair in the occupied slot leaves web_swing in slot 0. Emptying the slot
        // clears every active slot and the available list.
        game.tick();
        assertEquals("web_swing", data(game.player).getActivePower(0).getName());
        bracelet.setStackInSlot(0, ItemStack.EMPTY);
        game.tick();
        assertEquals(List.of("none", "none", "none", "none", "none"), active(data(game.player)));
        assertTrue(data(game.player).getAvailablePowers().isEmpty());
    }

    @Test
    void eachWearerHasHisOwnWebShotCooldown() {
        Game game = Play.start();
        ServerPlayer other = new ServerPlayer(game.server, game.serverLevel);
        other.moveTo(3, 1, 3, 0, 0);
        game.serverLevel.addFreshEntity(other);
        CuriosApi.getCuriosInventory(other).get().equip(new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        CuriosApi.getCuriosInventory(game.serverPlayer).get().equip(new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        game.tick();
        Play.tap(game, GLFW.GLFW_KEY_G);
        // Slot 1 holds web_shot, the power fired by G.
        double cooldown = data(game.serverPlayer).getActivePower(1).getCooldown();
        assertTrue(cooldown > 0);
        assertEquals(0, data(other).getActivePower(1).getCooldown());
        game.tick();
        // Cooldowns are kept in seconds, so one tick at 20 ticks per second takes 0.05 off. The
        // other wearer's cooldown stays at 0 throughout.
        assertEquals(cooldown - 0.05, data(game.serverPlayer).getActivePower(1).getCooldown(), 1e-9);
    }

    @Test
    void aCartridgeRefillsTheShooters() {
        Game game = WebPowersTest.withShooters();
        shooters(game).setDamageValue(200);
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.WEB_CARTRIDGE.get(), 3));
        game.tick();
        int sounds = game.serverLevel.sounds.size();
        Play.holdUse(game, 1);
        // From damage 200 to 43, one cartridge restored 157 points. One of the three is used up,
        // and four sounds are recorded.
        assertEquals(43, shooters(game).getDamageValue());
        assertEquals(2, game.serverPlayer.getMainHandItem().getCount());
        assertEquals(sounds + 4, game.serverLevel.sounds.size());
    }

    @Test
    void cartridgeRefillStopsAtFullIsFreeInCreativeAndNeedsShooters() {
        Game game = WebPowersTest.withShooters();
        shooters(game).setDamageValue(100);
        game.serverPlayer.getAbilities().instabuild = true;
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.WEB_CARTRIDGE.get(), 3));
        game.tick();
        Play.holdUse(game, 1);
        // From 100, a 157-point refill would go past full, so damage stops at 0. Creative mode
        // (instabuild) also keeps all three cartridges.
        assertEquals(0, shooters(game).getDamageValue());
        assertEquals(3, game.serverPlayer.getMainHandItem().getCount());

        game.serverPlayer.getAbilities().instabuild = false;
        CuriosApi.getCuriosInventory(game.serverPlayer).get().getCurios().get("bracelet").getStacks().setStackInSlot(0, ItemStack.EMPTY);
        // Creative is off again and the bracelet is empty, so a use now consumes nothing and the
        // count stays at 3.
        game.tick(4);
        Play.holdUse(game, 1);
        assertEquals(3, game.serverPlayer.getMainHandItem().getCount());
    }
}
