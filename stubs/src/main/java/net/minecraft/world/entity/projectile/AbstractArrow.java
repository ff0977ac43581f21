// Stand-in for Minecraft's AbstractArrow: flies along its motion, hits the first block or entity on the way, falls with gravity, sticks in the ground.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup pickup = Pickup.DISALLOWED;
    protected boolean inGround;
    private BlockState lastState;
    private int life;
    private final ItemStack pickupItemStack;
    private double baseDamage = 2;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        pickupItemStack = getDefaultPickupItem();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    protected abstract ItemStack getDefaultPickupItem();

    public ItemStack getPickupItem() { return pickupItemStack.copy(); }

    protected SoundEvent getDefaultHitGroundSoundEvent() { return SoundEvents.ARROW_HIT; }

    /** A player owner may pick the arrow up. */
    @Override
    public void setOwner(Entity owner) {
        super.setOwner(owner);
        if (owner instanceof Player && pickup == Pickup.DISALLOWED) pickup = Pickup.ALLOWED;
    }

    @Override
    public void tick() {
        super.tick();
        BlockPos pos = blockPosition();
        BlockState state = level().getBlockState(pos);
        for (AABB box : state.getCollisionShape(level(), pos).toAabbs()) {
            if (box.move(pos.getX(), pos.getY(), pos.getZ()).contains(position())) inGround = true;
        }
        if (inGround) {
            if (lastState != state && level().noCollision(new AABB(position(), position()).inflate(0.06))) {
                inGround = false;
                setDeltaMovement(getDeltaMovement().scale(random.nextFloat() * 0.2));
                life = 0;
            } else if (!level().isClientSide) {
                tickDespawn();
            }
            return;
        }
        Vec3 from = position(), to = from.add(getDeltaMovement());
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(level(), this, from, to, getBoundingBox().expandTowards(getDeltaMovement()).inflate(1), this::canHitEntity);
        if (entityHit != null) hit = entityHit;
        if (hit.getType() != HitResult.Type.MISS && !isRemoved()) onHit(hit);
        Vec3 v = getDeltaMovement();
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
        if (v.lengthSqr() > 1e-7) {
            setYRot((float) Math.toDegrees(Math.atan2(v.x, v.z)));
            setXRot((float) Math.toDegrees(Math.atan2(v.y, Math.sqrt(v.horizontalDistanceSqr()))));
        }
        // The game's arrow slows by 0.6 per tick in water; this stub uses 0.99 everywhere.
        v = v.scale(0.99);
        setDeltaMovement(isNoGravity() ? v : v.add(0, -0.05, 0));
    }

    /** Sticks where it hit: stops just short of the hit point and plays its hit sound. */
    @Override
    protected void onHitBlock(BlockHitResult hit) {
        lastState = level().getBlockState(hit.getBlockPos());
        Vec3 toHit = hit.getLocation().subtract(position());
        setDeltaMovement(toHit);
        Vec3 back = toHit.normalize().scale(0.05);
        setPos(getX() - back.x, getY() - back.y, getZ() - back.z);
        if (!isSilent()) level().playSound(null, getX(), getY(), getZ(), getDefaultHitGroundSoundEvent(), net.minecraft.sounds.SoundSource.NEUTRAL, 1, 1.2f / (random.nextFloat() * 0.2f + 0.9f));
        inGround = true;
    }

    /** Hurts the entity by its speed times the base damage and is used up; bounces back if the hit did nothing. */
    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // The game adds a random bonus to critical arrows and handles piercing, fire and
        // knockback, all of which this stub leaves out; for example speed 3 with base damage 2
        // gives ceil(6) = 6.
        float damage = (float) Math.ceil(Math.min(getDeltaMovement().length() * baseDamage, Integer.MAX_VALUE));
        Entity owner = getOwner();
        if (hit.getEntity().hurt(damageSources().arrow(this, owner), damage)) {
            if (!level().isClientSide) discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
            setYRot(getYRot() + 180);
        }
    }

    /** Removed after 1200 ticks in the ground. */
    protected void tickDespawn() {
        if (++life >= 1200) discard();
    }

    protected boolean tryPickup(Player player) {
        return switch (pickup) {
            case ALLOWED -> player.getInventory().add(getPickupItem());
            case CREATIVE_ONLY -> player.getAbilities().instabuild;
            default -> false;
        };
    }

    @Override
    public void playerTouch(Player player) {
        if (!level().isClientSide && inGround && tryPickup(player)) discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The game also saves the pickup rule and the damage, so an arrow reloaded in this stub
        // goes back to DISALLOWED and base damage 2.
        super.addAdditionalSaveData(tag);
        tag.putBoolean("inGround", inGround);
        tag.putInt("life", life);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inGround = tag.getBoolean("inGround");
        life = tag.getInt("life");
    }

    @Override
    public void copyDataTo(Entity twin) {
        super.copyDataTo(twin);
        ((AbstractArrow) twin).inGround = inGround;
    }
}
