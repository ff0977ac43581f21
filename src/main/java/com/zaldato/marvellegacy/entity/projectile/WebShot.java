/*
 * A web projectile built on the vanilla arrow, whose synced type string selects plain, impact,
 * swing, zip or point-zip behaviour. Constructors record the owner, type and an optional power
 * slot. Hits on entities and blocks set player state in PlayerData (anchor, zip target, states,
 * cooldowns), start pulls by riding the hit entity or item, and spawn a WebEnd that becomes the
 * holder. tick then drives the pulls, steers the holder toward a finished web, and removes the web
 * after a fade that getFadeAlpha mirrors for rendering. Synced fields carry type, face, flags and
 * holder UUID to clients, while target references and zip timers stay in plain fields.
 */
package com.zaldato.marvellegacy.entity.projectile;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.EffectRegistry;
import com.zaldato.marvellegacy.init.EntityRegistry;
import com.zaldato.marvellegacy.network.packet.PlayAnimationPacket;
import com.zaldato.marvellegacy.network.packet.StopAnimationPacket;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public class WebShot extends AbstractArrow implements ItemSupplier {
    /**
     * Finished webs stay fully opaque for 40 ticks and fade over the next 70. tick discards them
     * once stuckTicks passes 110.
     */
    private static final int FADE_DELAY_TICKS = 40;
    private static final int FADE_DURATION_TICKS = 70;

    /**
     * Counts ticks since the web was marked finished. It drives both the fade in getFadeAlpha and
     * the removal after 110 ticks.
     */
    private int stuckTicks = 0;
    /**
     * Set when a zip begins. For the web_zip type it starts the zipTime countdown in tick.
     */
    private boolean zipStarted = false;
    private double zipTime = 0;
    /**
     * Index of the active power slot in PlayerData whose active flag and cooldown are reset when a
     * zip or pull starts. The three-argument constructor leaves it at 0.
     */
    private int zipSlot = 0;
    /**
     * Guards the single velocity scale and PlayerData sync at the end of a web_zip.
     */
    private boolean synced = false;

    /**
     * Living entity being pulled toward the owner, or being zipped toward for web_zip_point. It is
     * held only in memory and is not written to the save tag.
     */
    private LivingEntity stuckEntity;
    /**
     * Plain-field pull flag. When a pull starts, the synced PULLED_ENTITY value is set to true
     * alongside it.
     */
    private boolean pullingEntity = false;
    /**
     * True while the owner zips to a living target. Each tick moves the zip position onto the
     * target until the owner is within 2 blocks.
     */
    private boolean pullingToEntity = false;

    /**
     * Item entity the web rides while the item is drawn toward the owner.
     */
    private ItemEntity stuckItem;
    private boolean pullingItem = false;

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(WEB_TEXTURE_ROTATION, 0.0f);
        builder.define(WEB_TYPE, "");
        builder.define(HIT_FACE, Direction.UP);
        builder.define(IN_GROUND, false);
        builder.define(FINISHED, false);
        builder.define(HOLDER_UUID, Optional.empty());
        builder.define(PULLED_ENTITY, false);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putFloat("webTextureRotation", this.getWebTextureRotation());
        compound.putString("webType", this.getWebType());
        compound.putString("hitFace", this.getHitFace().getName());
        compound.putBoolean("inGround", this.isInGround());
        compound.putBoolean("finished", this.isFinished());
        compound.putBoolean("pulledEntity", this.isPullingEntity());
        if (this.getHolderUUID() != null) {
            compound.putUUID("holderUUID", this.getHolderUUID());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        this.setWebTextureRotation(compound.getFloat("webTextureRotation"));
        this.setWebType(compound.getString("webType"));
        if (compound.contains("hitFace"))
            this.setHitFace(Direction.byName(compound.getString("hitFace")));
        this.setInGround(compound.getBoolean("inGround"));
        this.setFinished(compound.getBoolean("finished"));
        this.setPullingEntity(compound.getBoolean("pulledEntity"));
        if (compound.hasUUID("holderUUID")) entityData.set(HOLDER_UUID, Optional.of(compound.getUUID("holderUUID")));
    }

    /**
     * Returns null rather than an empty Optional when no holder is set.
     */
    public UUID getHolderUUID() {
        return entityData.get(HOLDER_UUID).orElse(null);
    }

    /**
     * On the server the holder is looked up directly by UUID. On the client it scans entities
     * within 160 blocks of the web's bounding box and takes the first match, so it returns null
     * when the holder is farther away or not present.
     */
    public Entity getHolder() {
        UUID id = getHolderUUID();
        if (id == null) return null;
        if (level() instanceof ServerLevel sl) return sl.getEntity(id);

        List<Entity> entities = level().getEntities(this, getBoundingBox().inflate(160.0), e -> e.getUUID().equals(id));
        return entities.isEmpty() ? null : entities.get(0);
    }

    public void setHolder(Entity holder) {
        // Passing null clears the holder.
        entityData.set(HOLDER_UUID, Optional.ofNullable(holder == null ? null : holder.getUUID()));
    }

    public float getWebTextureRotation() {
        return this.entityData.get(WEB_TEXTURE_ROTATION);
    }

    public void setWebTextureRotation(float value) {
        this.entityData.set(WEB_TEXTURE_ROTATION, value);
    }

    public String getWebType() {
        return this.entityData.get(WEB_TYPE);
    }

    public void setWebType(String webType) {
        this.entityData.set(WEB_TYPE, webType);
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

    public boolean isPullingEntity() {
        return this.entityData.get(PULLED_ENTITY);
    }

    public void setPullingEntity(boolean pullingEntity) {
        this.entityData.set(PULLED_ENTITY, pullingEntity);
    }

    /**
     * When the hit point lies inside a Sable sub-level, that sub-level's logical pose maps the
     * point into world coordinates; otherwise the point is returned unchanged. The anchor and zip
     * positions stored in PlayerData use the result.
     */
    private Vec3 toGlobalSpace(Level level, Vec3 hitPos) {
        SubLevelAccess subLevel = SableCompanion.INSTANCE.getContaining(level(), hitPos);
        return (subLevel != null) ? subLevel.logicalPose().transformPosition(hitPos) : hitPos;
    }

    private static final EntityDataAccessor<Float> WEB_TEXTURE_ROTATION =
            SynchedEntityData.defineId(WebShot.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<String> WEB_TYPE =
            SynchedEntityData.defineId(WebShot.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Direction> HIT_FACE =
            SynchedEntityData.defineId(WebShot.class, EntityDataSerializers.DIRECTION);
    private static final EntityDataAccessor<Boolean> IN_GROUND =
            SynchedEntityData.defineId(WebShot.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> FINISHED =
            SynchedEntityData.defineId(WebShot.class, EntityDataSerializers.BOOLEAN);
    /**
     * Names the entity that a finished web steers. A WebEnd is set here when a zip or pull ends.
     */
    private static final EntityDataAccessor<Optional<UUID>> HOLDER_UUID =
            SynchedEntityData.defineId(WebShot.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Boolean> PULLED_ENTITY =
            SynchedEntityData.defineId(WebShot.class, EntityDataSerializers.BOOLEAN);

    public WebShot(EntityType<? extends WebShot> type, Level level) {
        super(type, level);
    }

    /**
     * The texture rotation is a random angle in [0, 360), so webs vary in look. zipSlot stays 0.
     */
    public WebShot(Level level, LivingEntity shooter, String webType) {
        super(EntityRegistry.WEB_SHOT.get(), level);
        this.setOwner(shooter);
        this.setWebType(webType);
        this.setWebTextureRotation(
                ThreadLocalRandom.current().nextFloat() * 360.0f);
    }

    /**
     * Also records which active power slot takes the cooldown when this web starts a zip or pull.
     */
    public WebShot(Level level, LivingEntity shooter, String webType, int zipSlot) {
        super(EntityRegistry.WEB_SHOT.get(), level);
        this.setOwner(shooter);
        this.setWebType(webType);
        this.zipSlot = zipSlot;
        this.setWebTextureRotation(
                ThreadLocalRandom.current().nextFloat() * 360.0f);
    }

    @Override
    protected void tickDespawn() {}

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return true;
    }

    @Override
    protected boolean tryPickup(Player player) {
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
    protected SoundEvent getDefaultHitGroundSoundEvent() {
        return SoundEvents.HONEY_BLOCK_PLACE;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        if (target instanceof ItemEntity && !target.isRemoved() && (getWebType().equals("web_zip") || getWebType().equals("web_zip_point"))) return true;
        return super.canHitEntity(target);
    }

    @Override
    public void rideTick() {
        super.rideTick();

        Entity vehicle = getVehicle();
        if (vehicle != null) {
            double targetX = vehicle.getX();
            double targetY = vehicle.getY() + vehicle.getBbHeight() / 2.0;
            double targetZ = vehicle.getZ();

            this.setPos(targetX, targetY, targetZ);
        }
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        this.setPos(x, y, z);
        this.setRot(yRot, xRot);
    }


    /**
     * Handles an entity hit on the server. Living targets get the webbed effect, zip types start a
     * pull, item entities are taken by riding them, arm animations stop, and the web is discarded
     * unless a pull keeps it. requireNonNull throws here if the owner is missing.
     */
    @Override
    protected void onHitEntity(EntityHitResult pResult) {
        if (level().isClientSide) return; // use server-side entities only

        PlayerData playerData = Objects.requireNonNull(getOwner()).getData(AttachmentsRegistry.PLAYER_DATA);
        Entity target = pResult.getEntity();

        if (target instanceof LivingEntity livingTarget) {
            // A hit on the owner does nothing.
            if (target == getOwner()) return;
            MobEffectInstance existing = livingTarget.getEffect(EffectRegistry.WEBBED_EFFECT);

            if (!(getOwner() instanceof Player)) {
                // Non-player shooter (skeleton, entity, etc.)
                this.discard();
                return;
            }

            // Each hit raises the amplifier by one from its current level, capped at 5. With no
            // effect, -1 + 1 gives 0; an amplifier of 3 becomes 4; 5 stays 5. The duration is 100
            // ticks.
            int currentAmplifier = existing != null ? existing.getAmplifier() : -1;
            int newAmplifier = Math.min(currentAmplifier + 1, 5);
            int duration = 100;

            // Impact webs go straight to the top amplifier of 5 and last 150 ticks.
            if (getWebType().equals("web_impact")) {
                duration = 150;
                newAmplifier = 5;
            }

            // --- Add web particles on the entity ---
            if (target.level() instanceof ServerLevel serverLevel) {
                // Fifty single-particle sends at random points in and around the target's box
                // spread cobweb block particles over its body.
                int particleCount = 50;
                for (int i = 0; i < particleCount; i++) {
                    double x = target.getRandomX(0.5);
                    double y = target.getRandomY();
                    double z = target.getRandomZ(0.5);
                    serverLevel.sendParticles(
                            new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBWEB.defaultBlockState()),
                            x, y, z,
                            1,  // count per particle
                            0.0, 0.0, 0.0, // delta
                            0.0 // speed
                    );
                }
            }

            // The three false flags make the effect non-ambient and hide both its particles and
            // its icon.
            boolean applied = livingTarget.addEffect(new MobEffectInstance(
                    EffectRegistry.WEBBED_EFFECT,
                    duration,
                    newAmplifier,
                    false,
                    false,
                    false
            ));

            // The resulting effect is sent explicitly to players tracking the target and to the
            // target itself, so clients see the new level right away.
            if (applied) {
                MobEffectInstance effect = livingTarget.getEffect(EffectRegistry.WEBBED_EFFECT);
                if (effect != null) {
                    ((ServerLevel) level()).getChunkSource().broadcastAndSend(
                            livingTarget,
                            new ClientboundUpdateMobEffectPacket(livingTarget.getId(), effect, true)
                    );
                }
            }

            // An armed target loses its main-hand item, which takes extra damage, is dropped and
            // is pulled, with a 5.5 cooldown. An unarmed target is pulled itself, with a 3.5
            // cooldown. In both cases the web rides what it pulls and the power is switched off.
            if (getWebType().equals("web_zip") && target != getOwner()) {
                ItemStack weapon = livingTarget.getMainHandItem();

                if (!weapon.isEmpty()) {
                    // Adds 65% of the current damage, truncated to an int. A damage value of 100
                    // becomes 165, and an undamaged item stays at 0.
                    weapon.setDamageValue((int) (weapon.getDamageValue() + (weapon.getDamageValue() * 0.65f)));
                    ItemEntity droppedItem = this.spawnAtLocation(weapon);
                    livingTarget.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                    this.stuckItem = droppedItem;
                    pullingItem = true;
                    setDeltaMovement(Vec3.ZERO);
                    setNoGravity(true);
                    // Forced riding attaches the web to the dropped item. rideTick then keeps the
                    // web at the item's mid-height.
                    startRiding(stuckItem, true);
                    playerData.getActivePower(zipSlot).setActive(false);
                    playerData.getActivePower(zipSlot).setCooldown(5.5);
                    if (this.getOwner() instanceof ServerPlayer player) {
                        PlayerData.sync(player);
                    }
                } else {
                    this.stuckEntity = livingTarget;
                    this.pullingEntity = true;
                    // The synced flag mirrors the field, so clients know a pull is under way.
                    this.setPullingEntity(true);
                    setDeltaMovement(Vec3.ZERO);
                    setNoGravity(true);
                    startRiding(stuckEntity, true);
                    playerData.getActivePower(zipSlot).setActive(false);
                    playerData.getActivePower(zipSlot).setCooldown(3.5);
                    if (this.getOwner() instanceof ServerPlayer player) {
                        PlayerData.sync(player);
                    }
                }
            }
            // Point zips carry the owner toward the target. The zip position starts at the hit
            // point, and tick keeps moving it onto the target while pullingToEntity is set. The
            // web does not ride the target.
            if (getWebType().equals("web_zip_point") && target != getOwner()) {
                this.stuckEntity = livingTarget;
                this.pullingToEntity = true;
                playerData.setZipPos(pResult.getLocation());
                playerData.addState("WebZip");
                zipStarted = true;
                playerData.getActivePower(zipSlot).setActive(false);
                playerData.getActivePower(zipSlot).setCooldown(3.5);
                if (this.getOwner() instanceof ServerPlayer player) {
                    PlayerData.sync(player);
                }
            }
        }


        // When a zip web strikes an item entity, the item's pickup delay is cleared so the owner
        // can collect it on arrival. The web then rides the item toward the owner, with a short
        // 0.5 cooldown.
        if (target instanceof ItemEntity itemEntity && (getWebType().equals("web_zip") || getWebType().equals("web_zip_point") && target != getOwner())) {
            this.stuckItem = itemEntity;
            pullingItem = true;
            stuckItem.setPickUpDelay(0);
            setDeltaMovement(Vec3.ZERO);
            setNoGravity(true);
            startRiding(stuckItem, true);
            playerData.getActivePower(zipSlot).setActive(false);
            playerData.getActivePower(zipSlot).setCooldown(0.5);
            if (this.getOwner() instanceof ServerPlayer player) {
                PlayerData.sync(player);
            }
        }

        // Any pull started above ends the owner's arm animations for them and for everyone
        // tracking them. An owner that is not a player is left alone.
        if (pullingItem || pullingEntity || pullingToEntity) {
            Player player = getOwner() instanceof Player p ? p : null;
            if (player == null) return;

            PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                    player,
                    new StopAnimationPacket(player.getId(), AnimationLayerType.LEFT_ARM)
            );

            PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                    player,
                    new StopAnimationPacket(player.getId(), AnimationLayerType.RIGHT_ARM)
            );
        }


        // Every type except web_zip is removed after hitting an entity, unless a point zip has
        // started a pull that tick carries on.
        if (!getWebType().equals("web_zip") && !pullingToEntity && !pullingItem) {
            this.discard();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult pResult) {
        super.onHitBlock(pResult);
        // An already finished web ignores later block contacts, so a swing or zip is set up only
        // once.
        if (isFinished()) return;
        this.setHitFace(pResult.getDirection());
        this.setInGround(true);

        // A web that is pulling something ignores blocks, so a web riding an entity or item never
        // anchors to terrain.
        if (pullingEntity || pullingToEntity || pullingItem) return;

        // Plain and impact webs just stick. Finishing them starts the fade and keeps them out of
        // the swing and zip branches below.
        if (getWebType().equals("web_shot") || getWebType().equals("web_impact")) {
            this.setFinished(true);
        }

        Level level = this.level();

        // A web landing on a button presses it as the owning player, on whichever side this runs.
        if (level.getBlockState(pResult.getBlockPos()).getBlock() instanceof ButtonBlock button) {
            var blockState = level.getBlockState(pResult.getBlockPos());
            if (this.getOwner() instanceof Player player) {
                button.press(blockState, level, pResult.getBlockPos(), player);
            }
        }

        if (!this.level().isClientSide) {
            Player player = this.getOwner() instanceof Player p ? p : null;
            // With no player owner there is no PlayerData to update, so the web is dropped.
            if (player == null) {
                this.discard();
                return;
            }
            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA);
            // Stored positions are in world space, even when the struck block belongs to a moving
            // sub-level.
            Vec3 globalHitLocation = toGlobalSpace(level, pResult.getLocation());
            // For a swing, the rope length is the straight distance from the anchor to the owner
            // at impact. A hit 10 blocks up and 10 blocks across gives about 14.1.
            if (this.getWebType().equals("web_swing") && !this.isFinished()) {
                playerData.setAnchorPos(globalHitLocation);
                playerData.setRopeLength(playerData.getAnchorPos().subtract(getOwner().position()).length());
                playerData.addState("WebSwing");

                // From yaw, a horizontal look vector (-sin, cos) is built, plus a point 1.5 blocks
                // to each side of the player. At yaw 0 the look is (0, 1) in x and z, the right
                // point lies 1.5 toward +x, and the left point lies 1.5 toward -x.
                float yaw = player.getYRot();
                double radians = Math.toRadians(yaw);

                double lookX = -Math.sin(radians);
                double lookZ = Math.cos(radians);

                double rightX = lookZ;
                double rightZ = -lookX;

                double leftX = -lookZ;
                double leftZ = lookX;

                Vec3 rightVec = player.position().add(rightX * 1.5, 0, rightZ * 1.5);
                Vec3 leftVec = player.position().add(leftX * 1.5, 0, leftZ * 1.5);

                double rightDistance = rightVec.distanceTo(globalHitLocation);
                double leftDistance = leftVec.distanceTo(globalHitLocation);

                // nextInt(1, 4) yields 1, 2 or 3, so each swing style has a one-in-three chance.
                // The third style picks a side variant by which side point is nearer the anchor.
                int randNum = new Random().nextInt(1, 4);

                if (randNum == 1) {
                    playerData.addState("Swing1");
                } else if (randNum == 2) {
                    playerData.addState("Swing2");
                } else {
                    // A nearer right point chooses SwingL3; otherwise SwingR3 is chosen.
                    if (rightDistance < leftDistance) {
                        playerData.addState("SwingL3");
                    } else {
                        playerData.addState("SwingR3");
                    }
                }

                // Body and both arm animations are stopped for the owner and for everyone tracking
                // them.
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                        player,
                        new StopAnimationPacket(player.getId(), AnimationLayerType.BODY)
                );

                PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                        player,
                        new StopAnimationPacket(player.getId(), AnimationLayerType.LEFT_ARM)
                );

                PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                        player,
                        new StopAnimationPacket(player.getId(), AnimationLayerType.RIGHT_ARM)
                );
            } else if ((
                    (this.getWebType().equals("web_zip") && !this.pullingEntity && !this.pullingItem) ||
                    this.getWebType().equals("web_zip_point"))
                    && !this.isFinished()) {
                // A web_zip that is not pulling anything, or any web_zip_point, becomes a zip to
                // the hit point. Setting finished first means a second block contact cannot repeat
                // this.
                this.setFinished(true);
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                        player,
                        new StopAnimationPacket(player.getId(), AnimationLayerType.LEFT_ARM)
                );

                PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                        player,
                        new StopAnimationPacket(player.getId(), AnimationLayerType.RIGHT_ARM)
                );
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                        player,
                        new StopAnimationPacket(player.getId(), AnimationLayerType.BODY)
                );
                // With all layers cleared, the zip body animation starts for the owner and for
                // those watching.
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                        player,
                        new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_zip_1"), AnimationLayerType.BODY)
                );
                // A WebEnd placed at the owner's feet becomes the holder. Once the web is
                // finished, tick steers it toward the web at 0.12 per tick horizontally.
                WebEnd webEnd = new WebEnd(player.level(), player);
                webEnd.setPos(player.getX(), player.getY(), player.getZ());
                webEnd.setOwner(player);
                webEnd.setSilent(true);
                player.level().addFreshEntity(webEnd);
                this.setHolder(webEnd);
                // The zip target is the world-space hit point. The cooldown here is 1, shorter
                // than the cooldowns for pulls.
                playerData.setZipPos(globalHitLocation);
                playerData.addState("WebZip");
                playerData.getActivePower(zipSlot).setActive(false);
                playerData.getActivePower(zipSlot).setCooldown(1);

                Vec3 playerPos = player.position();

                // The squared horizontal distance makes the < 5.0 test mean within about 2.24
                // blocks sideways. The vertical test needs the owner 5 to 55 blocks above the hit
                // point. When both hold, it only prints a line.
                double horizontalDistanceSqr = (playerPos.x - globalHitLocation.x) * (playerPos.x - globalHitLocation.x)
                        + (playerPos.z - globalHitLocation.z) * (playerPos.z - globalHitLocation.z);

                double verticalDistance = playerPos.y - globalHitLocation.y;

                if (horizontalDistanceSqr < 5.0 && verticalDistance >= 5.0 && verticalDistance <= 55.0) {
                    System.out.println("Ground pound!");
                }

                // Starts the zipTime countdown in tick for web_zip.
                zipStarted = true;
            }

            // Sent after every server-side block hit by a player's web, whichever branch ran.
            if (player instanceof ServerPlayer serverPlayer) {
                PlayerData.sync(serverPlayer);
            }
        }
    }

    @Override
    public void tick() {
        // A web without a living owner is discarded at once.
        if (getOwner() == null || !getOwner().isAlive()) {
            this.discard();
            return;
        }
        // 12554 is a squared distance, a little over 112 blocks. Beyond it the web is removed, and
        // the server stops the owner's arm animations.
        if (this.distanceToSqr(getOwner()) > 12554.0) {
            this.discard();

            if (!level().isClientSide && getOwner() instanceof Player player) {
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                        player,
                        new StopAnimationPacket(player.getId(), AnimationLayerType.LEFT_ARM)
                );

                PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                        player,
                        new StopAnimationPacket(player.getId(), AnimationLayerType.RIGHT_ARM)
                );
            }
            return;
        }

        // Arrow movement and collision run only after the owner checks, so a web discarded above
        // neither moves nor hits.
        super.tick();

        if (this.isFinished()) {
            stuckTicks++;

            // Only non-plain webs with a holder steer it. The holder is looked up again each time
            // it is used.
            if (getHolder() != null && !getWebType().equals("web_shot") && !getWebType().equals("web_impact")) {
                // After an entity pull or point zip, the holder flies toward the web at 0.62 per
                // tick horizontally while sinking slightly. The web goes once they are within 2
                // blocks, or when the entity dies.
                if (stuckEntity != null) {
                    if (stuckEntity.isAlive()) {
                        double dx = this.position().x - getHolder().getX();
                        double dy = this.position().y - getHolder().getY();
                        double dz = this.position().z - getHolder().getZ();

                        // Dividing by the distance turns the offset into a unit direction. A
                        // holder 6 blocks due east of the web gets 0.62 westward.
                        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

                        if (distance > 2.0) {
                            double speed = 0.62;

                            getHolder().setDeltaMovement(dx / distance * speed, -0.01, dz / distance * speed);
                        } else {
                            this.discard();
                            return;
                        }
                    } else {
                        this.discard();
                        return;
                    }
                } else {
                    // For a block zip, the holder is steered at 0.12 horizontally and sinks by
                    // 0.08. dy only adds to the length used for normalising.
                    double dx = this.position().x - getHolder().getX();
                    double dy = this.position().y - getHolder().getY();
                    double dz = this.position().z - getHolder().getZ();

                    double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

                    double speed = 0.12;

                    getHolder().setDeltaMovement(dx / distance * speed, -0.08, dz / distance * speed);
                }
            }

            // Removal after 110 ticks (40 + 70) matches the point where getFadeAlpha reaches 0.
            if (stuckTicks > FADE_DELAY_TICKS + FADE_DURATION_TICKS) {
                this.discard();
            }
        }

        if (zipStarted && this.getWebType().equals("web_zip")) {
            // Grows by 0.05 per tick and passes 0.2 after about four ticks. Then the owner's WebZip
            // state is removed each tick, and their velocity is scaled to a fifth and the sync
            // sent only once.
            zipTime += 0.05;
            if (zipTime >= 0.2) {
                Player player = getOwner() instanceof Player p ? p : null;

                if (player != null) {
                    PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA);
                    playerData.removeState("WebZip");
                    if (!synced) {
                        player.setDeltaMovement(player.getDeltaMovement().scale(0.2));
                        if (player instanceof ServerPlayer serverPlayer) {
                            PlayerData.sync(serverPlayer);
                        }
                        synced = true;
                    }
                }
            }
        }

        // For a point zip, the zip target follows the stuck entity each tick. Within 2 blocks of
        // it the zip ends, and a WebEnd at the owner's eye height becomes the holder, which the
        // finished branch then steers toward the web.
        if (pullingToEntity) {
            Player player = getOwner() instanceof Player p ? p : null;

            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA);

            playerData.setZipPos(stuckEntity.position());

            double dx = player.position().x - this.stuckEntity.getX();
            double dy = player.position().y - this.stuckEntity.getY();
            double dz = player.position().z - this.stuckEntity.getZ();

            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

            if (distance <= 2.0) {
                this.pullingToEntity = false;
                this.setFinished(true);
                WebEnd webEnd = new WebEnd(player.level(), player);
                webEnd.setPos(player.getX(), player.getEyeY(), player.getZ());
                webEnd.setOwner(player);
                webEnd.setSilent(true);
                player.level().addFreshEntity(webEnd);
                this.setHolder(webEnd);
                this.pullingEntity = false;
            }
        }

        // Each tick the pulled entity gets a velocity toward the owner's feet, with speed 0.35
        // times the distance clamped to 1–2.5. At 4 blocks that gives 1.4; at 10 blocks, 3.5 is
        // clamped to 2.5.
        if (pullingEntity) {
            double dx = this.getOwner().position().x - this.stuckEntity.getX();
            double dy = this.getOwner().position().y - this.stuckEntity.getY();
            double dz = this.getOwner().position().z - this.stuckEntity.getZ();

            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

            if (stuckEntity.isAlive() && distance >= 4.0) {
                double speed = Mth.clamp(distance * 0.35, 1.0, 2.5);

                stuckEntity.setDeltaMovement(
                        dx / distance * speed,
                        dy / distance * speed,
                        dz / distance * speed
                );
            } else {
                // Within 4 blocks, or once the target dies, the pull ends. A WebEnd at eye height
                // becomes the holder, so the finished branch winds it in.
                this.setFinished(true);
                Player player = getOwner() instanceof Player p ? p : null;
                assert player != null;
                WebEnd webEnd = new WebEnd(player.level(), player);
                webEnd.setPos(player.getX(), player.getEyeY(), player.getZ());
                webEnd.setOwner(player);
                webEnd.setSilent(true);
                player.level().addFreshEntity(webEnd);
                this.setHolder(webEnd);
                this.pullingEntity = false;
            }
        }


        // The item is aimed at the owner's mid-height. Within 2 blocks, or once the item is gone
        // (picked up or merged), the web is removed and the item keeps its last velocity.
        if (pullingItem) {
            double dx = this.getOwner().position().x - this.stuckItem.getX();
            double dy = (this.getOwner().position().y + this.getOwner().getBbHeight() / 2) - this.stuckItem.getY();
            double dz = this.getOwner().position().z - this.stuckItem.getZ();

            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

            if (distance < 2.0 || stuckItem.isRemoved()) {
                this.setFinished(true);
                this.discard();
                this.pullingItem = false;
                return;
            }

            // Same speed rule as the entity pull. For example, at 3 blocks 1.05 is used, and at
            // 2.5 blocks 0.875 is raised to 1.0.
            double speed = Mth.clamp(distance * 0.35, 1.0, 2.5);

            stuckItem.setDeltaMovement(
                    dx / distance * speed,
                    dy / distance * speed,
                    dz / distance * speed
            );
        }

    }

    /**
     * Render alpha stays 1 until the web is finished and for the first 40 ticks after, then falls
     * linearly to 0 over 70 ticks. Adding partialTicks smooths the fade between ticks, so at 75
     * ticks (75 - 40) / 70 = 0.5 gives an alpha of 0.5.
     */
    public float getFadeAlpha(float partialTicks) {
        if (!this.isFinished()) return 1.0f;
        float ticks = stuckTicks + partialTicks;
        if (ticks <= FADE_DELAY_TICKS) return 1.0f;
        float fadeProgress = (ticks - FADE_DELAY_TICKS) / FADE_DURATION_TICKS;
        return 1.0f - Mth.clamp(fadeProgress, 0.0f, 1.0f);
    }
}
