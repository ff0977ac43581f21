package com.zaldato.marvellegacy.entity.projectile;

import com.zaldato.marvellegacy.init.EffectRegistry;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The invisible, physical part of a web net: the quad between its four anchors, A and B on top,
 * C and D below, with A and C on the left. Anything living that touches the quad is stopped and
 * webbed at the full amplifier. It finishes the net when it spawns, so the anchors start their
 * fade, and it goes as soon as any anchor is gone.
 */
public class WebNetBarrier extends Entity {

    // Webbed amplifier 5 stops movement completely (see EffectTickEvent).
    private static final int CAUGHT_AMPLIFIER = 5;
    private static final int CAUGHT_DURATION = 100;

    private static final EntityDataAccessor<Optional<UUID>> POINT_A_UUID =
            SynchedEntityData.defineId(WebNetBarrier.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Optional<UUID>> POINT_B_UUID =
            SynchedEntityData.defineId(WebNetBarrier.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Optional<UUID>> POINT_C_UUID =
            SynchedEntityData.defineId(WebNetBarrier.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Optional<UUID>> POINT_D_UUID =
            SynchedEntityData.defineId(WebNetBarrier.class, EntityDataSerializers.OPTIONAL_UUID);

    public WebNetBarrier(EntityType<? extends WebNetBarrier> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(POINT_A_UUID, Optional.empty());
        builder.define(POINT_B_UUID, Optional.empty());
        builder.define(POINT_C_UUID, Optional.empty());
        builder.define(POINT_D_UUID, Optional.empty());
    }

    /**
     * Nothing is saved: anchor A keeps only in memory that it spawned a barrier and spawns a new
     * one after a reload, so a loaded barrier has no anchors and removes itself.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
    }

    /**
     * Links the four anchors and finishes them, which starts their fade. It clears their holder,
     * the player who fired them, whom a finished anchor would otherwise pull.
     */
    public void setAnchors(WebNetAnchor a, WebNetAnchor b, WebNetAnchor c, WebNetAnchor d) {
        this.entityData.set(POINT_A_UUID, Optional.of(a.getUUID()));
        this.entityData.set(POINT_B_UUID, Optional.of(b.getUUID()));
        this.entityData.set(POINT_C_UUID, Optional.of(c.getUUID()));
        this.entityData.set(POINT_D_UUID, Optional.of(d.getUUID()));
        a.setFinished(true);
        b.setFinished(true);
        c.setFinished(true);
        d.setFinished(true);
        a.setHolder(null);
        b.setHolder(null);
        c.setHolder(null);
        d.setHolder(null);
    }

    private WebNetAnchor getAnchor(EntityDataAccessor<Optional<UUID>> point) {
        UUID id = this.entityData.get(point).orElse(null);
        if (id == null || !(this.level() instanceof ServerLevel serverLevel)) return null;
        return serverLevel.getEntity(id) instanceof WebNetAnchor anchor && !anchor.isRemoved() ? anchor : null;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;

        WebNetAnchor a = getAnchor(POINT_A_UUID);
        WebNetAnchor b = getAnchor(POINT_B_UUID);
        WebNetAnchor c = getAnchor(POINT_C_UUID);
        WebNetAnchor d = getAnchor(POINT_D_UUID);
        if (a == null || b == null || c == null || d == null) {
            this.discard();
            return;
        }

        Vec3 pa = a.position();
        Vec3 pb = b.position();
        Vec3 pc = c.position();
        Vec3 pd = d.position();
        // The normal of the quad. Both triangles A-B-D and A-D-C wind the same way around it.
        Vec3 normal = pb.subtract(pa).cross(pc.subtract(pa)).normalize();
        if (normal.lengthSqr() == 0) return;

        AABB span = new AABB(pa, pd).minmax(new AABB(pb, pc)).inflate(1.0);
        Entity owner = a.getOwner();
        for (LivingEntity target : this.level().getEntitiesOfClass(LivingEntity.class, span, e -> e != owner && e.isAlive())) {
            if (touchesQuad(target, pa, pb, pc, pd, normal)) {
                target.setDeltaMovement(0.0, Math.min(0.0, target.getDeltaMovement().y), 0.0);
                target.hurtMarked = true;
                target.addEffect(new MobEffectInstance(EffectRegistry.WEBBED_EFFECT, CAUGHT_DURATION, CAUGHT_AMPLIFIER, false, false, false));
            }
        }
    }

    /**
     * True when the entity's box reaches the plane of the quad and its centre lies over the quad.
     */
    private static boolean touchesQuad(LivingEntity target, Vec3 a, Vec3 b, Vec3 c, Vec3 d, Vec3 normal) {
        AABB box = target.getBoundingBox();
        Vec3 center = box.getCenter();
        double reach = (box.maxX - box.minX) / 2 * Math.abs(normal.x)
                + (box.maxY - box.minY) / 2 * Math.abs(normal.y)
                + (box.maxZ - box.minZ) / 2 * Math.abs(normal.z);
        if (Math.abs(center.subtract(a).dot(normal)) > reach) return false;
        return inTriangle(center, a, b, d, normal) || inTriangle(center, a, d, c, normal);
    }

    private static boolean inTriangle(Vec3 p, Vec3 a, Vec3 b, Vec3 c, Vec3 normal) {
        return b.subtract(a).cross(p.subtract(a)).dot(normal) >= 0
                && c.subtract(b).cross(p.subtract(b)).dot(normal) >= 0
                && a.subtract(c).cross(p.subtract(c)).dot(normal) >= 0;
    }
}
