// Stand-in for Minecraft's Goal: only what this mod calls (the control flags).
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
