/*
 * Checks the PlayerData attachment over the network and across the player's life. It reaches the
 * client on login, on respawn and when another player starts tracking it. A death copies powers
 * and cooldowns but not states or rope length, and cooldowns run down in seconds of game ticks.
 * data reads the attachment, names maps powers to their names, and synced scans the packets the
 * client has handled.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.network.packet.PlayerDataSyncPacket;
import com.zaldato.marvellegacy.power.Power;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Game;
import top.theillusivec4.curios.api.CuriosApi;

class PlayerDataTest {
    static PlayerData data(Player player) {
        return player.getData(AttachmentsRegistry.PLAYER_DATA);
    }

    static List<String> names(List<Power> powers) {
        return powers.stream().map(Power::getName).toList();
    }

    /** Whether the client got a PlayerDataSyncPacket for this entity since the player (re)joined. */
    static boolean synced(int entityId) {
        // The pattern binds the packet as s only when it is a PlayerDataSyncPacket, so other
        // handled packets are skipped.
        return PacketDistributor.HANDLED.stream().anyMatch(p -> p instanceof PlayerDataSyncPacket s && s.entityId() == entityId);
    }

    @Test
    void dataReachesTheClientOnLoginAndRespawnAndADeathKeepsThePowers() {
        Game game = Play.start();
        assertTrue(synced(game.player.getId()));

        // Web shooters are equipped before the death; web_swing, web_shot and web_zip are the
        // powers checked after it.
        CuriosApi.getCuriosInventory(game.serverPlayer).get().equip(new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        PlayerData before = data(game.serverPlayer);
        before.setPrimaryPower("spider_powers_peter_parker");
        before.addPassivePower("wall_crawling");
        before.addCooldown("kick", 2.5);
        before.addState("WebSwing");
        before.setRopeLength(7);
        // 1000 damage kills the player whatever their health.
        game.serverPlayer.hurt(game.serverPlayer.damageSources().generic(), 1000);
        game.tick();
        game.respawn(new Vec3(0.5, 1, 0.5));
        game.tick();

        // The client's new player holds what the death clone copied, through the codec; states and rope stay fresh.
        PlayerData after = data(game.player);
        assertEquals("spider_powers_peter_parker", after.getPrimaryPower());
        // There are five active slots, and unused ones hold a power named none.
        assertEquals(List.of("web_swing", "web_shot", "web_zip", "none", "none"), names(after.getActivePowers()));
        assertEquals(List.of("web_zip", "web_shot", "web_swing"), names(after.getAvailablePowers()));
        assertEquals(List.of("wall_crawling"), after.getPassivePowers());
        // The 2.5 cooldown has run down a little but is still above 2 after the ticks around the
        // respawn.
        assertTrue(after.getCooldown("kick") > 2);
        assertEquals(List.of(), after.getStates());
        assertEquals(0, after.getRopeLength());

        // A respawn without dying (leaving the End) copies nothing, but the respawn still sends the data.
        game.respawn(new Vec3(0.5, 1, 0.5));
        game.tick();
        assertTrue(synced(game.player.getId()));
        // Without a death nothing is copied, so the primary power is back to none.
        assertEquals("none", data(game.player).getPrimaryPower());
    }

    @Test
    void aPlayerWhoStartsTrackingAnotherGetsItsData() {
        // Game.boot alone gives a world with no floor and no joined client.
        Game game = Game.boot();
        ServerPlayer first = new ServerPlayer(game.server, game.serverLevel);
        first.moveTo(3, 1, 3, 0, 0);
        // The data is set on the server player before it enters the level.
        data(first).setPrimaryPower("weapon_x_logan");
        data(first).addActivePowers(new Power("pounce", "Pounce", 2, 1.5, false, false));
        game.serverLevel.addFreshEntity(first);
        game.tick();

        game.join(new Vec3(0.5, 1, 0.5));
        game.tick();
        // The client's entity for the first player carries the data it received on starting to
        // track it.
        PlayerData seen = data((Player) game.clientLevel.getEntity(first.getId()));
        assertEquals("weapon_x_logan", seen.getPrimaryPower());
        assertEquals("pounce", seen.getActivePower(0).getName());
    }

    @Test
    void aCooldownOfThreeRunsOutIn60PlayerTicks() {
        Game game = Play.start();
        PlayerData data = data(game.serverPlayer);
        data.addActivePowers(new Power("kick", "Spider Kick", 2, 3.0, false, false));
        data.addCooldown("spider_sting", 3.0);

        // A cooldown of 3 seconds at 20 ticks a second drops by 0.05 each tick, so 0.05 is left
        // after 59 ticks.
        game.tick(59);
        assertEquals(0.05, data.getActivePower(0).getCooldown(), 1e-9);
        assertEquals(0.05, data.getCooldown("spider_sting"), 1e-9);
        game.tick();
        // The 60th tick brings both the active power's cooldown and the map entry to zero.
        assertEquals(0, data.getActivePower(0).getCooldown(), 1e-9);
        assertEquals(0, data.getCooldown("spider_sting"), 1e-9);
        // The spent entry leaves the map on a later tick.
        game.tick(2);
        // Two more ticks are enough for the zeroed entry to be removed.
        assertFalse(data.getCooldowns().containsKey("spider_sting"));
    }
}
