// Stand-in for Minecraft's RandomSource: only what this mod calls.
package net.minecraft.util;

import java.util.Random;

/**
 * A class over java.util.Random, whereas the game's RandomSource is an interface.
 */
public class RandomSource {
    private final Random random = new Random();

    public static RandomSource create() { return new RandomSource(); }

    public float nextFloat() { return random.nextFloat(); }
    public double nextDouble() { return random.nextDouble(); }
    public int nextInt(int bound) { return random.nextInt(bound); }
    public double nextGaussian() { return random.nextGaussian(); }
}
