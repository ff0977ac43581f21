// Stand-in for Minecraft's Monster: a hostile mob that targets the nearest player it can see within 16 blocks.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.ATTACK_DAMAGE, 2);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (level().isClientSide) return;
        // The game targets through per-mob goals and the follow-range attribute; here every
        // monster targets the nearest visible survival player within 16 blocks.
        if (getTarget() != null && (!getTarget().isAlive() || getTarget().level() != level())) setTarget(null);
        if (getTarget() == null) {
            Player nearest = null;
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(16), p -> !p.isSpectator() && !p.isCreative() && hasLineOfSight(p))) {
                if (nearest == null || distanceToSqr(p) < distanceToSqr(nearest)) nearest = p;
            }
            setTarget(nearest);
        }
    }
}
