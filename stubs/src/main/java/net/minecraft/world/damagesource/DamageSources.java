// Stand-in for Minecraft's DamageSources: the sources this mod and the stand-in use.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, false); }
    public DamageSource explosion(Entity source) { return new DamageSource("explosion", source, false); }
    /**
     * Ownerless arrows count as their own cause, while Minecraft's getEntity gives null.
     */
    public DamageSource arrow(Entity arrow, Entity owner) { return new DamageSource("arrow", owner != null ? owner : arrow, false); }
    public DamageSource fall() { return new DamageSource("fall", null, true); }
    public DamageSource generic() { return new DamageSource("generic", null, false); }
}
