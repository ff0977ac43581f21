// Stand-in for Minecraft's Projectile: an owner, shooting along a rotation, and hits that go to onHitEntity / onHitBlock.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private int ownerId;
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        ownerUUID = owner == null ? null : owner.getUUID();
        ownerId = owner == null ? 0 : owner.getId();
        cachedOwner = owner;
    }

    /** The owner, found by UUID on the server and by id on the client. */
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved() && cachedOwner.level() == level()) return cachedOwner;
        if (ownerUUID == null) return null;
        cachedOwner = level() instanceof ServerLevel server ? server.getEntity(ownerUUID) : level().getEntity(ownerId);
        return cachedOwner;
    }

    @Override
    public void tick() {
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.tick();
    }

    /** Left once the owner is more than a block away from the projectile's path. */
    private boolean checkLeftOwner() {
        Entity owner = getOwner();
        // The real Projectile counts the shooter as left only when no pickable, non-spectator
        // entity in this box shares a root vehicle with the owner; this stub looks only for the
        // owner itself, ignoring anything the owner rides or carries.
        return owner == null || level().getEntities(this, getBoundingBox().expandTowards(getDeltaMovement()).inflate(1), e -> e == owner).isEmpty();
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).normalize()
                .add(random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy)
                .scale(velocity);
        setDeltaMovement(v);
        setYRot((float) Math.toDegrees(Math.atan2(v.x, v.z)));
        setXRot((float) Math.toDegrees(Math.atan2(v.y, Math.sqrt(v.horizontalDistanceSqr()))));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    /** Shoots along the shooter's rotation, adding the shooter's own motion. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double rx = Math.toRadians(xRot), ry = Math.toRadians(yRot);
        shoot(-Math.sin(ry) * Math.cos(rx), -Math.sin(Math.toRadians(xRot + roll)), Math.cos(ry) * Math.cos(rx), velocity, inaccuracy);
        Vec3 sv = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(sv.x, shooter.onGround() ? 0 : sv.y, sv.z));
    }

    /** Living, pickable entities; not the owner until the projectile has left it. */
    protected boolean canHitEntity(Entity target) {
        if (!target.isAlive() || !target.isPickable()) return false;
        // The real method also refuses, until the projectile has left its owner, any target riding
        // the same vehicle as the owner; this stub excludes only the owner itself.
        return leftOwner || target != getOwner();
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult e) onHitEntity(e);
        else if (hit instanceof BlockHitResult b) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult hit) {}

    protected void onHitBlock(BlockHitResult hit) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        tag.putBoolean("LeftOwner", leftOwner);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner");
        leftOwner = tag.getBoolean("LeftOwner");
    }

    @Override
    public void copyDataTo(Entity twin) {
        super.copyDataTo(twin);
        Projectile t = (Projectile) twin;
        t.ownerUUID = ownerUUID;
        t.ownerId = ownerId;
        t.leftOwner = leftOwner;
    }
}
