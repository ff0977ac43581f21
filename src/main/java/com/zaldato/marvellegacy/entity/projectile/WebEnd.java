/*
 * An arrow-based web projectile that cannot be picked up and skips the vanilla despawn. Its entity
 * hits do nothing, and tick discards it once tickCount passes 110.
 */
package com.zaldato.marvellegacy.entity.projectile;

import com.zaldato.marvellegacy.init.EntityRegistry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class WebEnd extends AbstractArrow {

	public WebEnd(EntityType<? extends WebEnd> entityEntityType, Level level) {
		super(entityEntityType, level);
	}

	public WebEnd(Level level, LivingEntity shooter) {
		super(EntityRegistry.WEB_END.get(), level);
	}

	@Override
	protected ItemStack getDefaultPickupItem() {
		return new ItemStack(Items.STRING);
	}

	@Override
	protected void tickDespawn() {
		// Don't call super.tickDespawn()
	}

	@Override
	protected boolean tryPickup(Player player) {
		// Can't be picked up
		return false;
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		// Entity hits are ignored
	}

	//Manual despawn cycle
	@Override
	public void tick() {
		super.tick();

		// Counts all ticks since the entity appeared, whether it is flying or stuck.
		if (this.tickCount > 110) {
			this.discard();
		}
	}
}
