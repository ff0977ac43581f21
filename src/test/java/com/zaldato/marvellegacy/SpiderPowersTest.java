/*
 * Checks each spider power by playing through the test game as the client player: key and mouse
 * events, ticks and renders, then reads of server and client player data, level sounds, animation
 * layers and drawn frames. spider() gives a player the spider syringe and holds use until the
 * power is granted, and every test but the last starts from it. The last test runs the same inputs
 * on a plain player to show that none of the effects appear. The player stands on a floor at y 1,
 * which peak and the height assertions measure from.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldato.marvellegacy.client.PlayerAnimator;
import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelOverlay;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.power.ActivePowerList;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;

/** Spider-Man's powers (J13-J16), as a player who took the spider syringe triggers them. */
class SpiderPowersTest {
    /**
     * GLFW key codes used throughout for crouch and jump.
     */
    static final int SHIFT = GLFW.GLFW_KEY_LEFT_SHIFT, SPACE = GLFW.GLFW_KEY_SPACE;

    /**
     * Reads the mod's player data attachment; the tests use it on both the client player and the
     * server player.
     */
    static PlayerData data(Player p) { return p.getData(AttachmentsRegistry.PLAYER_DATA.get()); }

    /** A game whose player held the use button with the spider syringe. */
    static Game spider() {
        Game game = Play.start();
        // The syringe goes into the server player's hand only, before use is held for 25 ticks.
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.SYRINGE_SPIDER_POWERS_PETER_PARKER.get()));
        game.tick();
        Play.holdUse(game, 25);
        game.tick();
        return game;
    }

    /**
     * Flag 3 both updates neighbours and sends the change to clients.
     */
    static void block(Game g, int x, int y, int z) { g.serverLevel.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3); }

    /** True while this animation plays on the client player's body layer. */
    static boolean playing(Game g, String name) {
        var layer = PlayerAnimator.getBodyAnimationLayer(g.player);
        // Compares the animation data by identity with the registered one, so only that exact
        // named animation counts, and an inactive layer never does.
        return layer.isActive() && layer.getAnimation() instanceof KeyframeAnimationPlayer a
                && a.getData() == PlayerAnimationRegistry.getAnimation(ResourceLocation.fromNamespaceAndPath("marvellegacy", name));
    }

    /** The highest the player's feet get above the floor over these ticks. */
    static double peak(Game g, int ticks) {
        // Starts at 0, so being below the floor never lowers the result.
        double top = 0;
        // Subtracting 1 measures from the floor at y 1: feet at y 21 give 20.
        for (int i = 0; i < ticks; i++) { g.tick(); top = Math.max(top, g.player.getY() - 1); }
        return top;
    }

    /**
     * Sends a raw mouse button event with no modifiers and no cursor move.
     */
    static void click(Game g, int button, int action) { g.minecraft.mouseHandler.onPress(0, button, action, 0); }

    static List<String> states(Player p) { return data(p).getStates(); }

    @Test
    void stingLaunchesTheMobsInFrontAndACrouchedHitSlamsThem() {
        Game game = spider();
        Zombie front = game.spawn(EntityType.ZOMBIE, new Vec3(0.5, 1, 2));
        Zombie side = game.spawn(EntityType.ZOMBIE, new Vec3(2, 1, 1));
        game.tick();
        Play.tap(game, GLFW.GLFW_KEY_R);
        assertTrue(states(game.player).contains("FaceHead"));
        // Worked example: 8.5 damage against 2 armour is cut by 2/5 out of 25, so 8.5 × 0.984 =
        // 8.364, which leaves 11.636 health.
        assertEquals(20 - 8.5f * (1 - 0.4f / 25), front.getHealth(), 1e-3); // a zombie's 2 armour
        // The zombie off to the side is outside the sting's reach and keeps full health.
        assertEquals(20, side.getHealth());
        assertTrue(front.getDeltaMovement().y > 1 && game.player.getDeltaMovement().y > 1);
        assertTrue(playing(game, "uppercut"));
        // Checked right after the hit, while the cooldown is still fresh.
        assertTrue(data(game.serverPlayer).getActivePower(0).getCooldown() > 6.3);
        game.tick(6);
        // Six ticks into the launch, a crouched left click in the air hits the launched zombie
        // downward.
        Play.press(game, SHIFT);
        game.tick();
        click(game, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
        game.tick();
        click(game, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
        Play.release(game, SHIFT);
        // Checked before the next tick, so this is the velocity the click itself set.
        assertTrue(front.getDeltaMovement().y < -2.4);
        game.tick();
        // One tick later, the slam's animation has replaced the uppercut.
        assertTrue(playing(game, "web_zip_1"));
    }

    @Test
    void stingNeedsTheGroundAndNoCooldown() {
        Game game = spider();
        // Jumps first, so the sting key is pressed in the air and no attack sound plays.
        Play.tap(game, SPACE);
        Play.tap(game, GLFW.GLFW_KEY_R);
        assertTrue(game.serverLevel.sounds.stream().noneMatch(s -> s.sound().getLocation().getPath().contains("attack")));
        game.tick(20);
        Play.tap(game, GLFW.GLFW_KEY_R); // on the ground: a whiff, launched
        // With no mob in reach the sting only whiffs, so exactly one sweep sound is heard.
        assertEquals(1, game.serverLevel.sounds.stream().filter(s -> s.sound().getLocation().getPath().equals("entity.player.attack.sweep")).count());
        game.tick(60);
        // Sixty ticks are enough for the launched player to land back on the floor.
        assertEquals(1, game.player.getY(), 1e-6);
        Play.tap(game, GLFW.GLFW_KEY_R); // cooldown left: nothing
        game.tick();
        // A press during the cooldown does not launch the player again.
        assertEquals(1, game.player.getY(), 1e-6);
        game.tick(80);
        // After eighty more ticks, the cooldown has run out.
        assertEquals(0, data(game.serverPlayer).getActivePower(0).getCooldown(), 0.05);
    }

    @Test
    void crouchWithTheStingKeyOpensTheWheelAndSwapsInTheKick() {
        Game game = spider();
        Zombie zombie = game.spawn(EntityType.ZOMBIE, new Vec3(0.5, 1, 2));
        // Crouch is held before the sting key, so the press opens the wheel instead of stinging.
        Play.press(game, SHIFT);
        game.tick();
        Play.press(game, GLFW.GLFW_KEY_R);
        game.tick();
        assertTrue(WheelOverlay.isOpen());
        game.minecraft.mouseHandler.onScroll(0, 0, -1);
        // Two downward scrolls move the wheel's choice to the kick, as the slot check below
        // confirms.
        game.minecraft.mouseHandler.onScroll(0, 0, -1);
        Play.release(game, GLFW.GLFW_KEY_R);
        // Letting go of the sting key closes the wheel and puts the chosen power in slot 0.
        game.tick(2);
        Play.release(game, SHIFT);
        game.tick();
        assertFalse(WheelOverlay.isOpen());
        assertEquals(20, zombie.getHealth()); // a crouched press only opens the wheel
        assertEquals("kick", data(game.serverPlayer).getActivePower(0).getName());
        Play.tap(game, GLFW.GLFW_KEY_R);
        // Worked example: 4 damage less 2/5 out of 25 is 3.936, which leaves 16.064 health.
        assertEquals(20 - 4 * (1 - 0.4f / 25), zombie.getHealth(), 1e-3);
        // The zombie started at z 2, so the kick pushed it more than a block.
        assertTrue(zombie.getZ() > 3);
        assertTrue(playing(game, "kick"));
        assertEquals(3.5, data(game.serverPlayer).getActivePower(0).getCooldown(), 0.1);
    }

    /** With the kick in another slot, crouch and the sting key keep the wheel open on every tick; letting go closes it. */
    @Test
    void theWheelOfTwoSlotsStaysOpenWhileOneOfItsKeysIsHeld() {
        Game game = spider();
        // The swap is made directly on the server, then synced so the client also sees the kick in
        // slot 1.
        data(game.serverPlayer).swapActivePowersSlot(ActivePowerList.activePowerList.get("kick"), 1);
        PlayerData.sync(game.serverPlayer);
        Play.press(game, SHIFT);
        game.tick();
        Play.press(game, GLFW.GLFW_KEY_R);
        for (int i = 0; i < 5; i++) {
            game.tick();
            // The failure message names the tick that failed.
            assertTrue(WheelOverlay.isOpen(), "tick " + i);
        }
        Play.release(game, GLFW.GLFW_KEY_R);
        game.tick();
        // Releasing only the sting key, with crouch still held, closes the wheel.
        assertFalse(WheelOverlay.isOpen());
        Play.release(game, SHIFT);
    }

    @Test
    void holdingTheAbilitiesKeyOpensTheWheelThatTogglesAPassive() {
        Game game = spider();
        Play.press(game, GLFW.GLFW_KEY_G);
        game.tick();
        game.render(0);
        // The frame after the wheel opens shows the super jump icon.
        assertTrue(game.minecraft.gui.lastFrame.draws.stream().anyMatch(d -> String.valueOf(d.what()).endsWith("super_jump_power.png")));
        // One upward scroll and then releasing G toggles the selected passive; the list checked
        // below no longer holds super jump.
        game.minecraft.mouseHandler.onScroll(0, 0, 1);
        Play.release(game, GLFW.GLFW_KEY_G);
        game.tick(2);
        assertFalse(WheelOverlay.isOpen());
        assertEquals(List.of("agility", "wall_crawling", "spider_sense"), data(game.serverPlayer).getPassivePowers());
        Play.press(game, SHIFT);
        Play.tap(game, SPACE);
        // A crouch jump must now peak under 2 blocks, compared with more than 20 while super jump
        // is on.
        assertTrue(peak(game, 20) < 2); // toggled off: a crouch jump is a plain (agility) jump
        Play.release(game, SHIFT);
    }

    @Test
    void sprintIsFasterAndFallsHurtLess() {
        Game game = spider();
        game.player.setPos(0.5, 1, -8);
        Play.press(game, GLFW.GLFW_KEY_W);
        // Measured from where the player stands once W is pressed.
        double z = game.player.getZ();
        game.tick(10);
        double walked = game.player.getZ() - z;
        Play.press(game, GLFW.GLFW_KEY_LEFT_CONTROL);
        // Five ticks let the sprint speed build up before it is measured over the same 10 ticks.
        game.tick(5);
        z = game.player.getZ();
        game.tick(10);
        // Worked example: a walk of 2 blocks in 10 ticks means the sprint must cover more than 5.
        assertTrue(game.player.getZ() - z > 2.5 * walked); // the game's sprint alone is 1.3x
        Play.release(game, GLFW.GLFW_KEY_W);
        Play.release(game, GLFW.GLFW_KEY_LEFT_CONTROL);
        // Twenty ticks let the player come to a stop before the fall test.
        game.tick(20);
        // Drops the player 30 blocks onto the floor at y 1; fall damage is the distance beyond 3
        // blocks, rounded up, so counting the fall as 4.5 costs 2 of 20 health.
        game.player.setPos(0.5, 31, 0.5);
        game.tick(40);
        assertEquals(18, game.serverPlayer.getHealth()); // 30 blocks count as 4.5
        Play.press(game, SHIFT);
        // A second 30-block drop, made while crouched, leaves health at 18.
        game.player.setPos(0.5, 31, 0.5);
        game.tick(40);
        assertEquals(18, game.serverPlayer.getHealth());
        Play.release(game, SHIFT);
    }

    @Test
    void crouchJumpWithSuperJumpLaunchesFarHigher() {
        Game game = spider();
        Play.press(game, SHIFT);
        Play.tap(game, SPACE);
        // The flip starts with the jump itself.
        assertTrue(playing(game, "flip_low_1"));
        // Within 40 ticks, the feet rise more than 20 blocks above the floor.
        assertTrue(peak(game, 40) > 20);
        Play.release(game, SHIFT);
    }

    @Test
    void eachCrouchJumpFromALowWallFlips() {
        Game game = spider();
        block(game, 0, 1, 1); // holding jump crawls it, then the crouch jump launches
        Play.press(game, SHIFT);
        Play.press(game, SPACE);
        // Counts every tick on which the flip animation plays during the 110 ticks.
        int flipping = 0;
        for (int i = 0; i < 110; i++) {
            game.tick();
            if (playing(game, "flip_low_1")) flipping++;
        }
        assertEquals(18, flipping); // two jumps, each flipping for its 9 ticks
        Play.release(game, SPACE);
        Play.release(game, SHIFT);
    }

    @Test
    void holdingJumpAtAWallClimbsIt() {
        Game game = spider();
        // A six-block stone column one block ahead of the player.
        for (int y = 1; y <= 6; y++) block(game, 0, y, 1);
        game.tick();
        Play.press(game, SPACE);
        // Four ticks get the climb going; the next single tick is the one measured.
        game.tick(4);
        double y = game.player.getY();
        game.tick();
        // Each climbing tick raises the player exactly 0.45 blocks.
        assertEquals(0.45, game.player.getY() - y, 1e-6);
        assertTrue(playing(game, "wall_crawl"));
        // The server side records the crawl animation state as well.
        assertTrue(states(game.serverPlayer).contains("crawl_animation_playing"));
        Play.release(game, SPACE);
    }

    @Test
    void underACeilingThePlayerCrawlsUpsideDown() {
        Game game = spider();
        // A 7×7 stone ceiling at y 3, whose underside is two blocks above the floor.
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) block(game, x, 3, z);
        Play.press(game, SPACE);
        game.tick(3);
        // The top of the player's box presses against the ceiling's underside at y 3.
        assertEquals(3, game.player.getBoundingBox().maxY, 1e-6);
        assertTrue(states(game.serverPlayer).containsAll(List.of("WallClimbCeiling", "CeilingCamera")));
        assertTrue(playing(game, "wall_crawl_ceiling"));
        game.render(0);
        // The client camera is rolled 180 degrees while on the ceiling; the roll is read after a
        // render.
        assertEquals(180, game.minecraft.gameRenderer.cameraRoll);
        double x = game.player.getX();
        Play.press(game, GLFW.GLFW_KEY_A); // strafing follows the rolled view
        game.tick(2);
        Play.release(game, GLFW.GLFW_KEY_A);
        assertTrue(game.player.getX() < x);
        Play.press(game, SHIFT);
        game.tick();
        // Crouch is ignored while hanging from the ceiling.
        assertFalse(game.player.isCrouching());
        Play.release(game, SHIFT);
        Play.release(game, SPACE);
        game.tick(3);
        // Three ticks after jump is released, every state is cleared, and the next render shows no
        // roll.
        assertTrue(states(game.player).isEmpty());
        game.render(0);
        assertEquals(0, game.minecraft.gameRenderer.cameraRoll);
    }

    /** The spider-sense shell was drawn over the player in the last frame (its texture flips every 5 ticks). */
    static boolean shellDrawn(Game g) {
        // Looks for vertices under either texture, so the check holds on whichever of the two was
        // drawn in that frame.
        return !g.minecraft.renderBuffers().bufferSource().vertices(ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/spider_sense_1.png")).isEmpty()
                || !g.minecraft.renderBuffers().bufferSource().vertices(ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/spider_sense_2.png")).isEmpty();
    }

    @Test
    void spiderSenseWarnsOfAMobTargetingThePlayer() {
        Game game = spider();
        // A zombie six blocks ahead, which targets the player.
        Zombie zombie = game.spawn(EntityType.ZOMBIE, new Vec3(0.5, 1, 6.5));
        game.tick(8);
        // Order matters: the direction state comes before the model state.
        assertEquals(List.of("SpiderSenseFront", "SpiderSenseModel"), states(game.player));
        assertTrue(game.serverLevel.sounds.stream().anyMatch(s -> s.sound().getLocation().getPath().equals("spider_sense")));
        // F5 switches to a third-person view, so the shell drawn over the player's body gets
        // rendered.
        Play.tap(game, GLFW.GLFW_KEY_F5);
        game.render(0);
        assertTrue(game.minecraft.gui.lastFrame.draws.stream().anyMatch(d -> String.valueOf(d.what()).endsWith("spider_sense_indicator_front.png")));
        assertTrue(shellDrawn(game));
        // Eighty ticks later, the shell state has become ModelOut and no shell is drawn.
        game.tick(80);
        game.render(0);
        assertEquals(List.of("SpiderSenseFront", "SpiderSenseModelOut"), states(game.player));
        assertFalse(shellDrawn(game));
        // Once the zombie is moved behind the player, the warning switches from front to back
        // within 7 ticks.
        zombie.moveTo(0.5, 1, -5.5, 0, 0);
        game.tick(7);
        assertEquals(List.of("SpiderSenseModelOut", "SpiderSenseBack"), states(game.player));
        zombie.discard();
        // With the zombie gone, 7 ticks clear every spider-sense state.
        game.tick(7);
        assertTrue(states(game.player).isEmpty());
    }

    @Test
    void aCrouchedLandingPlaysTheLandingAnimation() {
        Game game = spider();
        // Runs the same 3-block drop first standing, then crouched, with crouch held through the
        // second pass.
        for (boolean crouched : new boolean[]{false, true}) {
            if (crouched) Play.press(game, SHIFT);
            game.player.setPos(0.5, 4, 0.5);
            game.tick(10);
            assertTrue(game.player.onGround());
            // Either of the two landing animations counts; a standing landing must play neither.
            assertEquals(crouched, playing(game, "spiderman_land_1") || playing(game, "spiderman_land_2"));
        }
        game.tick(14);
        // Fourteen more ticks let the landing animation finish, leaving the layer with no
        // animation.
        assertNull(PlayerAnimator.getBodyAnimationLayer(game.player).getAnimation());
        Play.release(game, SHIFT);
    }

    @Test
    void respawningReappliesTheModifiers() {
        Game game = spider();
        // 100 fall damage kills the player before the respawn.
        game.serverPlayer.hurt(game.serverPlayer.damageSources().fall(), 100);
        game.respawn(new Vec3(0.5, 1, 0.5));
        game.tick();
        // After the respawn, both sides report the max health of 30 again.
        assertEquals(30, game.serverPlayer.getMaxHealth());
        assertEquals(30, game.player.getMaxHealth());
    }

    @Test
    void aPlayerWithoutThePowerGetsNoneOfIt() {
        Game game = Play.start();
        // The tower stands at z 3, so the player, who is later placed at z 2.5, stands against it.
        for (int y = 1; y <= 6; y++) block(game, 0, y, 3);
        Zombie zombie = game.spawn(EntityType.ZOMBIE, new Vec3(0.5, 1, 2));
        Play.tap(game, GLFW.GLFW_KEY_R);
        // Without the power, the sting key does nothing.
        assertEquals(20, zombie.getHealth());
        zombie.discard();
        Play.press(game, SHIFT);
        Play.tap(game, SPACE);
        // A plain crouch jump stays under 1.3 blocks.
        assertTrue(peak(game, 20) < 1.3);
        Play.release(game, SHIFT);
        // Worked example: 10 blocks less the 3 safe ones is 7 damage, taking health from 20 to 13,
        // compared with 2 damage for 30 blocks with the power.
        game.player.setPos(0.5, 11, 0.5);
        game.tick(30);
        assertEquals(13, game.serverPlayer.getHealth()); // 10 blocks: 7 damage
        game.player.setPos(0.5, 1, 2.5);
        Play.press(game, SPACE);
        game.tick(8);
        Play.release(game, SPACE);
        assertTrue(peak(game, 20) < 1.3); // no wall climb
        // The server keeps no power states for this player.
        assertTrue(states(game.serverPlayer).isEmpty());
    }
}
