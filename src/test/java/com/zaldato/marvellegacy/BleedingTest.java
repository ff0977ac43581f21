/*
 * Checks the bleed effect from first drip to fading splatter. A zombie given the effect loses
 * health and drips drops, and the drops land as splatter entities on the server and the client.
 * The splatters draw at full alpha, then fade and are removed. Entities are counted in a fixed box
 * over the floor, and alpha is read from the top byte of the vertex colours in a rendered frame.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.*;

import com.zaldato.marvellegacy.entity.effects.BloodEffect;
import com.zaldato.marvellegacy.entity.effects.BloodSplatterEffect;
import com.zaldato.marvellegacy.init.EffectRegistry;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Bleeding (job J28): the bleeding mob drips blood that lands as splatters, drawn and fading. */
class BleedingTest {
    private static <T extends Entity> List<T> all(Level level, Class<T> type) {
        // The box spans the whole 21x21 floor and five blocks of air above it, and the filter
        // accepts every entity.
        return level.getEntitiesOfClass(type, new AABB(-10, 0, -10, 10, 5, 10), e -> true);
    }

    /** Alphas of the splatters' vertices in a frame. */
    private static List<Integer> splatterAlphas(Game game) {
        // Partial tick 0 renders the frame at the start of the tick, and each call renders a new
        // frame.
        game.render(0);
        return game.minecraft.renderBuffers().bufferSource().drawn.stream()
                .filter(b -> b.texture() != null && b.texture().getPath().startsWith("textures/models/entity/blood_splatter"))
                .flatMap(b -> b.vertices().stream()).map(v -> v.color >>> 24).toList();
    }

    @Test
    void bleedingMobDripsBloodThatSplattersAndFades() {
        Game game = Play.start();
        Zombie zombie = game.spawn(EntityType.ZOMBIE, new Vec3(3.5, 1, 3.5));
        // The effect lasts 100 ticks at amplifier 0, ambient and hidden but with its icon shown.
        zombie.addEffect(new MobEffectInstance(EffectRegistry.BLEED_EFFECT, 100, 0, true, false, true));
        game.tick(100);
        // 100 ticks at one hit per 20 ticks is 5 hits of 0.94 after armour, leaving 20 - 4.7 =
        // 15.3 health.
        assertEquals(20 - 5 * 0.94, zombie.getHealth(), 0.01); // 1 every 20 ticks, less the zombie's armour
        // Twenty more ticks let the last drops fall and land.
        game.tick(20);
        assertTrue(all(game.serverLevel, BloodEffect.class).isEmpty());
        List<BloodSplatterEffect> splatters = all(game.serverLevel, BloodSplatterEffect.class);
        assertEquals(15, splatters.size());
        for (BloodSplatterEffect s : splatters) {
            assertSame(zombie, s.getOwner());
            assertEquals(Direction.UP, s.getHitFace());
            // The splatters rest at y 1.05, just above the floor's top face at y 1.
            assertEquals(1.05, s.getY(), 0.001);
        }
        assertEquals(15, all(game.clientLevel, BloodSplatterEffect.class).size());
        assertFalse(splatterAlphas(game).isEmpty());
        // Fresh splatters draw fully opaque.
        assertTrue(splatterAlphas(game).stream().allMatch(a -> a == 255));

        game.tick(540);
        // After 540 more ticks at least one splatter has started to fade.
        assertTrue(splatterAlphas(game).stream().anyMatch(a -> a < 255));
        game.tick(110);
        assertTrue(all(game.serverLevel, BloodSplatterEffect.class).isEmpty());
        // 110 ticks later every splatter is gone from both the server and the client.
        assertTrue(all(game.clientLevel, BloodSplatterEffect.class).isEmpty());
        game.stop();
    }

    /** A splatter thrown with a player owner fades once it lands, and is gone after its fade. */
    @Test
    void playerSplatterLandsAndFades() {
        Game game = Play.start();
        BloodSplatterEffect splatter = new BloodSplatterEffect(game.serverLevel, game.serverPlayer);
        // Placed one block above the floor so it falls for a while before landing.
        splatter.moveTo(3.5, 2, 3.5, 0, 0);
        game.serverLevel.addFreshEntity(splatter);
        game.tick(20);
        assertTrue(splatter.isInGround() && all(game.serverLevel, BloodSplatterEffect.class).contains(splatter), "landed");
        game.tick(680);
        // 680 ticks after landing it has faded and been removed.
        assertTrue(all(game.serverLevel, BloodSplatterEffect.class).isEmpty(), "faded away");
        assertTrue(all(game.clientLevel, BloodSplatterEffect.class).isEmpty());
        game.stop();
    }
}
