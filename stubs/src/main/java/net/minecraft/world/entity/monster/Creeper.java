// Stand-in for Minecraft's Creeper: the fuse swells by the swell direction each tick and the creeper explodes when it is full.
package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private static final EntityDataAccessor<Integer> DATA_SWELL_DIR = SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.INT);
    private static final int MAX_SWELL = 30;
    private int oldSwell, swell;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SWELL_DIR, -1);
    }

    public int getSwellDir() { return entityData.get(DATA_SWELL_DIR); }
    public void setSwellDir(int dir) { entityData.set(DATA_SWELL_DIR, dir); }
    public float getSwelling(float partialTick) { return Mth.lerp(partialTick, oldSwell, swell) / (MAX_SWELL - 2); }

    @Override
    public void tick() {
        if (isAlive()) {
            oldSwell = swell;
            swell = Math.clamp(swell + getSwellDir(), 0, MAX_SWELL);
            if (swell >= MAX_SWELL && !level().isClientSide) explode();
        }
        super.tick();
    }

    /** Hurts the living entities within 6 blocks, more the closer they are, and is gone. */
    private void explode() {
        // Unlike the game's radius-3 explosion, this breaks no blocks, knocks nothing back and
        // ignores cover: at 3 blocks closeness is 0.5, giving (0.25+0.5)/2*42+1 = 16.75 damage.
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(6), e -> e != this)) {
            double closeness = 1 - Math.sqrt(e.distanceToSqr(this)) / 6;
            if (closeness > 0) e.hurt(damageSources().explosion(this), (float) ((closeness * closeness + closeness) / 2 * 7 * 6 + 1));
        }
        discard();
    }
}
