// Stand-in for Minecraft's SimpleSoundInstance: a sound to play, with its volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound, float volume, float pitch) {
    /** A menu sound: not placed in the world, at the game's UI volume of 0.25. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) { return new SimpleSoundInstance(sound, 0.25F, pitch); }
}
