// Stand-in for Minecraft's SoundType: the sound a block makes when placed.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, "stone");
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F, "wood");
    public static final SoundType WOOL = new SoundType(1.0F, 1.0F, "wool");

    private final float volume;
    private final float pitch;
    /**
     * Only the place sound is kept, while Minecraft's sound types also carry break, step, hit and
     * fall sounds.
     */
    private final SoundEvent placeSound;

    private SoundType(float volume, float pitch, String material) {
        this.volume = volume;
        this.pitch = pitch;
        this.placeSound = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + material + ".place"));
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getPlaceSound() { return placeSound; }
}
