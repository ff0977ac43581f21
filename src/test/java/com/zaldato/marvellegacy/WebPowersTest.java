/*
 * Exercises the web powers fired by the ability keys: swinging, zipping, shooting, impact webs and
 * nets, and the wheel that swaps web types. withShooters equips web shooters through the Curios
 * API and ticks until no active power is cooling down; tests build stone walls and pits around the
 * player, aim the client player, and press keys through mocked input. Results are read from the
 * player data on client and server, from the web entities in the level, from mob effects, and from
 * the shooters' damage value, which counts the web fluid used.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.*;

import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelOverlay;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.entity.projectile.WebEnd;
import com.zaldato.marvellegacy.entity.projectile.WebNetAnchor;
import com.zaldato.marvellegacy.entity.projectile.WebNetBarrier;
import com.zaldato.marvellegacy.entity.projectile.WebShot;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.EffectRegistry;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.power.ActivePowerList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;
import top.theillusivec4.curios.api.CuriosApi;

/** Web powers fired with the ability keys: R = slot 0 (web_swing), G = slot 1 (web_shot), X = slot 2 (web_zip). */
class WebPowersTest {
    /**
     * GLFW key codes for the three ability keys and crouch.
     */
    static final int R = GLFW.GLFW_KEY_R, G = GLFW.GLFW_KEY_G, X = GLFW.GLFW_KEY_X, SHIFT = GLFW.GLFW_KEY_LEFT_SHIFT;

    static PlayerData data(Player player) {
        return player.getData(AttachmentsRegistry.PLAYER_DATA.get());
    }

    /** A game whose player wears web shooters in the bracelet slot, with its powers off cooldown. */
    static Game withShooters() {
        Game game = Play.start();
        // Puts the shooters in the player's Curios inventory; shooters() later reads them from the
        // bracelet slot.
        CuriosApi.getCuriosInventory(game.serverPlayer).get().equip(new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        ready(game);
        return game;
    }

    /** Waits until no active power is cooling down. */
    static void ready(Game game) {
        // The do-while ticks at least once, even when nothing is cooling down.
        do game.tick(); while (data(game.serverPlayer).getActivePowers().stream().anyMatch(p -> p.getCooldown() > 0));
    }

    static ItemStack shooters(Game game) {
        // Slot 0 of the bracelet curio; its damage value goes up as web fluid is used.
        return CuriosApi.getCuriosInventory(game.serverPlayer).get().getCurios().get("bracelet").getStacks().getStackInSlot(0);
    }

    /** Puts this power into slot 1 (key G). */
    static void slot1(Game game, String power) {
        // Swap, sync and wait in turn so the client has the new slot 1 power and it is ready to
        // fire.
        data(game.serverPlayer).swapActivePowersSlot(ActivePowerList.activePowerList.get(power), 1);
        PlayerData.sync(game.serverPlayer);
        ready(game);
    }

    static void wall(Game game, int z, int halfWidth, int top) {
        // Builds stone from x -halfWidth to halfWidth and y 1 to top at one z; wall(game, 9, 5,
        // 14) gives an 11-wide, 14-high wall.
        for (int x = -halfWidth; x <= halfWidth; x++)
            for (int y = 1; y <= top; y++) game.serverLevel.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
    }

    static <T extends Entity> List<T> all(Game game, Class<T> type) {
        // A 128-block cube around the origin with an always-true filter collects every entity of
        // the type.
        return game.serverLevel.getEntitiesOfClass(type, new AABB(-64, -64, -64, 64, 64, 64), e -> true);
    }

    static double horizontalSpeed(Entity e) {
        // The vertical component is zeroed so falling or rising does not count as speed.
        return e.getDeltaMovement().multiply(1, 0, 1).length();
    }

    /** Over a pit before a tall wall, the player looks up and fires a swing web at the wall. */
    static void swingAtTheWall(Game game) {
        // A 14-high wall at z 9 and, in front of it, the floor layer y 0 cleared for x -3..3 and z
        // 2..10, making a pit under the swing.
        wall(game, 9, 5, 14);
        for (int x = -3; x <= 3; x++)
            for (int z = 2; z <= 10; z++) game.serverLevel.setBlock(new BlockPos(x, 0, z), Blocks.AIR.defaultBlockState(), 3);
        // Pitch -45 looks up so the web hits high on the wall.
        game.player.setXRot(-45);
        Play.tap(game, R);
        game.tick(2);
    }

    @Test
    void webSwingAttachesSwingsHangsReelsAndReleases() {
        Game game = withShooters();
        swingAtTheWall(game);
        PlayerData client = data(game.player), server = data(game.serverPlayer);
        // The anchor comes from client data; its z should sit on the wall at 9.
        Vec3 anchor = client.getAnchorPos();
        assertTrue(client.hasState("WebSwing"));
        assertEquals(9, anchor.z, 0.1);
        // The rope length starts at about the distance from the anchor to where the player stood
        // when firing.
        assertEquals(anchor.distanceTo(game.player.position()), client.getRopeLength(), 0.5);

        // Walking off into the pit: the rope catches the fall and swings the player on under the anchor.
        game.player.setXRot(0);
        Play.press(game, GLFW.GLFW_KEY_W);
        // Walking forward for 12 ticks carries the player off the edge into the pit.
        game.tick(12);
        Play.release(game, GLFW.GLFW_KEY_W);
        game.tick(10);
        assertFalse(game.player.onGround());
        // The rope holds the player above y -4 after 22 ticks.
        assertTrue(game.player.getY() > -4, "free fall would be far lower: " + game.player.getY());
        // The player stays within the rope length of the anchor, plus 1.5 blocks of slack.
        assertTrue(game.player.position().distanceTo(anchor) < client.getRopeLength() + 1.5);
        assertTrue(game.player.getZ() > anchor.z);

        // Crouching once the swing has slowed hangs; the wheel reels the rope up, then down.
        game.tick(18);
        Play.press(game, SHIFT);
        game.tick(3);
        assertTrue(client.hasState("WebHang"));
        double rope = server.getRopeLength();
        // One upward scroll notch reels in; after 4 ticks the rope is about 0.75 shorter.
        game.minecraft.mouseHandler.onScroll(0, 0, 1);
        game.tick(4);
        assertEquals(rope - 0.75, server.getRopeLength(), 0.3);
        // Two downward notches switch to reeling down; the 4 ticks after give exactly 1 block more
        // rope, 0.25 per tick.
        game.minecraft.mouseHandler.onScroll(0, 0, -1);
        game.minecraft.mouseHandler.onScroll(0, 0, -1);
        game.tick(2);
        rope = server.getRopeLength();
        game.tick(4);
        assertTrue(server.hasState("WebReelDown"));
        assertEquals(rope + 1, server.getRopeLength(), 0.01);
        Play.release(game, SHIFT);

        // R again lets go: a WebEnd takes the web, a short cooldown starts, the client gets the release boost and grace.
        Play.press(game, R);
        game.tick();
        // Letting go starts a short cooldown of 0.05 on slot 0.
        assertEquals(0.05, server.getActivePower(0).getCooldown(), 1e-9);
        Play.release(game, R);
        game.tick();
        assertFalse(client.hasState("WebSwing"));
        // The web entity now hangs from a WebEnd instead of the player.
        assertTrue(all(game, WebShot.class).getFirst().getHolder() instanceof WebEnd);
        double speed = horizontalSpeed(game.player);
        game.tick(10);
        // The release boost must keep more than 55% of the speed where drag alone would leave 39%.
        assertTrue(horizontalSpeed(game.player) > speed * 0.55, "air drag alone leaves 0.91^10 = 0.39");
    }

    @Test
    void webZipPullsToTheWallAndCrouchingMakesAPointZip() {
        Game game = withShooters();
        // Walls 9 blocks in front and 9 behind, each 5 high.
        wall(game, 9, 5, 5);
        wall(game, -9, 5, 5);
        Play.tap(game, X);
        game.tick(4);
        // A normal zip pulls the player up to the wall at z 9 within 4 ticks and then ends its
        // state.
        assertTrue(game.player.getZ() > 7.5, "arrived at the wall: " + game.player.getZ());
        assertFalse(data(game.player).hasState("WebZip"));
        // After a zip, slot 2 cools down for more than 0.5.
        assertTrue(data(game.serverPlayer).getActivePower(2).getCooldown() > 0.5);

        ready(game);
        // Yaw 180 turns the player toward -z and the wall behind.
        game.player.setYRot(180);
        Play.press(game, SHIFT);
        Play.tap(game, X);
        Play.release(game, SHIFT);
        game.tick(7);
        assertTrue(game.player.getZ() < -6.5, "arrived at the wall behind: " + game.player.getZ());
        // The crouched zip is a point zip, a web shot of its own type.
        assertTrue(all(game, WebShot.class).stream().anyMatch(w -> w.getWebType().equals("web_zip_point")));

        // A point-zip at a wall under 5 blocks away sticks to it as well, not to the player who fired it.
        ready(game);
        // A new wall at z -3 is under 5 blocks from where the player now stands, near z -6.5.
        wall(game, -3, 5, 5);
        game.player.setYRot(0);
        Play.press(game, SHIFT);
        Play.tap(game, X);
        Play.release(game, SHIFT);
        game.tick(7);
        assertTrue(game.player.getZ() > -4, "arrived at the near wall: " + game.player.getZ());
    }

    @Test
    void webZipOnAMobPullsItsWeaponOrTheMobItself() {
        Game game = withShooters();
        Zombie zombie = game.spawn(EntityType.ZOMBIE, new Vec3(0.5, 1, 8.5));
        // The zombie's sword is damaged to 100 before the zip.
        zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        zombie.getMainHandItem().setDamageValue(100);
        game.player.setXRot(5);
        Play.tap(game, X);
        // The zip pulls the sword out of the zombie's hand at once.
        assertTrue(zombie.getMainHandItem().isEmpty());
        ItemEntity sword = all(game, ItemEntity.class).getFirst();
        // Pulled off by the zip, the sword goes from 100 damage to 165, 65 more.
        assertEquals(165, sword.getItem().getDamageValue());
        game.tick(2);
        assertTrue(sword.position().distanceTo(game.serverPlayer.position()) < 3, "pulled in: " + sword.position());
        // Pulling a weapon puts slot 2 on a cooldown of about 5.4.
        assertEquals(5.4, data(game.serverPlayer).getActivePower(2).getCooldown(), 0.2);

        ready(game);
        // With no weapon left, the next zip pulls the zombie itself toward the player.
        Play.tap(game, X);
        game.tick(4);
        assertTrue(zombie.getZ() < 3, "pulled in: " + zombie.position());
    }

    /** A crouched point zip at a mob keeps its web, drawn, while it pulls the player to the mob, then lets it go. */
    @Test
    void aPointZipAtAMobKeepsItsWebWhileItPullsThePlayerThere() {
        Game game = withShooters();
        Zombie zombie = game.spawn(EntityType.ZOMBIE, new Vec3(0.5, 1, 8.5));
        game.player.setXRot(5);
        Play.press(game, SHIFT);
        Play.tap(game, X);
        Play.release(game, SHIFT);
        // Checked right after the tap, before any extra tick: the player is already moving toward
        // the zombie.
        assertTrue(game.player.getZ() < 6, "on the way: " + game.player.position());
        // Relies on the line-texture helper from the web rendering tests to see that the web is
        // still drawn.
        assertFalse(WebRenderingTest.drawn(game, WebRenderingTest.LINE).isEmpty(), "the web is drawn while it pulls");
        game.tick(2);
        assertTrue(game.player.position().distanceTo(zombie.position()) < 2, "pulled to the zombie: " + game.player.position());
        WebShot web = all(game, WebShot.class).getFirst();
        // Once the player arrives, the web is finished and left hanging from a WebEnd.
        assertTrue(web.isFinished() && web.getHolder() instanceof WebEnd);
    }

    /** A zip slows the player once: a hard landing while its web still hangs keeps the player's run. */
    @Test
    void aHardLandingAfterAZipKeepsThePlayersSpeed() {
        Game game = withShooters();
        wall(game, 9, 5, 10);
        game.player.setXRot(-20);
        Play.tap(game, X); // flung up the wall; walking back, the player lands hard while the zip's web still hangs
        Play.press(game, GLFW.GLFW_KEY_S);
        game.tick(3);
        double speed;
        // speed keeps the last reading taken before touching the ground, so it is the speed just
        // before landing.
        do {
            speed = horizontalSpeed(game.player);
            game.tick();
        } while (!game.player.onGround());
        Play.release(game, GLFW.GLFW_KEY_S);
        // Losing health proves the landing was hard, and the zip's web must still exist.
        assertTrue(game.serverPlayer.getHealth() < 20 && !all(game, WebShot.class).isEmpty());
        // At least 80% of the speed before landing must remain after it.
        assertTrue(horizontalSpeed(game.player) > 0.8 * speed, speed + " before the landing, " + horizontalSpeed(game.player) + " after");
    }

    /** Pressing forward through the bottom of a swing pumps it: the rope pulls the player up toward the anchor. */
    @Test
    void pressingForwardAtTheBottomOfASwingPullsThePlayerUp() {
        Game game = withShooters();
        swingAtTheWall(game);
        game.player.setXRot(0);
        Play.press(game, GLFW.GLFW_KEY_W);
        game.tick(12);
        Play.release(game, GLFW.GLFW_KEY_W);
        game.tick(6);
        Vec3 at = game.player.position(), motion = game.player.getDeltaMovement();
        // The saved state is within 2 blocks of the anchor's z, at the bottom of the swing.
        assertEquals(data(game.player).getAnchorPos().z, at.z, 2);
        double[] rise = new double[2];
        for (int pump = 0; pump <= 1; pump++) { // the same pass under the anchor, coasting, then pressing forward
            // Position and motion are restored each pass so both passes start from the same state.
            game.player.setPos(at);
            game.player.setDeltaMovement(motion);
            if (pump == 1) Play.press(game, GLFW.GLFW_KEY_W);
            game.tick(3);
            Play.release(game, GLFW.GLFW_KEY_W);
            rise[pump] = game.player.getY() - at.y;
        }
        // Pumping must rise at least 0.2 blocks more than coasting over 3 ticks.
        assertTrue(rise[1] > rise[0] + 0.2, "coasting rose " + rise[0] + ", pumping " + rise[1]);
    }

    @Test
    void webShotWebsAMobOneLevelPerHitUpToFive() {
        Game game = withShooters();
        Zombie zombie = game.spawn(EntityType.ZOMBIE, new Vec3(0.5, 1, 6.5));
        game.player.setXRot(10);
        // Seven shots: the amplifier rises with each hit and stops at 5, giving 0, 1, 2, 3, 4, 5,
        // 5.
        for (int hit = 0; hit < 7; hit++) {
            Play.tap(game, G);
            game.tick(3);
            var webbed = zombie.getEffect(EffectRegistry.WEBBED_EFFECT);
            assertEquals(Math.min(hit, 5), webbed.getAmplifier());
            // Every hit resets the duration to 96 ticks.
            assertEquals(96, webbed.getDuration());
        }
        // Seven shots used 14 fluid, 2 per shot.
        assertEquals(14, shooters(game).getDamageValue());
    }

    @Test
    void impactWebFreezesAndKnocksBackAMobAndSplatsOnABlock() {
        Game game = withShooters();
        slot1(game, "web_impact");
        wall(game, 9, 5, 5);
        Zombie zombie = game.spawn(EntityType.ZOMBIE, new Vec3(0.5, 1, 6.5));
        game.player.setXRot(10);
        Play.tap(game, G);
        var webbed = zombie.getEffect(EffectRegistry.WEBBED_EFFECT);
        // One impact web sets the maximum level 5 at once and lasts longer than the 96 ticks of a
        // shot.
        assertEquals(5, webbed.getAmplifier());
        assertTrue(webbed.getDuration() > 145);
        assertTrue(zombie.getZ() > 6.6, "knocked back: " + zombie.position());
        // An impact web uses the same 14 fluid as seven web shots.
        assertEquals(14, shooters(game).getDamageValue());
        // Slot 1 then cools down for more than 5.
        assertTrue(data(game.serverPlayer).getActivePower(1).getCooldown() > 5);

        zombie.discard();
        ready(game);
        Play.tap(game, G);
        game.tick();
        // With the zombie gone the impact web hits the wall and sticks there as a finished splat.
        WebShot splat = all(game, WebShot.class).getFirst();
        assertEquals("web_impact", splat.getWebType());
        assertTrue(splat.isFinished() && splat.isInGround());
    }

    @Test
    void webNetStopsAndWebsAMobThenFades() {
        Game game = withShooters();
        slot1(game, "web_net");
        // A 19-wide, 12-high wall at z 9 gives the net room for all its anchors.
        wall(game, 9, 9, 12);
        Play.tap(game, G);
        game.tick(2);
        List<WebNetAnchor> anchors = all(game, WebNetAnchor.class);
        // The net sets four anchors, each stuck and finished, plus one barrier between them.
        assertEquals(4, anchors.size());
        assertTrue(anchors.stream().allMatch(a -> a.isInGround() && a.isFinished()));
        assertEquals(1, all(game, WebNetBarrier.class).size());

        // The spread net does not drag the player who fired it.
        Vec3 standing = game.player.position();
        Zombie zombie = game.spawn(EntityType.ZOMBIE, new Vec3(0.5, 1, 4.5));
        for (int i = 0; i < 10; i++) {
            // The zombie is pushed toward +z at 0.2 per tick for 10 ticks.
            zombie.setDeltaMovement(0, 0, 0.2);
            game.tick();
        }
        // The barrier stops it before z 6 and webs it at level 5.
        assertTrue(zombie.getZ() < 6, "stopped at the net: " + zombie.position());
        assertEquals(5, zombie.getEffect(EffectRegistry.WEBBED_EFFECT).getAmplifier());
        game.tick(30);
        // Thirty ticks later the player has not moved, so the net does not pull on the one who
        // fired it.
        assertEquals(0, game.player.position().distanceTo(standing), 0.1);
        // After 270 more ticks both the anchors and the barrier are gone.
        game.tick(270);
        assertTrue(all(game, WebNetAnchor.class).isEmpty());
        assertTrue(all(game, WebNetBarrier.class).isEmpty());
    }

    @Test
    void crouchAndAShotKeyOpenTheWheelWhichSwapsTheWebType() {
        Game game = withShooters();
        Play.press(game, SHIFT);
        Play.press(game, G);
        game.tick(2);
        // Crouch plus G opens the wheel for slot 1 instead of firing.
        assertTrue(WheelOverlay.isOpen());
        // One upward scroll picks the next web type, web impact.
        game.minecraft.mouseHandler.onScroll(0, 0, 1);
        Play.release(game, G);
        game.tick(2);
        Play.release(game, SHIFT);
        game.tick();
        assertFalse(WheelOverlay.isOpen());
        PlayerData server = data(game.serverPlayer);
        assertEquals("web_impact", server.getActivePower(1).getName());
        // The swap replaces web shot with web impact in the available powers as well as in slot 1,
        // on server and client.
        assertTrue(server.hasAvailablePower("web_impact") && !server.hasAvailablePower("web_shot"));
        assertEquals("web_impact", data(game.player).getActivePower(1).getName());
        assertTrue(all(game, WebShot.class).isEmpty(), "the crouched key press fired nothing");
    }

    @Test
    void nothingFiresWithoutShootersOrFluidOrWhileCoolingDown() {
        Game game = Play.start();
        // The power is added to an unarmed player; R must fire nothing without shooters.
        data(game.serverPlayer).addActivePowers(ActivePowerList.activePowerList.get("web_shot"));
        PlayerData.sync(game.serverPlayer);
        ready(game);
        Play.tap(game, R);
        assertTrue(all(game, WebShot.class).isEmpty());

        CuriosApi.getCuriosInventory(game.serverPlayer).get().equip(new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        ready(game);
        ItemStack shooters = shooters(game);
        // One short of the maximum damage gives "Not enough web fluid!"; at the maximum the
        // message is "Out of web fluid!".
        shooters.setDamageValue(shooters.getMaxDamage() - 1);
        Play.tap(game, R);
        ready(game);
        shooters.setDamageValue(shooters.getMaxDamage());
        Play.tap(game, R);
        assertEquals(List.of("Not enough web fluid!", "Out of web fluid!"), game.player.messages.stream().map(m -> m.text().getString()).toList());
        assertTrue(all(game, WebShot.class).isEmpty());

        // Refilled shooters fire again; the second tap comes while cooling down, so only one shot
        // appears.
        shooters.setDamageValue(0);
        ready(game);
        Play.tap(game, R);
        Play.tap(game, R);
        assertEquals(1, all(game, WebShot.class).size());
        // The single shot used 2 fluid.
        assertEquals(2, shooters.getDamageValue());
    }
}
