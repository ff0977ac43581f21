// Stand-in for Minecraft's ClientLevel: the client's copy of the level; records the sounds it plays and the particles it makes.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    /** Every particle added, in order. */
    public final List<AddedParticle> particles = new ArrayList<>();

    public record AddedParticle(ParticleOptions options, Vec3 pos, Vec3 speed) {}

    public ClientLevel() { super(true); }

    public void playLocalSound(Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(null, entity.position(), sound, source, volume, pitch));
    }

    /** On the client only the local player's own sounds play here; the server sends the others. */
    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (except != null && except == Minecraft.getInstance().player) super.playSound(except, x, y, z, sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(new AddedParticle(options, new Vec3(x, y, z), new Vec3(xSpeed, ySpeed, zSpeed)));
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}
