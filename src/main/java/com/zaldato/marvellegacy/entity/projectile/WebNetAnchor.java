/*
 * A projectile that behaves like an arrow, sticks where it lands and acts as one of four linked
 * corner points (A to D) of a web net. Once all four points are stuck, the anchor whose point A is
 * itself spawns one WebNetBarrier joined to all of them. Synced entity data carries the in-ground
 * and finished flags plus the UUIDs of a holder and the four points, so client and server resolve
 * the same linked entities; these are also written to and read from NBT. Each tick discards the
 * anchor if its owner is gone, dead or, before finishing, over 64 blocks away. After finishing it
 * counts ticks, pulls the holder toward itself, fades out and is removed.
 */
package com.zaldato.marvellegacy.entity.projectile;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.EntityRegistry;
import com.zaldato.marvellegacy.network.packet.StopAnimationPacket;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public class WebNetAnchor extends AbstractArrow implements ItemSupplier {

    /**
     * Counts ticks since the anchor became finished and drives both the fade and the removal. It
     * is a plain field that is neither synced nor saved, so client and server each count their own
     * copy from tick(), and the count starts again at 0 after a reload.
     */
    private int stuckTicks = 0;

    /**
     * Server-side guard so that point A spawns its barrier only once. It is kept in memory only
     * and is not written to NBT.
     */
    private boolean barrierSpawned = false;

    /**
     * Synced so that point A can check, on the server, whether each of the other anchors has
     * landed, and so that clients see the same state.
     */
    private static final EntityDataAccessor<Boolean> IN_GROUND =
            SynchedEntityData.defineId(WebNetAnchor.class, EntityDataSerializers.BOOLEAN);

    private static final EntityDataAccessor<Boolean> FINISHED =
            SynchedEntityData.defineId(WebNetAnchor.class, EntityDataSerializers.BOOLEAN);

    /**
     * The entity that tick() pulls toward this anchor once the anchor is finished.
     */
    private static final EntityDataAccessor<java.util.Optional<UUID>> HOLDER_UUID = SynchedEntityData.defineId(WebNetAnchor.class, EntityDataSerializers.OPTIONAL_UUID);

    /**
     * Each anchor stores the UUIDs of all four corners. The anchor whose A entry equals its own
     * UUID is the one that builds the barrier.
     */
    private static final EntityDataAccessor<java.util.Optional<UUID>> POINT_A_UUID =
            SynchedEntityData.defineId(WebNetAnchor.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<java.util.Optional<UUID>> POINT_B_UUID =
            SynchedEntityData.defineId(WebNetAnchor.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<java.util.Optional<UUID>> POINT_C_UUID =
            SynchedEntityData.defineId(WebNetAnchor.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<java.util.Optional<UUID>> POINT_D_UUID =
            SynchedEntityData.defineId(WebNetAnchor.class, EntityDataSerializers.OPTIONAL_UUID);

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(IN_GROUND, false);
        builder.define(FINISHED, false);
        builder.define(HOLDER_UUID, java.util.Optional.empty());
        builder.define(POINT_A_UUID, java.util.Optional.empty());
        builder.define(POINT_B_UUID, java.util.Optional.empty());
        builder.define(POINT_C_UUID, java.util.Optional.empty());
        builder.define(POINT_D_UUID, java.util.Optional.empty());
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

    public UUID getHolderUUID() {
        return this.entityData.get(HOLDER_UUID).orElse(null);
    }

    /**
     * Resolves the stored UUID to a live entity. On the server it does a direct UUID lookup. On
     * the client it scans the entities within 160 blocks of this anchor's box and returns the
     * first match. If nothing is found, or no UUID is stored, it returns null. getB, getC and getD
     * follow the same pattern.
     */
    public net.minecraft.world.entity.Entity getHolder() {
        UUID id = getHolderUUID();
        if (id == null) return null;
        if (this.level() instanceof ServerLevel serverLevel) {
            return serverLevel.getEntity(id);
        } else {
            for (net.minecraft.world.entity.Entity entity : this.level().getEntities(this, this.getBoundingBox().inflate(160.0), e -> e.getUUID().equals(id))) {
                return entity;
            }
        }
        return null;
    }

    public void setHolder(net.minecraft.world.entity.Entity holder) {
        this.entityData.set(HOLDER_UUID, java.util.Optional.ofNullable(holder == null ? null : holder.getUUID()));
    }

    public UUID getAUUID() {
        return this.entityData.get(POINT_A_UUID).orElse(null);
    }

    public net.minecraft.world.entity.Entity getA() {
        UUID id = getAUUID();
        if (id == null) return null;
        // Returns this directly because the client scan excludes this entity. This is what lets
        // the getA() != this test in tick() identify point A.
        if (id.equals(this.getUUID())) return this;
        if (this.level() instanceof ServerLevel serverLevel) {
            return serverLevel.getEntity(id);
        } else {
            for (net.minecraft.world.entity.Entity entity : this.level().getEntities(this, this.getBoundingBox().inflate(160.0), e -> e.getUUID().equals(id))) {
                return entity;
            }
        }
        return null;
    }

    public void setA(net.minecraft.world.entity.Entity a) {
        this.entityData.set(POINT_A_UUID, java.util.Optional.ofNullable(a == null ? null : a.getUUID()));
    }

    public UUID getBUUID() {
        return this.entityData.get(POINT_B_UUID).orElse(null);
    }

    public net.minecraft.world.entity.Entity getB() {
        UUID id = getBUUID();
        if (id == null) return null;
        if (this.level() instanceof ServerLevel serverLevel) {
            return serverLevel.getEntity(id);
        } else {
            for (net.minecraft.world.entity.Entity entity : this.level().getEntities(this, this.getBoundingBox().inflate(160.0), e -> e.getUUID().equals(id))) {
                return entity;
            }
        }
        return null;
    }

    public void setB(net.minecraft.world.entity.Entity b) {
        this.entityData.set(POINT_B_UUID, java.util.Optional.ofNullable(b == null ? null : b.getUUID()));
    }

    public UUID getCUUID() {
        return this.entityData.get(POINT_C_UUID).orElse(null);
    }

    public net.minecraft.world.entity.Entity getC() {
        UUID id = getCUUID();
        if (id == null) return null;
        if (this.level() instanceof ServerLevel serverLevel) {
            return serverLevel.getEntity(id);
        } else {
            for (net.minecraft.world.entity.Entity entity : this.level().getEntities(this, this.getBoundingBox().inflate(160.0), e -> e.getUUID().equals(id))) {
                return entity;
            }
        }
        return null;
    }

    public void setC(net.minecraft.world.entity.Entity c) {
        this.entityData.set(POINT_C_UUID, java.util.Optional.ofNullable(c == null ? null : c.getUUID()));
    }

    public UUID getDUUID() {
        return this.entityData.get(POINT_D_UUID).orElse(null);
    }

    public net.minecraft.world.entity.Entity getD() {
        UUID id = getDUUID();
        if (id == null) return null;
        if (this.level() instanceof ServerLevel serverLevel) {
            return serverLevel.getEntity(id);
        } else {
            for (net.minecraft.world.entity.Entity entity : this.level().getEntities(this, this.getBoundingBox().inflate(160.0), e -> e.getUUID().equals(id))) {
                return entity;
            }
        }
        return null;
    }

    public void setD(net.minecraft.world.entity.Entity d) {
        this.entityData.set(POINT_D_UUID, java.util.Optional.ofNullable(d == null ? null : d.getUUID()));
    }

    /**
     * Only UUIDs that are present are written. On reading, any missing key leaves that slot at its
     * defined default of empty.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);

        compound.putBoolean("inGround", this.isInGround());
        compound.putBoolean("finished", this.isFinished());

        if (this.getAUUID() != null) compound.putUUID("aUUID", this.getAUUID());
        if (this.getBUUID() != null) compound.putUUID("bUUID", this.getBUUID());
        if (this.getCUUID() != null) compound.putUUID("cUUID", this.getCUUID());
        if (this.getDUUID() != null) compound.putUUID("dUUID", this.getDUUID());

        if (this.getHolderUUID() != null) compound.putUUID("holderUUID", this.getHolderUUID());
    }

    /**
     * The UUIDs are written straight into entity data, so clients receive the restored links
     * through normal syncing.
     */
    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);

        this.setInGround(compound.getBoolean("inGround"));
        this.setFinished(compound.getBoolean("finished"));

        if (compound.hasUUID("aUUID")) this.entityData.set(POINT_A_UUID, java.util.Optional.of(compound.getUUID("aUUID")));
        if (compound.hasUUID("bUUID")) this.entityData.set(POINT_B_UUID, java.util.Optional.of(compound.getUUID("bUUID")));
        if (compound.hasUUID("cUUID")) this.entityData.set(POINT_C_UUID, java.util.Optional.of(compound.getUUID("cUUID")));
        if (compound.hasUUID("dUUID")) this.entityData.set(POINT_D_UUID, java.util.Optional.of(compound.getUUID("dUUID")));

        if (compound.hasUUID("holderUUID")) this.entityData.set(HOLDER_UUID, java.util.Optional.of(compound.getUUID("holderUUID")));
    }

    public WebNetAnchor(EntityType<? extends WebNetAnchor> type, Level level) {
        super(type, level);
    }

    /**
     * The owner set here is required: tick() discards any anchor without a living owner.
     */
    public WebNetAnchor(Level level, LivingEntity shooter) {
        super(EntityRegistry.WEB_NET_ANCHOR.get(), level);
        this.setOwner(shooter);
    }

    /**
     * Left empty so the arrow's usual despawn timer never removes a stuck anchor; removal comes
     * only from the rules in tick().
     */
    @Override
    protected void tickDespawn() {}

    /**
     * Renders at any distance so that far corners of a large net stay visible.
     */
    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return true;
    }

    /**
     * Players can never pick the anchor up. getItem still reports the cobweb pickup stack, which
     * ItemSupplier uses to show the projectile.
     */
    @Override
    protected boolean tryPickup(Player pPlayer) {
        return false;
    }

    @Override
    public ItemStack getItem() {
        return this.getPickupItem();
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(Items.COBWEB);
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getDefaultHitGroundSoundEvent() {
        return net.minecraft.sounds.SoundEvents.HONEY_BLOCK_PLACE;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void onHitBlock(BlockHitResult pResult) {
        // The arrow's own hit handling runs first. Anchors that are already finished then ignore
        // further block hits.
        super.onHitBlock(pResult);

        if (isFinished()) {
            return;
        }

        // Set on both sides, because point A's barrier check reads this flag on all four anchors.
        this.setInGround(true);

        var level = this.level();

        if (!this.level().isClientSide) {
            // On the server, an anchor without a player owner is removed at once.
            Player player = this.getOwner() instanceof Player p ? p : null;
            if (player == null) {
                this.discard();
                return;
            }

            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

            toGlobalSpace(level, pResult.getLocation());

            // Pushes the owner's PlayerData attachment to that player's client.
            if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
                PlayerData.sync(serverPlayer);
            }
        }
    }

    @Override
    public void tick() {
        // This check runs before super.tick(), so an ownerless anchor is removed without moving
        // that tick.
        if (getOwner() == null || !getOwner().isAlive()) {
            this.discard();
            return;
        }

        // Compares squared distance against 4096 (64 squared) to avoid a square root. The check
        // applies only before finishing. On the server it also tells the owner and everyone
        // tracking them to stop both arm animation layers.
        if (this.distanceToSqr(getOwner()) > 64.0 * 64.0 && !this.isFinished()) {
            this.discard();
            if (!this.level().isClientSide && this.getOwner() instanceof Player player) {
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.LEFT_ARM));
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.RIGHT_ARM));
            }
            return;
        }

        super.tick();

        if (this.isFinished()) {
            stuckTicks++;

            // The pull has a fixed horizontal speed of 0.12 toward the anchor and a constant
            // downward speed of -0.08. For example, dx=3, dy=0, dz=4 gives length 5 and velocity
            // (0.072, -0.08, 0.096). The y offset only affects the length.
            if (this.getHolder() != null) {
                double dx = this.position().x - this.getHolder().getX();
                double dy = this.position().y - this.getHolder().getY();
                double dz = this.position().z - this.getHolder().getZ();
                double length = Math.sqrt(dx * dx + dy * dy + dz * dz);

                double speed = 0.12;

                Vec3 pullVel = new Vec3(dx / length * speed, -0.08, dz / length * speed);
                this.getHolder().setDeltaMovement(pullVel);
            }

            // 270 equals FADE_DELAY_TICKS plus FADE_DURATION_TICKS. The anchor is therefore
            // removed one tick after its fade alpha first reaches zero.
            if (this.stuckTicks > 270) {
                this.discard();
            }
        }

        // Barrier creation happens only on the server; clients see the barrier through normal
        // entity spawning.
        if (this.level().isClientSide) { return; }
        if (getA() != this) return; // Only spawn barrier from point A to avoid duplicates

        if (barrierSpawned) return; // Already spawned barrier

        // The casts require that all four point UUIDs name WebNetAnchor entities.
        WebNetAnchor aEnt = (WebNetAnchor) getA();
        WebNetAnchor bEnt = (WebNetAnchor) getB();
        WebNetAnchor cEnt = (WebNetAnchor) getC();
        WebNetAnchor dEnt = (WebNetAnchor) getD();

        // If any corner cannot be resolved yet, for instance because it is not loaded, the check
        // simply runs again next tick.
        if (aEnt == null || bEnt == null || cEnt == null || dEnt == null) return;

        // All four corners must be in the ground. Until then barrierSpawned stays false and the
        // check repeats every tick.
        if (aEnt.isInGround() && bEnt.isInGround() && cEnt.isInGround() && dEnt.isInGround()) {
            spawnBarrier(aEnt, bEnt, cEnt, dEnt);
            barrierSpawned = true;
        }
    }

    private static final int FADE_DELAY_TICKS = 200;
    private static final int FADE_DURATION_TICKS = 70;

    /**
     * Places the barrier at point A's position and hands it all four anchors. The anchors are
     * passed in A, B, C, D order.
     */
    private void spawnBarrier(WebNetAnchor a, WebNetAnchor b, WebNetAnchor c, WebNetAnchor d) {
        WebNetBarrier barrier = new WebNetBarrier(EntityRegistry.WEB_NET_BARRIER.get(), this.level());
        barrier.setPos(a.position());
        barrier.setAnchors(a, b, c, d);
        this.level().addFreshEntity(barrier);
    }

    /**
     * Gives full opacity until 200 finished ticks have passed, then fades linearly over 70 ticks.
     * For example, stuckTicks 235 with partialTicks 0 gives t = 35/70 = 0.5, so alpha is 0.5.
     * Because stuckTicks is counted locally, the client fades by its own count.
     */
    public float getFadeAlpha(float partialTicks) {
        if (!this.isFinished()) return 1.0f;

        float total = stuckTicks + partialTicks;
        if (total <= FADE_DELAY_TICKS) return 1.0f;

        float t = (total - FADE_DELAY_TICKS) / FADE_DURATION_TICKS;
        return 1.0f - Mth.clamp(t, 0f, 1f);
    }

    /**
     * If SableCompanion finds a sub-level containing the hit position, the position is mapped
     * through that sub-level's logical pose into world space. Otherwise the position is returned
     * unchanged.
     */
    private Vec3 toGlobalSpace(Level level, Vec3 hitPos) {
        SubLevelAccess subLevel = SableCompanion.INSTANCE.getContaining(this.level(), hitPos);

        if (subLevel != null) {
            var pose = subLevel.logicalPose();
            return pose.transformPosition(hitPos);
        }

        return hitPos;
    }

}
