/*
 * Registers the bleed and webbed mob effects, both in the harmful category.
 */
package com.zaldato.marvellegacy.init;

import com.zaldato.marvellegacy.effect.BleedEffect;
import com.zaldato.marvellegacy.effect.WebbedEffect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class EffectRegistry {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(BuiltInRegistries.MOB_EFFECT, "marvellegacy");

    /**
     * The last argument is the effect's RGB colour: 0xcc0000 is a dark red for bleed, and 0xcccccc
     * is a light grey for webbed.
     */
    public static final Holder<MobEffect> BLEED_EFFECT = EFFECTS.register("bleed_effect", () -> new BleedEffect(MobEffectCategory.HARMFUL, 0xcc0000));
    public static final Holder<MobEffect> WEBBED_EFFECT = EFFECTS.register("webbed_effect", () -> new WebbedEffect(MobEffectCategory.HARMFUL, 0xcccccc));

    /**
     * Must be given the mod event bus; the Holder fields are bound only once the registry events
     * have run.
     */
    public static void register(IEventBus eventBus) {
        EFFECTS.register(eventBus);
    }
}
