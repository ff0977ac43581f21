/*
 * Creates a deferred register for particle types in the marvellegacy namespace and declares three
 * claw-slash particles on it. Calling register with the mod event bus adds them to the game
 * registry, and each supplier resolves only after that has run.
 */
package com.zaldato.marvellegacy.init;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ParticleRegistry {
public static final DeferredRegister<ParticleType<?>> PARTICLES =
        DeferredRegister.create(BuiltInRegistries.PARTICLE_TYPE, "marvellegacy");

/**
 * The false argument is SimpleParticleType's override-limiter flag, so these particles obey the
 * normal particle limits.
 */
public static final Supplier<SimpleParticleType> CLAW_SLASH_LEFT_PARTICLE =
        PARTICLES.register("claw_slash_left", () -> new SimpleParticleType(false));
public static final Supplier<SimpleParticleType> CLAW_SLASH_RIGHT_PARTICLE =
        PARTICLES.register("claw_slash_right", () -> new SimpleParticleType(false));
public static final Supplier<SimpleParticleType> CLAW_SLASH_BOTH_PARTICLE =
        PARTICLES.register("claw_slash_both", () -> new SimpleParticleType(false));

public static void register(IEventBus eventBus) {
    PARTICLES.register(eventBus);
}
}
