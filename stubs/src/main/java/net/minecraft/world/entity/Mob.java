// Stand-in for Minecraft's Mob: a target, goal control flags, equipment drop chances and the finished spawn.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }

    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    /** Posts FinalizeSpawnEvent; false when a listener cancelled the spawn. */
    public boolean finalizeSpawn() {
        return !NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(this)).isCanceled();
    }

    /** Each item drops with its slot's chance (the game's 8.5% unless set); a chance above 1 always drops it, even without a player kill. */
    @Override
    protected void dropEquipment(boolean killedByPlayer) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = dropChances.getOrDefault(slot, 0.085f);
            if (!stack.isEmpty() && (killedByPlayer || chance > 1) && random.nextFloat() < chance) {
                spawnAtLocation(stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }
}
