// Stand-in for Minecraft's SimpleParticleType: a particle type that is its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    /** Every particle is shown in this stand-in, so the always-show flag changes nothing. */
    public SimpleParticleType(boolean alwaysShow) {}

    public SimpleParticleType getType() { return this; }
}
