// Stand-in for Minecraft's RenderShape: only what this mod calls.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, MODEL }
