package com.zaldato.marvellegacy.entity.projectile;

import com.zaldato.marvellegacy.init.EffectRegistry;
import com.zaldato.marvellegacy.init.EntityRegistry;

import java.util.Objects;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class WebImpact extends AbstractArrow implements ItemSupplier {

	public WebImpact(EntityType<? extends WebImpact> entityType, Level level) {
		super(entityType, level);
	}

	public WebImpact(Level level, LivingEntity shooter) {
		super(EntityRegistry.WEB_IMPACT.get(), level);
		this.setOwner(shooter);
	}

	@Override
	protected ItemStack getDefaultPickupItem() {
		return new ItemStack(Items.COBWEB);
	}

	/**
	 * Lets an item-based renderer draw this entity as its cobweb pickup stack.
	 */
	@Override
	public ItemStack getItem() {
		return this.getPickupItem();
	}

	@Override
	protected boolean tryPickup(Player player) {
		// Can't be picked up
		return false;
	}

	@Override
	protected SoundEvent getDefaultHitGroundSoundEvent() {
		return SoundEvents.HONEY_BLOCK_PLACE;
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		if (this.level().isClientSide) return;

		Entity target = result.getEntity();

		// For living entities, apply web effect
		if (target instanceof LivingEntity livingTarget) {

			// ignore self-shooter
			if (target == this.getOwner()) {
				return;
			}

			// Get the shooter
			if (this.getOwner() instanceof Player player) {
				int newAmplifier = 5;
				// 150 ticks is 7.5 seconds at 20 ticks per second.
				int duration = 150;

				// Add particle effects
				if (target.level() instanceof ServerLevel serverLevel) {
					int particleCount = 75;
					// Each particle is sent with a count of 1 and zero spread and speed, so it
					// appears exactly at a random point within the target's bounding box.
					for (int i = 0; i < particleCount; i++) {
						double x = target.getRandomX(0.5);
						double y = target.getRandomY();
						double z = target.getRandomZ(0.5);
						serverLevel.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBWEB.defaultBlockState()), x, y, z, 1, 0, 0, 0, 0);
					}
				}


				// Attack the target (0 damage but creates attack packet)
				livingTarget.hurt(Objects.requireNonNull(player).damageSources().playerAttack(player), 0.0F);


				//Knockback
				livingTarget.knockback(0.5, player.getX() - livingTarget.getX(), player.getZ() - livingTarget.getZ());

				// Apply webbed effect
				boolean applied = livingTarget.addEffect(new MobEffectInstance(EffectRegistry.WEBBED_EFFECT, duration, newAmplifier, false, false, false));

				if (applied) {
					MobEffectInstance currentEffect = livingTarget.getEffect(EffectRegistry.WEBBED_EFFECT);
					if (currentEffect != null) {
						// Send the effect update to clients
						((ServerLevel)this.level()).getChunkSource().broadcastAndSend(
								livingTarget,
								new ClientboundUpdateMobEffectPacket(livingTarget.getId(), currentEffect, true)
								);
					}
				}
			}

			// Don't create splatter on entities - just discard
			this.discard();
		} else {
			// For non-living entities that were hit
			this.discard();
		}
	}

	// Ground hit = stationary WebShot on the hit face
	@Override
	protected void onHitBlock(BlockHitResult result) {
		super.onHitBlock(result);
		if (this.level().isClientSide) return;

		// Instead of keeping ourselves in ground, swap to immovable WebShot entity.
		if (this.getOwner() instanceof LivingEntity shooter && shooter.isAlive()) {
			Direction hitFace = result.getDirection();
			Vec3 hitPos = result.getLocation();
			Vec3 spawnPos = hitPos.add(
					hitFace.getStepX() * 0.05,
					hitFace.getStepY() * 0.05,
					hitFace.getStepZ() * 0.05
					);

			// Create the web shot
			WebShot webShot = new WebShot(this.level(), shooter, "web_impact");
			webShot.moveTo(spawnPos.x, spawnPos.y, spawnPos.z, this.getYRot(), this.getXRot());
			webShot.setDeltaMovement(Vec3.ZERO);  // Make sure it's completely stationary
			webShot.setNoGravity(true);          // No gravity effects
			webShot.setHitFace(hitFace);
			webShot.setInGround(true);           // Set it inGround immediately
			webShot.setFinished(true);           // Mark as finished

			// Add the entity to the world
			this.level().addFreshEntity(webShot);

			// Remove the WebImpact entity
			this.discard();
			return;
		}
		this.discard();
	}
}
