// Stand-in for Minecraft's ArmorStand: a living entity that wears what it is given and may hide its base plate.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    private boolean noBasePlate;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public void setNoBasePlate(boolean noBasePlate) { this.noBasePlate = noBasePlate; }
}
