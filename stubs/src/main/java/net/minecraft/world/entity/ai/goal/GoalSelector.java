// Stand-in for Minecraft's GoalSelector: the control flags that are switched off (there is no AI to run goals).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public class GoalSelector {
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void disableControlFlag(Goal.Flag flag) { disabledFlags.add(flag); }
    public void enableControlFlag(Goal.Flag flag) { disabledFlags.remove(flag); }
    public boolean isControlFlagDisabled(Goal.Flag flag) { return disabledFlags.contains(flag); }
}
