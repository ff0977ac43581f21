package com.zaldato.marvellegacy.effect;

import com.zaldato.marvellegacy.entity.effects.BloodEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class BleedEffect extends MobEffect {

    // Ticks between two bleeds at amplifier 0. Each amplifier level halves it.
    private static final int BLEED_INTERVAL = 20;
    private static final int DROPS_PER_BLEED = 3;

    public BleedEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        int interval = BLEED_INTERVAL >> amplifier;
        return interval <= 0 || duration % interval == 0;
    }

    /**
     * Each bleed deals 1 damage and drips a few blood drops owned by the bleeding entity. The
     * drops start inside its body with a little sideways motion and fall, turning into blood
     * splatters where they land.
     */
    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity.level().isClientSide()) {
            return true;
        }

        entity.hurt(entity.damageSources().generic(), 1.0F);

        for (int i = 0; i < DROPS_PER_BLEED; i++) {
            BloodEffect drop = new BloodEffect(entity.level(), entity);
            drop.setPos(entity.getRandomX(0.5), entity.getRandomY(), entity.getRandomZ(0.5));
            drop.setDeltaMovement(
                    (entity.getRandom().nextFloat() - 0.5) * 0.1,
                    0.0,
                    (entity.getRandom().nextFloat() - 0.5) * 0.1);
            entity.level().addFreshEntity(drop);
        }
        return true;
    }
}
