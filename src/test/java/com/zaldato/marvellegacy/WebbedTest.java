/*
 * Fires web shots at a creeper six blocks ahead and checks, shot by shot, the webbed amplifier,
 * the movement speed it leaves and the AI flags. It then checks recovery once the effect runs out.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.*;

import com.zaldato.marvellegacy.init.EffectRegistry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The webbed effect on mobs, put on by web shots (key G). */
class WebbedTest {
    @Test
    void webbedMobsSlowDownFreezeAtFiveAndRecover() {
        Game game = WebPowersTest.withShooters();
        Creeper creeper = game.spawn(EntityType.CREEPER, new Vec3(0.5, 1, 6.5));
        game.player.setXRot(10);
        // Each shot adds one amplifier level. Speed is 0.25 × (0.92 − 0.08a): 0.23 at amplifier 0
        // and 0.15 at 4, while movement goals keep running.
        for (int amplifier = 0; amplifier < 5; amplifier++) {
            Play.tap(game, WebPowersTest.G);
            game.tick(3);
            assertEquals(amplifier, creeper.getEffect(EffectRegistry.WEBBED_EFFECT).getAmplifier());
            assertEquals(0.25 * (0.92 - 0.08 * amplifier), creeper.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
            assertFalse(creeper.goalSelector.isControlFlagDisabled(Goal.Flag.MOVE));
        }

        creeper.setSwellDir(1); // its fuse is lit
        game.tick(5);
        float swell = creeper.getSwelling(0);
        // The sixth shot reaches amplifier 5, which zeroes speed and disables the MOVE and JUMP
        // goal flags.
        Play.tap(game, WebPowersTest.G);
        game.tick(3);
        assertEquals(0, creeper.getAttributeValue(Attributes.MOVEMENT_SPEED));
        assertTrue(creeper.goalSelector.isControlFlagDisabled(Goal.Flag.MOVE) && creeper.goalSelector.isControlFlagDisabled(Goal.Flag.JUMP));
        assertTrue(creeper.getSwelling(0) < swell, "the fuse counts back down");

        // After 100 ticks the effect is gone and the base speed 0.25 returns.
        game.tick(100);
        assertNull(creeper.getEffect(EffectRegistry.WEBBED_EFFECT));
        assertEquals(0.25, creeper.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertFalse(creeper.goalSelector.isControlFlagDisabled(Goal.Flag.MOVE) || creeper.goalSelector.isControlFlagDisabled(Goal.Flag.JUMP));
    }
}
