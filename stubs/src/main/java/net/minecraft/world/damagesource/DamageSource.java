// Stand-in for Minecraft's DamageSource: what kind of damage, who caused it, and whether armour counts.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String msgId, Entity getEntity, boolean bypassesArmor) {
}
