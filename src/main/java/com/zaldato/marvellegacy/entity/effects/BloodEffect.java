/*
 * A blood drop, built on the arrow entity, that falls at a fixed speed, counts its age in synced
 * data and removes itself once that age passes MAX_AGE. When it hits a block on the server and its
 * owner is a living entity that is still alive, it spawns a BloodSplatterEffect on the hit face.
 * That splatter is already marked finished, so it starts its fade at once. The drop is discarded
 * after any block hit, with or without a splatter.
 */
package com.zaldato.marvellegacy.entity.effects;

import com.zaldato.marvellegacy.init.EntityRegistry;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Falling blood drop that turns into a BloodSplatterEffect when it hits a block.
 */
public class BloodEffect extends AbstractArrow {

	/**
	 * Synced tick counter, raised by one in tick and saved under the "age" key, so a reloaded drop
	 * keeps its remaining lifetime.
	 */
	private static final EntityDataAccessor<Integer> AGE =
			SynchedEntityData.defineId(BloodEffect.class, EntityDataSerializers.INT);

	/**
	 * The counter starts at 0 and tick discards once it exceeds this, so the drop is removed on
	 * the 101st tick.
	 */
	private static final int MAX_AGE = 100; 
	
	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(AGE, 0);
	}

	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		compound.putInt("age", this.entityData.get(AGE));
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		// CompoundTag.getInt gives 0 for a missing key, so a tag without "age" restarts the
		// lifetime.
		this.entityData.set(AGE, compound.getInt("age"));
	}


	
	// ---------------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------------
	public BloodEffect(EntityType<? extends BloodEffect> type, Level level) {
		super(type, level);
		
	}

	/** Owner variant—tell the engine who shot us. */
	public BloodEffect(Level level, LivingEntity shooter) {
		super(EntityRegistry.BLOOD_EFFECT.get(), level);
		// onHitBlock reads the owner; without a living, alive owner, a block hit leaves no
		// splatter.
		this.setOwner(shooter);
	}

	// Not pickable
	@Override public boolean isPickable() { return false; }

	@Override protected ItemStack getDefaultPickupItem() {
		return new ItemStack(Blocks.BARRIER.asItem());
	}

	@Override protected SoundEvent getDefaultHitGroundSoundEvent() {
		return SoundEvents.POINTED_DRIPSTONE_DRIP_WATER; // optional splat sound
	}

	// ---------------------------------------------------------------------
	//  Swap to a splatter entity immediately
	// ---------------------------------------------------------------------
	@Override
	protected void onHitBlock(BlockHitResult result) {
		super.onHitBlock(result);
		// The client copy returns here, so only the server spawns the splatter and discards the
		// drop.
		if (this.level().isClientSide) return;

		// Instead of keeping ourselves, spawn the BloodSplatterEffect in our place
		if (this.getOwner() instanceof LivingEntity shooter && shooter.isAlive()) {
			Direction hitFace = result.getDirection();
			Vec3 hitPos = result.getLocation();
			// Pushes the spawn point 0.05 along the face normal, for example a hit on the UP face
			// at y=64.0 spawns at y=64.05, so the splatter sits just outside the block surface.
			Vec3 spawnPos = hitPos.add(
					hitFace.getStepX() * 0.05,
					hitFace.getStepY() * 0.05,
					hitFace.getStepZ() * 0.05
					);

			BloodSplatterEffect bloodSplatter = new
					BloodSplatterEffect(this.level(), shooter);
			bloodSplatter.moveTo(spawnPos.x, spawnPos.y, spawnPos.z,
					this.getYRot(), this.getXRot());
			bloodSplatter.setDeltaMovement(Vec3.ZERO);  // stationary
			bloodSplatter.setNoGravity(true);
			bloodSplatter.setHitFace(hitFace);
			bloodSplatter.setInGround(true);
			// Marking it finished lets the splatter's own tick start its fade count at once, and
			// makes its onHitBlock ignore later hits.
			bloodSplatter.setFinished(true);

			this.level().addFreshEntity(bloodSplatter);
			this.discard();   // no lingering arrow‑corpse
			return;
		}
		this.discard();
	}

	@Override
	public void tick() {
		super.tick();
		//Fixed falling speed
		if (!this.onGround()) {
			// Runs after super.tick, so the vertical speed is overwritten every tick. Arrow
			// gravity and drag never build up, and horizontal motion is kept.
			this.setDeltaMovement(this.getDeltaMovement().x, -0.15d, this.getDeltaMovement().z);
		} else {
			//Once we're on the ground, stop falling!
			this.setDeltaMovement(this.getDeltaMovement().x, 0, this.getDeltaMovement().z);
		}
		
		int age = this.entityData.get(AGE) + 1;
		this.entityData.set(AGE, age);
		if (age > MAX_AGE) {
			this.discard();
		}

	}
	
	public float getAgeFraction(float partialTicks) {
		// Not clamped: with age 50 and partialTicks 0.5 this gives 0.505, and on the last ticks
		// before removal it can go slightly above 1.
		return (this.entityData.get(AGE) + partialTicks) / MAX_AGE;
	}
}
