/*
 * Drives a player who has the spider powers through key presses and checks the agility moves: a
 * higher jump, a ledge climb, a wall cling that slides and is jumped off, double-tap dashes and
 * leaps, the sprinting slide and the wall run. The last test checks that a plain player gets none
 * of these. Each test builds its world with spider() and block() from SpiderPowersTest and moves
 * with Play's press, release and tap. It then reads position, motion, bounding box height or the
 * playing animation after a set number of ticks.
 */
package com.zaldato.marvellegacy;

import static com.zaldato.marvellegacy.SpiderPowersTest.SHIFT;
import static com.zaldato.marvellegacy.SpiderPowersTest.SPACE;
import static com.zaldato.marvellegacy.SpiderPowersTest.block;
import static com.zaldato.marvellegacy.SpiderPowersTest.peak;
import static com.zaldato.marvellegacy.SpiderPowersTest.playing;
import static com.zaldato.marvellegacy.SpiderPowersTest.spider;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;

/** The agility passive (J17), as a player who took the spider syringe triggers it. */
class AgilityTest {
    /**
     * GLFW key codes for forward and left control, the key the tests hold to sprint; SHIFT and
     * SPACE come from SpiderPowersTest.
     */
    static final int W = GLFW.GLFW_KEY_W, CTRL = GLFW.GLFW_KEY_LEFT_CONTROL;

    @Test
    void theJumpIsHigher() {
        Game game = spider();
        Play.tap(game, SPACE);
        // The bound of 1.7 sits well above the normal 1.25 peak, so only the boosted jump passes.
        assertTrue(peak(game, 20) > 1.7); // the game's jump peaks at 1.25
    }

    @Test
    void aJumpPressInMidAirByALedgeClimbsIt() {
        Game game = spider();
        // Two blocks stacked at x=0, z=1 make a two-high ledge just ahead along +z of the player,
        // who stands at (0.5, 1, 0.5).
        block(game, 0, 1, 1);
        block(game, 0, 2, 1);
        Play.tap(game, SPACE);
        Play.press(game, SPACE);
        // Vec3 equality is exact, so the climb must set exactly 0.65 up and 0.1 forward.
        assertEquals(new Vec3(0, 0.65, 0.1), game.player.getDeltaMovement());
        Play.release(game, SPACE);
        game.tick(30);
        // Flooring z only asks that the player ends inside the block column at z 1..2, on top of
        // the ledge at y=3.
        assertEquals(new Vec3(0.5, 3, 1), new Vec3(game.player.getX(), game.player.getY(), Math.floor(game.player.getZ())));
    }

    @Test
    void shiftInTheAirByAWallClingsThenSlidesAndForwardJumpsOff() {
        Game game = spider();
        for (int y = 1; y <= 4; y++) block(game, 1, y, 0); // a wall on the left
        Play.tap(game, SPACE);
        Play.press(game, SHIFT);
        // The first tick after the press starts the cling, so y is read after it.
        game.tick();
        double y = game.player.getY();
        game.tick(18);
        // For 18 ticks the cling holds the player still to within 1e-9.
        assertEquals(y, game.player.getY(), 1e-9);
        game.tick(2);
        y = game.player.getY();
        game.tick();
        // After the hold, each tick drops the player 0.15: the slide.
        assertEquals(-0.15, game.player.getY() - y, 1e-6);
        Play.press(game, W);
        Play.release(game, SHIFT);
        game.tick();
        Play.release(game, W);
        // One tick of W with shift let go must lift the player over 0.4 and carry them past z=0.8,
        // away from the wall.
        assertTrue(game.player.getY() > y + 0.4 && game.player.getZ() > 0.8);
    }

    @Test
    void aDoubleTapDashesAndWithShiftLeaps() {
        Game game = spider();
        // Starting at z=-8 leaves about 18 blocks of floor ahead for the dash.
        game.player.setPos(0.5, 1, -8);
        Play.tap(game, W);
        game.tick(5);
        // Each tap takes two ticks, so the first press is at tick 0 and this press at tick 7.
        Play.tap(game, W); // taps 7 ticks apart are no double tap
        assertTrue(game.player.getDeltaMovement().z < 0.2);
        Play.tap(game, W);
        // This press comes 2 ticks after the previous one, which counts as a double tap and dashes
        // at over 1 block per tick.
        assertTrue(game.player.getDeltaMovement().z > 1);
        game.tick(20);
        Play.press(game, SHIFT);
        Play.tap(game, GLFW.GLFW_KEY_S);
        Play.tap(game, GLFW.GLFW_KEY_S);
        Play.release(game, SHIFT);
        // Holding shift while double-tapping S leaps backward: up over 0.6 and along -z faster
        // than 0.6.
        assertTrue(game.player.getDeltaMovement().y > 0.6 && game.player.getDeltaMovement().z < -0.6);
    }

    @Test
    void aDoubleTapOfShiftWhileSprintingSlides() {
        Game game = spider();
        game.player.setPos(0.5, 1, -8);
        Play.press(game, CTRL);
        Play.press(game, W);
        game.tick(3);
        Play.tap(game, SHIFT);
        Play.tap(game, SHIFT);
        // The slide shrinks the box from the standing 1.8 to 0.8 at once.
        assertEquals(0.8f, game.player.getBbHeight());
        game.tick();
        assertTrue(playing(game, "slide"));
        game.tick(9);
        // Ten ticks after the double tap the box is back to standing height.
        assertEquals(1.8f, game.player.getBbHeight());
        Play.release(game, W);
        Play.release(game, CTRL);
    }

    @Test
    void runningAlongAWallInTheAirWallRuns() {
        Game game = spider();
        // A wall at x=1 along z -8..8, four blocks high, runs beside the whole sprint.
        for (int z = -8; z <= 8; z++) for (int y = 1; y <= 4; y++) block(game, 1, y, z);
        game.player.setPos(0.5, 1, -8);
        Play.press(game, CTRL);
        Play.press(game, W);
        game.tick(3);
        Play.press(game, SPACE);
        game.tick(9);
        assertTrue(playing(game, "wall_run_l"));
        double y = game.player.getY();
        game.tick();
        // A wall run falls 0.08 a tick, slower than the cling slide's 0.15.
        assertEquals(-0.08, game.player.getY() - y, 1e-6);
        Play.release(game, SPACE);
        Play.release(game, W);
        Play.release(game, CTRL);
    }

    @Test
    void aPlayerWithoutAgilityGetsNoneOfIt() {
        // Play.start gives a player without the spider powers.
        Game game = Play.start();
        for (int y = 1; y <= 4; y++) block(game, 1, y, 0);
        Play.tap(game, SPACE);
        Play.press(game, SHIFT);
        assertTrue(peak(game, 20) < 1.3); // neither a higher jump nor a cling
        // The player is back on the floor at y=1 after the jump, so shift did not cling.
        assertEquals(1, game.player.getY(), 1e-9);
        Play.release(game, SHIFT);
        Play.tap(game, W);
        Play.tap(game, W);
        assertTrue(game.player.getDeltaMovement().z < 0.2);
    }
}
