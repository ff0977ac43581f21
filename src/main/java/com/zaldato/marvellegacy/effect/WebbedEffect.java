/*
 * Registers a harmful status effect that slows movement while it is active and asks for its tick
 * hook to run on every tick.
 */
package com.zaldato.marvellegacy.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class WebbedEffect extends MobEffect {

    public WebbedEffect(MobEffectCategory category, int color) {
        // The category and color arguments are not used; the effect always passes HARMFUL and the
        // fixed color value 13421772 to the superclass.
        super(MobEffectCategory.HARMFUL, 13421772);

        // With ADD_MULTIPLIED_TOTAL, an amount of -0.2 multiplies the final movement speed by 0.8,
        // so at amplifier 0 a speed of 0.1 becomes 0.08.
        this.addAttributeModifier(
                Attributes.MOVEMENT_SPEED,
                ResourceLocation.fromNamespaceAndPath("marvellegacy", "webbed_slow"),
                -0.2,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Returning true for every duration and amplifier means the per-tick effect hook is
        // requested on each tick.
        return true;
    }
}
