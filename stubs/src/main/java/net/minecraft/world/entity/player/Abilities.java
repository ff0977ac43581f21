// Stand-in for Minecraft's Abilities: only what this mod and the stand-in read.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean instabuild;
}
