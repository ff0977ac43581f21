/*
 * A flat blood mark, built on the arrow entity, that keeps its look as synced data: a texture type
 * from 0 to 2, a scale and a rotation picked at random on creation. It also syncs the face it sits
 * on and in-ground and finished flags, and saves all of these to NBT. It becomes finished either
 * when BloodEffect spawns it that way or when it lands on a block while owned by a player, and
 * that landing also calls PlayerData.sync for the owner. Once finished, stuckTicks drives a hold
 * followed by a fade, read through getFadeAlpha, and tick discards the entity when the fade ends.
 * Vanilla despawn, pickup, pushing and collision are all switched off.
 */
package com.zaldato.marvellegacy.entity.effects;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.EntityRegistry;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

public class BloodSplatterEffect extends AbstractArrow{

	/**
	 * Alpha stays at 1 until stuckTicks passes this value.
	 */
	private static final int FADE_DELAY_TICKS = 600;   // 30 sec
	/**
	 * Length of the linear fall of alpha from 1 to 0, after the delay.
	 */
	private static final int FADE_DURATION_TICKS = 70;
	/**
	 * Plain field, neither synced nor saved, so each side counts on its own and a loaded splatter
	 * starts again from 0.
	 */
	private int stuckTicks = 0;

	// Synchronized data
	private static final EntityDataAccessor<Integer> BLOOD_TEXTURE_TYPE = SynchedEntityData.defineId(BloodSplatterEffect.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Float> BLOOD_TEXTURE_SCALE = SynchedEntityData.defineId(BloodSplatterEffect.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Float> BLOOD_TEXTURE_ROTATION = SynchedEntityData.defineId(BloodSplatterEffect.class, EntityDataSerializers.FLOAT);
	/**
	 * Stays DOWN until setHitFace is called or a saved "hitFace" is read.
	 */
	private static final EntityDataAccessor<Direction> HIT_FACE = SynchedEntityData.defineId(BloodSplatterEffect.class, EntityDataSerializers.DIRECTION);
	private static final EntityDataAccessor<Boolean> IN_GROUND = SynchedEntityData.defineId(BloodSplatterEffect.class, EntityDataSerializers.BOOLEAN);
	/**
	 * Gates the fade: stuckTicks only counts while this is true.
	 */
	private static final EntityDataAccessor<Boolean> FINISHED = SynchedEntityData.defineId(BloodSplatterEffect.class, EntityDataSerializers.BOOLEAN);

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {

		super.defineSynchedData(builder);
		builder.define(BLOOD_TEXTURE_TYPE, 0);
		// The type-based constructor doesn't randomize, so entities made through it keep these
		// defaults until setters or saved data replace them.
		builder.define(BLOOD_TEXTURE_SCALE, 3.0F);
		builder.define(BLOOD_TEXTURE_ROTATION, 0.0F);
		builder.define(HIT_FACE, Direction.DOWN);
		builder.define(IN_GROUND, false);
		builder.define(FINISHED, false);

	}

	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		compound.putInt("bloodTextureType", this.getBloodTextureType());
		compound.putFloat("bloodTextureScale", this.getBloodTextureScale());
		compound.putFloat("bloodTextureRotation", this.getBloodTextureRotation());
		// Stored by name; on load it is restored only if the key exists, otherwise the DOWN
		// default stays.
		compound.putString("hitFace", this.getHitFace().getName());
		compound.putBoolean("inGround", this.isInGround());
		compound.putBoolean("finished", this.isFinished());

	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		// getInt and getFloat give 0 for missing keys, so an old tag without these keys loads
		// scale 0 rather than the 3.0 default.
		this.setBloodTextureType(compound.getInt("bloodTextureType"));
		this.setBloodTextureScale(compound.getFloat("bloodTextureScale"));
		this.setBloodTextureRotation(compound.getFloat("bloodTextureRotation"));

		if (compound.contains("hitFace")) {
			this.setHitFace(Direction.byName(compound.getString("hitFace")));
		}

		this.setInGround(compound.getBoolean("inGround"));
		this.setFinished(compound.getBoolean("finished"));

	}

	// Getters and setters for synchronized data
	public int getBloodTextureType() {
		return this.entityData.get(BLOOD_TEXTURE_TYPE);
	}

	public void setBloodTextureType(int value) {
		this.entityData.set(BLOOD_TEXTURE_TYPE, value);
	}

	public float getBloodTextureScale() {
		return this.entityData.get(BLOOD_TEXTURE_SCALE);
	}

	public void setBloodTextureScale(float value) {
		this.entityData.set(BLOOD_TEXTURE_SCALE, value);
	}

	public float getBloodTextureRotation() {
		return this.entityData.get(BLOOD_TEXTURE_ROTATION);
	}

	public void setBloodTextureRotation(float value) {
		this.entityData.set(BLOOD_TEXTURE_ROTATION, value);
	}

	public Direction getHitFace() {
		return this.entityData.get(HIT_FACE);
	}

	public void setHitFace(Direction face) {
		this.entityData.set(HIT_FACE, face);
	}

	public boolean isInGround() {
		return this.entityData.get(IN_GROUND);
	}

	public void setInGround(boolean inGround) {
		this.entityData.set(IN_GROUND, inGround);
	}

	public boolean isFinished() {
		return this.entityData.get(FINISHED);
	}

	public void setFinished(boolean finished) {
		this.entityData.set(FINISHED, finished);
	}


	public BloodSplatterEffect(EntityType<? extends BloodSplatterEffect> entityEntityType, Level level) {
		super(entityEntityType, level);
	}

	public BloodSplatterEffect(Level level, LivingEntity owner) {
		super(EntityRegistry.BLOOD_SPLATTER_EFFECT.get(), level);
		this.setOwner(owner);

		// Initialize with random texture properties
		setBloodTextureType(ThreadLocalRandom.current().nextInt(0, 3));
		// Scale falls in [2.5, 5.5). The call before picks texture type 0, 1 or 2 (upper bound
		// exclusive), and the rotation below falls in [0, 360) degrees.
		setBloodTextureScale(ThreadLocalRandom.current().nextFloat() * 3.0F + 2.5F);
		setBloodTextureRotation(ThreadLocalRandom.current().nextFloat() * 360.0F);

	}

	@Override
	protected void tickDespawn() {
		// Don't despawn normally - we handle fading ourselves
	}


	@Override
	protected boolean tryPickup(Player player) {
		// Can't be picked up
		return false;
	}

	@Override
	public boolean isPickable() {
		// Not pickable
		return false;
	}

	@Override
	public boolean isPushable() {
		// Not pushable by entities/water
		return false;
	}

	@Override
	public boolean canBeCollidedWith() {
		// Can't be collided with
		return false;
	}

	@Override
	protected ItemStack getDefaultPickupItem() {
		// Not needed since it can't be picked up
		return new ItemStack(Blocks.BARRIER.asItem());
	}

	@Override
	protected void onHitBlock(BlockHitResult result) {
		super.onHitBlock(result);
		// Already finished splatters, such as those BloodEffect spawns, ignore later hits and keep
		// their face.
		if (this.isFinished()) return;

		this.setHitFace(result.getDirection());
		this.setInGround(true);
		if (!this.level().isClientSide) {
			// Get owner and sync player data
			Player player = this.getOwner() instanceof Player p ? p : null;
			// Any non-player owner, living or not, removes the splatter instead of letting it
			// fade.
			if (player == null) {
				this.discard();
				return;
			}

			// A landed splatter starts its fade, like the finished ones BloodEffect spawns.
			this.setFinished(true);
			if (player instanceof ServerPlayer serverPlayer) {
				// Runs only after the fade has been started and only when the owner is a
				// ServerPlayer.
				PlayerData.sync(serverPlayer);

			}
		}
	}

	@Override
	public void tick() {
		super.tick();
		// Handle splatter fading
		if(isFinished()) {
			// tick runs on both sides, so the client keeps its own count, which getFadeAlpha uses.
			stuckTicks++;
			// Discards once the count exceeds 670 (600 hold plus 70 fade), meaning on the 671st
			// finished tick.
			if (stuckTicks > FADE_DELAY_TICKS + FADE_DURATION_TICKS) {
				// fade finished
				this.discard();
			}
		}
	}

	// Returns alpha value 1 is visible .. 0 is invisible
	public float getFadeAlpha(float partialTicks) {
		if (!this.isFinished()) {
			return 1.0f;
		}
		float ticks = stuckTicks + partialTicks;
		if (ticks <= FADE_DELAY_TICKS) {
			return 1.0f;
		}
		// Example: stuckTicks 635 with partialTicks 0 gives (635 - 600) / 70 = 0.5, so alpha is
		// 0.5. At 670 alpha reaches 0.
		float fadeProgress = (ticks - FADE_DELAY_TICKS) / FADE_DURATION_TICKS;
		return 1.0f - Mth.clamp(fadeProgress, 0.0f, 1.0f);
	}


}
