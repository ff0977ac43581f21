// Stand-in for Minecraft's Mth: only what this mod calls.
package net.minecraft.util;

/**
 * Only six of the game's Mth methods; each gives the same result as there.
 */
public class Mth {
    public static int floor(double v) { return (int) Math.floor(v); }
    public static double frac(double v) { return v - Math.floor(v); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
}
