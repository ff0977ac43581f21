// Stand-in for Minecraft's Entity: only what this mod calls, plus position, motion, collision, riding, saving and the twin copy.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class Entity extends AttachmentHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_SILENT = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    protected boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    public int tickCount;
    public float fallDistance;
    public boolean hurtMarked;
    public int invulnerableTime;
    private boolean removed;
    private boolean crouching, sprinting;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        builder.define(DATA_NO_GRAVITY, false);
        builder.define(DATA_SILENT, false);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    // ---- identity and level ----
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    // ---- position and rotation ----
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.makeBoundingBox(position);
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot; xRotO = xRot;
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (getX() - xo) * partialTick, yo + (getY() - yo) * partialTick, zo + (getZ() - zo) * partialTick);
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setYHeadRot(float yHeadRot) {}
    public float getYHeadRot() { return 0; }

    protected void setRot(float yRot, float xRot) {
        setYRot(yRot % 360f);
        setXRot(xRot % 360f);
    }

    /** Mouse turning: 0.15 degrees per unit, pitch kept within straight up and straight down. */
    public void turn(double yRotDelta, double xRotDelta) {
        float dx = (float) xRotDelta * 0.15f, dy = (float) yRotDelta * 0.15f;
        setXRot(Mth.clamp(getXRot() + dx, -90f, 90f));
        setYRot(getYRot() + dy);
        xRotO = Mth.clamp(xRotO + dx, -90f, 90f);
        yRotO += dy;
    }

    public Direction getDirection() { return Direction.fromYRot(getYRot()); }

    public Vec3 getViewVector(float partialTick) {
        float x = partialTick == 1 ? getXRot() : Mth.lerp(partialTick, xRotO, getXRot());
        float y = partialTick == 1 ? getYRot() : Mth.lerp(partialTick, yRotO, getYRot());
        double pitch = Math.toRadians(x), yaw = Math.toRadians(-y);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getLookAngle() { return getViewVector(1); }

    // ---- size ----
    public AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public Vec3 getEyePosition(float partialTick) {
        Vec3 p = getPosition(partialTick);
        return p.add(0, getEyeHeight(), 0);
    }

    public EntityDimensions getDimensions() { return type.getDimensions(); }

    /** Re-reads the size (posting EntityEvent.Size so listeners may change it) and rebuilds the box around the feet. */
    public void refreshDimensions() {
        EntityEvent.Size event = NeoForge.EVENT_BUS.post(new EntityEvent.Size(this, dimensions, getDimensions()));
        dimensions = event.getNewSize();
        setPos(position);
    }

    // ---- motion ----
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return entityData.get(DATA_NO_GRAVITY); }
    public void setNoGravity(boolean v) { entityData.set(DATA_NO_GRAVITY, v); }
    public boolean isSilent() { return entityData.get(DATA_SILENT); }
    public void setSilent(boolean v) { entityData.set(DATA_SILENT, v); }
    protected float maxUpStep() { return 0; }

    /** Moves by delta, stopped by block (and collidable entity) boxes; steps up ledges up to maxUpStep; counts the fall. */
    public void move(Vec3 delta) {
        Vec3 moved = collide(bb, delta);
        if (maxUpStep() > 0 && (onGround || delta.y < 0 && moved.y != delta.y) && (moved.x != delta.x || moved.z != delta.z)) {
            Vec3 up = collide(bb, new Vec3(0, maxUpStep(), 0));
            Vec3 across = collide(bb.move(up), new Vec3(delta.x, 0, delta.z));
            Vec3 down = collide(bb.move(up).move(across), new Vec3(0, -(up.y - Math.min(0, delta.y)), 0));
            Vec3 stepped = up.add(across).add(down);
            if (stepped.horizontalDistanceSqr() > moved.horizontalDistanceSqr()) moved = stepped;
        }
        setPos(position.add(moved));
        horizontalCollision = moved.x != delta.x || moved.z != delta.z;
        verticalCollision = moved.y != delta.y;
        onGround = verticalCollision && delta.y < 0;
        checkFallDamage(moved.y, onGround);
        Vec3 v = getDeltaMovement();
        // A vertical hit always zeroes the vertical speed here, while in Minecraft the block hit
        // decides through Block.updateEntityAfterFallOn, so slime blocks bounce there and not
        // here.
        setDeltaMovement(moved.x != delta.x ? 0 : v.x, verticalCollision ? 0 : v.y, moved.z != delta.z ? 0 : v.z);
    }

    private Vec3 collide(AABB box, Vec3 delta) {
        List<AABB> boxes = level.getCollisions(this, box.expandTowards(delta));
        double dy = delta.y, dx = delta.x, dz = delta.z;
        for (AABB b : boxes) dy = clipY(b, box, dy);
        box = box.move(0, dy, 0);
        boolean xFirst = Math.abs(dx) >= Math.abs(dz);
        if (xFirst) { for (AABB b : boxes) dx = clipX(b, box, dx); box = box.move(dx, 0, 0); }
        for (AABB b : boxes) dz = clipZ(b, box, dz);
        box = box.move(0, 0, dz);
        if (!xFirst) for (AABB b : boxes) dx = clipX(b, box, dx);
        return new Vec3(dx, dy, dz);
    }

    private static double clipY(AABB b, AABB e, double d) {
        if (e.maxX <= b.minX || e.minX >= b.maxX || e.maxZ <= b.minZ || e.minZ >= b.maxZ) return d;
        if (d > 0 && e.maxY <= b.minY) return Math.min(d, b.minY - e.maxY);
        if (d < 0 && e.minY >= b.maxY) return Math.max(d, b.maxY - e.minY);
        return d;
    }

    private static double clipX(AABB b, AABB e, double d) {
        if (e.maxY <= b.minY || e.minY >= b.maxY || e.maxZ <= b.minZ || e.minZ >= b.maxZ) return d;
        if (d > 0 && e.maxX <= b.minX) return Math.min(d, b.minX - e.maxX);
        if (d < 0 && e.minX >= b.maxX) return Math.max(d, b.maxX - e.minX);
        return d;
    }

    private static double clipZ(AABB b, AABB e, double d) {
        if (e.maxX <= b.minX || e.minX >= b.maxX || e.maxY <= b.minY || e.minY >= b.maxY) return d;
        if (d > 0 && e.maxZ <= b.minZ) return Math.min(d, b.minZ - e.maxZ);
        if (d < 0 && e.minZ >= b.maxZ) return Math.max(d, b.maxZ - e.minZ);
        return d;
    }

    /** Adds a downward move to the fall; on landing takes the fall damage and resets it. */
    public void checkFallDamage(double dy, boolean onGround) {
        if (onGround) {
            // Landing calls causeFallDamage directly, while in Minecraft the block landed on
            // handles it through Block.fallOn, so hay bales and slime blocks soften falls there
            // but not here.
            if (fallDistance > 0) causeFallDamage(fallDistance, 1, damageSources().fall());
            fallDistance = 0;
        } else if (dy < 0) {
            fallDistance -= (float) dy;
        }
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

    // ---- state flags ----
    public boolean isShiftKeyDown() { return crouching; }
    public void setShiftKeyDown(boolean v) { crouching = v; }
    /**
     * Crouching is just the shift key here, while Minecraft's isCrouching reads the crouching
     * pose, which can differ from the shift key, for example while flying.
     */
    public boolean isCrouching() { return crouching; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean v) { sprinting = v; }
    /** There is no water in this stand-in, so nothing swims. */
    public boolean isSwimming() { return false; }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean canBeCollidedWith() { return false; }

    public boolean shouldRenderAtSqrDistance(double distanceSqr) {
        double d = (bb.maxX - bb.minX + bb.maxY - bb.minY + bb.maxZ - bb.minZ) / 3 * 64;
        return distanceSqr < d * d;
    }

    // ---- ticking ----
    public void tick() { baseTick(); }

    public void baseTick() {
        xo = getX(); yo = getY(); zo = getZ();
        yRotO = getYRot(); xRotO = getXRot();
        tickCount++;
    }

    /** A passenger's tick: no motion of its own, then placed on its vehicle. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        // The passenger is set on top of the vehicle's box at its centre, while Minecraft asks the
        // vehicle to place it (positionRider) from its passenger attachment points.
        if (vehicle != null) setPos(vehicle.getX(), vehicle.getY() + vehicle.getBbHeight(), vehicle.getZ());
    }

    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        setPos(x, y, z);
        setRot(yRot, xRot);
    }

    // ---- riding ----
    public boolean startRiding(Entity vehicle, boolean force) {
        // force is ignored and only these two cases are refused, while Minecraft also refuses a
        // vehicle that rides this entity, directly or further up the chain, and, without force, a
        // vehicle that won't take this rider.
        if (vehicle == this.vehicle || vehicle == this) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    /** A player touches this entity (picking it up, for items and arrows). */
    public void playerTouch(net.minecraft.world.entity.player.Player player) {}

    // ---- damage, removal ----
    /** A plain entity takes no damage; it only notes the hit. */
    public boolean hurt(DamageSource source, float amount) {
        // Nothing is checked before marking, while Minecraft's Entity.hurt first returns false
        // without marking when the entity is invulnerable to the source.
        hurtMarked = true;
        return false;
    }

    public void discard() {
        if (removed) return;
        removed = true;
        stopRiding();
        getPassengers().forEach(Entity::stopRiding);
        level.removeEntity(this);
    }

    public double distanceToSqr(Entity e) { return position.distanceToSqr(e.position); }
    public double getRandomX(double scale) { return getX() + getBbWidth() * (2 * random.nextDouble() - 1) * scale; }
    public double getRandomY() { return getY() + getBbHeight() * random.nextDouble(); }
    public double getRandomZ(double scale) { return getZ() + getBbWidth() * (2 * random.nextDouble() - 1) * scale; }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        item.setPickUpDelay(10);
        level.addFreshEntity(item);
        return item;
    }

    // ---- saving ----
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Only these keys are written, while Minecraft also saves fire, air, invulnerability,
        // custom name, tags and passengers, among others, and writes NoGravity and Silent only
        // when true.
        tag.put("Pos", doubles(getX(), getY(), getZ()));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rot = new ListTag();
        rot.add(new NumericTag((byte) Tag.TAG_FLOAT, getYRot()));
        rot.add(new NumericTag((byte) Tag.TAG_FLOAT, getXRot()));
        tag.put("Rotation", rot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        tag.putBoolean("NoGravity", isNoGravity());
        tag.putBoolean("Silent", isSilent());
        saveAttachments(tag, level.registryAccess());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE), motion = tag.getList("Motion", Tag.TAG_DOUBLE), rot = tag.getList("Rotation", Tag.TAG_FLOAT);
        setDeltaMovement(num(motion, 0), num(motion, 1), num(motion, 2));
        moveTo(num(pos, 0), num(pos, 1), num(pos, 2), (float) num(rot, 0), (float) num(rot, 1));
        fallDistance = tag.getFloat("FallDistance");
        onGround = tag.getBoolean("OnGround");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        setNoGravity(tag.getBoolean("NoGravity"));
        setSilent(tag.getBoolean("Silent"));
        loadAttachments(tag, level.registryAccess());
        readAdditionalSaveData(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(new NumericTag((byte) Tag.TAG_DOUBLE, v));
        return list;
    }

    private static double num(ListTag list, int i) { return i < list.size() && list.get(i) instanceof NumericTag n ? n.value().doubleValue() : 0; }

    // ---- client twin ----
    /** Host-internal: the end-of-server-tick copy into this entity's client twin. */
    public void copyStateTo(Entity twin) {
        twin.lerpTo(getX(), getY(), getZ(), getYRot(), getXRot(), 3);
        twin.setDeltaMovement(deltaMovement);
        twin.onGround = onGround;
        copyDataTo(twin);
        Entity twinVehicle = vehicle == null ? null : twin.level.getEntity(vehicle.getId());
        if (twinVehicle != twin.vehicle) {
            if (twinVehicle == null) twin.stopRiding();
            else twin.startRiding(twinVehicle, true);
        }
    }

    /** Host-internal: the part of the twin copy that a player's own client also takes (not its movement). */
    public void copyDataTo(Entity twin) {
        twin.crouching = crouching;
        twin.sprinting = sprinting;
        twin.tickCount = tickCount;
        entityData.copyTo(twin.entityData);
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + id + " at " + position + "]"; }
}
