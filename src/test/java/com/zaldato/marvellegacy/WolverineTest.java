/*
 * Starts a game, gives the player powers by holding use with the syringe, then presses keys,
 * spawns mobs and builds stone walls. It checks claws, slot layouts, attacks with their cooldowns,
 * scent tracking, sprinting, fall damage, regeneration and bleeding. The game field holds the
 * running game and stop() ends it after each test, so a test that starts a second game stops the
 * first one itself. Cooldowns are read from the server player's data in seconds, and slot names
 * from the client player's copy. Several timings rely on lit creepers, which blow up on their 30th
 * tick.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.*;

import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelOverlay;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.entity.effects.BloodSplatterEffect;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.EffectRegistry;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.particle.ClawSlashLeftParticle;
import com.zaldato.marvellegacy.power.Power;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;

/** Wolverine's powers (jobs J18-J22), for a player who took the Weapon X syringe. */
class WolverineTest {
    /**
     * R fires slot 0 (activate_claws), G slot 1 and X slot 2.
     */
    private static final int R = GLFW.GLFW_KEY_R, G = GLFW.GLFW_KEY_G, X = GLFW.GLFW_KEY_X;
    /**
     * Held with a slot key to open the power wheel, and alone to crouch.
     */
    private static final int SHIFT = GLFW.GLFW_KEY_LEFT_SHIFT;
    /**
     * A frame's vertex count under this texture shows whether the claws were drawn.
     */
    private static final ResourceLocation CLAWS = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/wolverine_claws_adamantium.png");
    /**
     * Set by each test or helper that starts a game; stop() dereferences it after every test.
     */
    private Game game;

    @AfterEach
    void stop() {
        game.stop();
    }

    /** A new game whose player held the use button with the Weapon X syringe for 25 ticks. */
    private void wolverine() {
        game = Play.start();
        ItemStack syringe = new ItemStack(ItemRegistry.SYRINGE_WEAPON_X_LOGAN.get());
        // The client gets a copy, so the two sides never share one ItemStack object.
        game.player.setItemInHand(InteractionHand.MAIN_HAND, syringe.copy());
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, syringe);
        // Twenty-five ticks of holding use with the syringe grant the powers; one more tick
        // follows.
        Play.holdUse(game, 25);
        game.tick();
    }

    /** Wolverine with the claws out: slots activate_claws, pounce (G), berserker_barrage (X), scent_tracking (C). */
    private void claws() {
        wolverine();
        // R brings the claws out. The ten ticks match the wait after which attackRules finds a
        // crouched unsheathing finished.
        Play.tap(game, R);
        game.tick(10);
    }

    private PlayerData data(Player player) {
        // Pass game.player for the client copy of the data, or game.serverPlayer for the server's.
        return player.getData(AttachmentsRegistry.PLAYER_DATA.get());
    }

    private List<String> slots() {
        return data(game.player).getActivePowers().stream().map(Power::getName).toList();
    }

    private boolean played(String sound) {
        // Compares only the path of each recorded sound, so the namespace never matters.
        return game.serverLevel.sounds.stream().anyMatch(s -> s.sound().getLocation().getPath().equals(sound));
    }

    private Zombie zombie(double x, double z) {
        return game.spawn(EntityType.ZOMBIE, new Vec3(x, 1, z));
    }

    /** A creeper whose fuse is lit: it blows up on its 30th tick. */
    private void creeper(double x, double z) {
        game.spawn(EntityType.CREEPER, new Vec3(x, 1, z)).setSwellDir(1);
    }

    /** Stone blocks at this z, x from -1 to 1, this many high. */
    private void wall(int z, int height) {
        for (int y = 1; y <= height; y++)
            for (int x = -1; x <= 1; x++) game.serverLevel.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
    }

    private void look(Vec3 at) {
        // Yaw atan2(-dx, dz) is 0 for a target due south (+z) and -90 for one due east. Pitch is
        // negative, looking up, when the target is above the eye.
        Vec3 d = at.subtract(game.player.getEyePosition());
        game.player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        game.player.setXRot((float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.horizontalDistanceSqr()))));
        game.tick();
    }

    /** Crouches, holds the slot key, scrolls the wheel down this many times and lets go. */
    private void pickOnWheel(int key, int scrolls) {
        // Shift is held two ticks before the slot key, so the key press opens the wheel instead of
        // firing the power.
        Play.press(game, SHIFT);
        game.tick(2);
        Play.press(game, key);
        game.tick();
        assertTrue(WheelOverlay.isOpen());
        // Each downward scroll moves the selection one entry. From X's slot, two scrolls pick
        // drill_claw and three pick tornado_claw.
        for (int i = 0; i < scrolls; i++) game.minecraft.mouseHandler.onScroll(0, 0, -1);
        Play.release(game, key);
        game.tick(2);
        Play.release(game, SHIFT);
        game.tick(2);
    }

    private int clawVertices() {
        // Draws one frame first, so the count reflects the current state.
        game.render(1);
        return game.minecraft.renderBuffers().bufferSource().vertices(CLAWS).size();
    }

    @Test
    void clawsKeyUnsheathesAndSheathes() {
        wolverine();
        Play.tap(game, R);
        assertTrue(data(game.serverPlayer).hasState("claws_active"));
        // Unsheathing inserts pounce and berserker_barrage before scent_tracking, growing the list
        // from five to seven slots.
        assertEquals(List.of("activate_claws", "pounce", "berserker_barrage", "scent_tracking", "none", "none", "none"), slots());
        assertTrue(played("claw_unsheathe"));
        // Switches to third person; three ticks then pass before the frame is counted.
        Play.tap(game, GLFW.GLFW_KEY_F5);
        game.tick(3);
        assertTrue(clawVertices() > 0);

        game.tick(10);
        Play.tap(game, R);
        assertFalse(data(game.serverPlayer).hasState("claws_active"));
        // Sheathing removes both attacks again, leaving five slots.
        assertEquals(List.of("activate_claws", "scent_tracking", "none", "none", "none"), slots());
        assertTrue(played("claw_sheath"));
        game.tick(3);
        assertEquals(0, clawVertices());
    }

    @Test
    void scentTrackingFindsTheBleeder() {
        wolverine();
        Zombie zombie = zombie(3.5, 3.5);
        // A 60-tick bleed is long enough to leave a blood splatter within the 45 ticks waited.
        zombie.addEffect(new MobEffectInstance(EffectRegistry.BLEED_EFFECT, 60, 0, true, false, true));
        game.tick(45);
        BloodSplatterEffect splatter = game.serverLevel.getEntitiesOfClass(BloodSplatterEffect.class, new AABB(-10, 0, -10, 10, 5, 10), e -> true).getFirst();
        zombie.moveTo(-3.5, 1, 3.5, 0, 0); // out of the line of sight to its splatter
        // Aims at the splatter, since the zombie itself is now out of the line of sight to it.
        look(splatter.position());
        Play.tap(game, G);
        assertTrue(played("sniff"));
        // The bleeder glows for more than 390 ticks, and the power goes on a 7-second cooldown.
        assertTrue(zombie.getEffect(MobEffects.GLOWING).getDuration() > 390);
        assertEquals(7, data(game.serverPlayer).getActivePower(1).getCooldown(), 0.2);

        look(new Vec3(-5, 1.5, -5));
        // 140 ticks are the 7 seconds of cooldown. Aimed at empty ground, the press shows an
        // italic action-bar message and costs only 1.5 seconds.
        game.tick(140);
        Play.tap(game, G);
        assertEquals("§oNothing to track here...", game.player.messages.getLast().text().getString());
        assertTrue(game.player.messages.getLast().actionBar());
        assertEquals(1.5, data(game.serverPlayer).getActivePower(1).getCooldown(), 0.2);
    }

    @Test
    void pounceLeapsAndSlashesWhatItHits() {
        claws();
        Zombie zombie = zombie(0.5, 4.5);
        game.tick();
        Play.tap(game, G);
        assertTrue(game.player.getZ() > 4);
        // A 20-health zombie ends at 14.1, so the slash dealt about 5.9.
        assertEquals(14.1, zombie.getHealth(), 0.1);
        assertTrue(data(game.serverPlayer).hasState("pounce_slash"));
        // On a hit the pounce state gives way to pounce_slash.
        assertFalse(data(game.serverPlayer).hasState("pounce"));
        assertEquals(7, data(game.serverPlayer).getActivePower(1).getCooldown(), 0.2);
        game.tick();
        // The slash particles appear on the client one tick later.
        assertTrue(game.minecraft.particleEngine.particles.stream().anyMatch(p -> p instanceof ClawSlashLeftParticle));
    }

    @Test
    void drillClawDashesThroughMobsUnhurt() {
        claws();
        pickOnWheel(X, 2);
        Zombie zombie = zombie(0.5, 4.5);
        creeper(-1.5, 0.5);
        // The creeper was lit at spawn, so after 27 ticks its blast lands during the dash, and the
        // player's health must not drop.
        game.tick(27);
        float health = game.serverPlayer.getHealth();
        Play.tap(game, X);
        game.tick(3);
        assertTrue(game.player.getZ() > 6);
        assertTrue(zombie.getHealth() < 20);
        assertTrue(game.serverPlayer.getHealth() >= health); // the blast went off
        // The dash ends beyond z = 6, past the zombie it hurt, and puts slot 2 on a 12-second
        // cooldown.
        assertEquals(12, data(game.serverPlayer).getActivePower(2).getCooldown(), 0.3);
    }

    @Test
    void tornadoClawLiftsAndHitsAround() {
        claws();
        pickOnWheel(X, 3);
        Zombie zombie = zombie(1.5, 0.5);
        game.tick();
        Play.tap(game, X);
        // Within eight ticks both the player and the adjacent zombie are lifted above y = 6.
        game.tick(8);
        assertTrue(game.player.getY() > 6);
        assertTrue(zombie.getY() > 6);
        assertTrue(zombie.getHealth() > 16 && zombie.getHealth() < 17.5); // three or four hits of 1, less armour
        assertFalse(data(game.serverPlayer).hasState("tornado_claw"));
        assertEquals(12, data(game.serverPlayer).getActivePower(2).getCooldown(), 0.6);
    }

    @Test
    void berserkerBarrageSlashesNearbyMobsWhoCannotHurtBack() {
        claws();
        game.player.setXRot(90); // looking down the player stays in place
        // A two-high wall at z = 2 stands just behind the zombie.
        wall(2, 2);
        Zombie zombie = zombie(0.5, 1.5);
        creeper(0.5, -4.5);
        // Twenty-six ticks, plus the tap and five more, take the creeper past its 30th tick while
        // the barrage runs.
        game.tick(26);
        float health = game.serverPlayer.getHealth();
        Play.tap(game, X);
        assertTrue(game.minecraft.particleEngine.particles.stream().anyMatch(p -> p instanceof ClawSlashLeftParticle));
        assertTrue(data(game.serverPlayer).hasState("berserker_barrage"));
        game.tick(5);
        assertTrue(game.serverPlayer.getHealth() >= health); // the blast went off
        float afterBlast = zombie.getHealth();
        game.tick(60);
        // The state ends within the 60 ticks.
        assertFalse(data(game.serverPlayer).hasState("berserker_barrage"));
        assertTrue(afterBlast - zombie.getHealth() > 6); // at least four slashes of 2
        assertTrue(played("claw_slash"));
        // The 25-second cooldown has lost about 3.5 seconds, at 0.05 per tick, since the barrage
        // began.
        assertEquals(25 - 3.5, data(game.serverPlayer).getActivePower(2).getCooldown(), 0.5);
    }

    @Test
    void crouchAndSlotKeySwapsTheAttack() {
        claws();
        pickOnWheel(X, 2);
        assertFalse(data(game.serverPlayer).hasState("berserker_barrage")); // the key went to the wheel
        // Server and client agree on the picked power, and it is listed as available.
        assertEquals("drill_claw", data(game.serverPlayer).getActivePower(2).getName());
        assertEquals("drill_claw", slots().get(2));
        assertTrue(data(game.serverPlayer).hasAvailablePower("drill_claw"));
        // Picking again with three scrolls replaces drill_claw in the same slot.
        pickOnWheel(X, 3);
        assertEquals("tornado_claw", slots().get(2));
    }

    @Test
    void sprintIsFaster() {
        game = Play.start();
        double plain = sprintTenTicks();
        // The plain game must be stopped here, because stop() ends only the game the field holds
        // at the end.
        game.stop();

        wolverine();
        double wolverine = sprintTenTicks();
        // The powered sprint must cover more than 1.3 times the plain distance.
        assertTrue(wolverine > plain * 1.3, wolverine + " vs " + plain);
    }

    /** How far the player sprints forward in 10 ticks from z = 0.5. */
    private double sprintTenTicks() {
        Play.press(game, GLFW.GLFW_KEY_W);
        Play.press(game, GLFW.GLFW_KEY_LEFT_CONTROL);
        game.tick(10);
        Play.release(game, GLFW.GLFW_KEY_W);
        Play.release(game, GLFW.GLFW_KEY_LEFT_CONTROL);
        return game.player.getZ() - 0.5;
    }

    /** A fall of 20 blocks counts as 10 (7 damage), or 5 when crouching (2 damage). */
    @Test
    void fallsHurtLess() {
        wolverine();
        for (boolean crouch : new boolean[] {false, true}) {
            if (crouch) Play.press(game, SHIFT);
            // Health is reset each run, so both falls start equal: 36 − 7 = 29 and 36 − 2 = 34,
            // each within 1.
            game.serverPlayer.setHealth(36);
            // From y = 21 down to the floor at y = 1 is the 20-block fall.
            game.player.setPos(0.5, 21, 0.5);
            game.tick(2);
            while (!game.player.onGround()) game.tick();
            assertEquals(crouch ? 34 : 29, game.serverPlayer.getHealth(), 1);
        }
        // Releases the shift held since the crouched run.
        Play.release(game, SHIFT);
    }

    @Test
    void regeneratesFasterWhenNoMobHurtItFor300Ticks() {
        wolverine();
        float health = game.serverPlayer.getHealth();
        game.tick(100);
        // Before 300 ticks the rate is 2 health per 100 ticks.
        assertEquals(health + 2, game.serverPlayer.getHealth());
        // tickCount counts the server player's ticks so far, so this waits until 300 have passed.
        game.tick(300 - game.serverPlayer.tickCount);
        health = game.serverPlayer.getHealth();
        game.tick(60);
        // Past 300 ticks unharmed, 60 ticks give 4 health, the faster rate.
        assertEquals(health + 4, game.serverPlayer.getHealth());

        creeper(4.5, 0.5);
        // The lit creeper blows up on its 30th tick and hurts the player, which brings back 2
        // health per 100 ticks.
        game.tick(30);
        health = game.serverPlayer.getHealth();
        game.tick(100);
        assertEquals(health + 2, game.serverPlayer.getHealth());
    }

    @Test
    void clawHitsMayMakeTheTargetBleed() {
        claws();
        wall(3, 1);
        Zombie zombie = zombie(0.5, 2);
        // A 1000-health zombie survives up to 150 hits while the loop waits for the random bleed.
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        zombie.setHealth(1000);
        game.tick();
        for (int i = 0; i < 150 && !zombie.hasEffect(EffectRegistry.BLEED_EFFECT); i++) {
            // Press and release fall on separate ticks, so each round is one attack.
            game.minecraft.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
            game.tick();
            game.minecraft.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
            game.tick();
        }
        assertTrue(zombie.getHealth() < 1000);
        // The bleed that stops the loop runs for about 80 ticks.
        assertEquals(80, zombie.getEffect(EffectRegistry.BLEED_EFFECT).getDuration(), 2);
    }

    @Test
    void clawsClimbWalls() {
        for (boolean east : new boolean[] {false, true}) { // a wall to the south, then one to the east
            // The first run's game is stopped before claws() starts another.
            if (east) game.stop();
            claws();
            for (int y = 1; y <= 7; y++)
                for (int i = -1; i <= 1; i++) game.serverLevel.setBlock(east ? new BlockPos(2, y, i) : new BlockPos(i, y, 2), Blocks.STONE.defaultBlockState(), 3);
            // Yaw 0 faces the south wall at z = 2, and −90 faces the east wall at x = 2.
            game.player.setYRot(east ? -90 : 0);
            game.tick();
            Play.press(game, GLFW.GLFW_KEY_W);
            Play.press(game, GLFW.GLFW_KEY_SPACE);
            // Forward plus jump for 25 ticks must carry the player above y = 5 with the crawl
            // animation state set.
            game.tick(25);
            Play.release(game, GLFW.GLFW_KEY_SPACE);
            Play.release(game, GLFW.GLFW_KEY_W);
            assertTrue(game.player.getY() > 5, "y " + game.player.getY());
            assertTrue(data(game.serverPlayer).hasState("wolverine_crawl_animation_playing"));
        }
    }

    /** Attacks need the claws out, the ground and no cooldown; sheathing waits for the attack; crouching arms late. */
    @Test
    void attackRules() {
        claws();
        Play.press(game, GLFW.GLFW_KEY_SPACE);
        // Four ticks after jumping the player is airborne, so pounce is refused and no cooldown
        // starts.
        game.tick(4);
        Play.release(game, GLFW.GLFW_KEY_SPACE);
        Play.tap(game, G);
        assertFalse(data(game.serverPlayer).hasState("pounce"));
        assertEquals(0, data(game.serverPlayer).getActivePower(1).getCooldown(), 0.01);
        // Twenty ticks let the player land before the next attack.
        game.tick(20);

        Play.tap(game, X);
        assertTrue(data(game.serverPlayer).hasState("berserker_barrage"));
        // R during the barrage leaves the claws out.
        Play.tap(game, R);
        assertTrue(data(game.serverPlayer).hasState("claws_active"));
        game.tick(60);
        // Sixty ticks later the barrage is over, but slot 2's cooldown blocks a new one.
        Play.tap(game, X);
        assertFalse(data(game.serverPlayer).hasState("berserker_barrage"));

        Play.tap(game, R);
        assertFalse(data(game.serverPlayer).hasState("claws_active"));
        // With the claws sheathed, X starts nothing.
        Play.tap(game, X);
        assertFalse(data(game.serverPlayer).hasState("berserker_barrage"));

        game.tick(10);
        Play.press(game, SHIFT);
        game.tick(2);
        // A crouched R does not bring the claws out at once; ten ticks later they are out with all
        // seven slots.
        Play.tap(game, R);
        assertFalse(data(game.serverPlayer).hasState("claws_active"));
        Play.tap(game, R); // a second press while the claws come out changes nothing
        game.tick(10);
        assertTrue(data(game.serverPlayer).hasState("claws_active"));
        assertEquals(List.of("activate_claws", "pounce", "berserker_barrage", "scent_tracking", "none", "none", "none"), slots());
        Play.release(game, SHIFT);
    }

    @Test
    void dyingWithTheClawsOutKeepsClawsAndAttacksTogether() {
        claws();
        // A thousand generic damage kills the player with the claws out.
        game.serverPlayer.hurt(game.serverPlayer.damageSources().generic(), 1000);
        game.tick();
        game.respawn(new Vec3(0.5, 1, 0.5));
        game.tick();
        // After respawning, the seven-slot layout is still there, and R still sheathes back to
        // five.
        assertEquals(List.of("activate_claws", "pounce", "berserker_barrage", "scent_tracking", "none", "none", "none"), slots());
        Play.tap(game, R);
        assertEquals(List.of("activate_claws", "scent_tracking", "none", "none", "none"), slots());
    }

    /** A resting splatter the player stands on is no hit: it stays, and regeneration speeds up after 300 ticks as ever. */
    @Test
    void aBloodSplatterUnderfootHurtsNot() {
        wolverine();
        // A 20-tick bleed leaves the splatter within 30 ticks.
        zombie(3.5, 3.5).addEffect(new MobEffectInstance(EffectRegistry.BLEED_EFFECT, 20, 0, true, false, true));
        game.tick(30);
        BloodSplatterEffect splatter = game.serverLevel.getEntitiesOfClass(BloodSplatterEffect.class, new AABB(-10, 0, -10, 10, 5, 10), e -> true).getFirst();
        // The player is moved onto the splatter before the wait up to 300 ticks.
        game.player.setPos(splatter.getX(), 1, splatter.getZ());
        game.tick(300 - game.serverPlayer.tickCount);
        float health = game.serverPlayer.getHealth();
        game.tick(60);
        assertEquals(health + 4, game.serverPlayer.getHealth());
        assertFalse(splatter.isRemoved());
    }
}
