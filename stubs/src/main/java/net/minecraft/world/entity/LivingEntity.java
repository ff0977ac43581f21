// Stand-in for Minecraft's LivingEntity: health, attributes, mob effects, damage, movement with gravity and jumping, equipment, item use.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Keeps health, attributes, effects, equipment and item use, and moves entities with a reduced
 * form of the game's damage, fall and walking rules; no events are posted beyond incoming damage,
 * falling and jumping.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private static final ResourceLocation SPRINTING_MODIFIER = ResourceLocation.withDefaultNamespace("sprinting");
    /** Friction of the blocks stood on (every block of this stand-in has the game's default). */
    private static final float BLOCK_FRICTION = 0.6f;

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, zza;
    protected boolean jumping;
    private int noJumpDelay;
    public int hurtTime, deathTime;
    private float lastHurt;
    private int lastHurtByMobTimestamp, lastHurtByPlayerTime;
    private boolean dead;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usingHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.MAX_HEALTH, 20);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.7);
        defineAttribute(Attributes.ARMOR, 0);
        defineAttribute(Attributes.ATTACK_KNOCKBACK, 0);
        defineAttribute(Attributes.STEP_HEIGHT, 0.6);
        setHealth(getMaxHealth());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1f);
    }

    // ---- attributes ----
    /** Gives this entity the attribute with its base value (or changes the base). */
    protected void defineAttribute(Holder<Attribute> attribute, double base) {
        attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, base)).setBaseValue(base);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.get(attribute).getValue(); }
    public float getSpeed() { return (float) getAttributeValue(Attributes.MOVEMENT_SPEED); }

    @Override
    protected float maxUpStep() { return (float) getAttributeValue(Attributes.STEP_HEIGHT); }

    // ---- health ----
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return getHealth() <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && !isDeadOrDying(); }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive(); }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    // ---- effects ----
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    /** A new effect is added; an existing one takes a higher amplifier or longer duration. True when something changed. */
    public boolean addEffect(MobEffectInstance effect) {
        // Unlike Minecraft, no check is made here on whether the entity can take this effect, and
        // NeoForge's mob effect events are not posted, so nothing can stop the effect being added.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            if (!level().isClientSide) effect.getEffect().value().addAttributeModifiers(this, effect.getAmplifier());
            return true;
        }
        if (!old.update(effect)) return false;
        if (!level().isClientSide) {
            old.getEffect().value().removeAttributeModifiers(this);
            old.getEffect().value().addAttributeModifiers(this, old.getAmplifier());
        }
        return true;
    }

    /** Sets the effect as it is (the client taking the server's effect). */
    public void forceAddEffect(MobEffectInstance effect) { activeEffects.put(effect.getEffect(), effect); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance old = activeEffects.remove(effect);
        if (old != null && !level().isClientSide) effect.value().removeAttributeModifiers(this);
        return old != null;
    }

    private void tickEffects() {
        if (level().isClientSide) return;
        for (Holder<MobEffect> key : activeEffects.keySet().toArray(Holder[]::new)) {
            MobEffectInstance effect = activeEffects.get(key);
            if (effect != null && !effect.tick(this) && activeEffects.get(key) == effect) removeEffect(key);
        }
    }

    // ---- damage ----
    /**
     * Posts LivingIncomingDamageEvent; during the invulnerable ticks only a harder hit counts (the difference);
     * armour reduces damage; the attacker is remembered and knocks the entity back; at no health it dies.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only the invulnerable ability of players is checked here; Minecraft also handles damage
        // immunities, shield blocking and waking a sleeper before it applies damage.
        if (level().isClientSide || isDeadOrDying()) return false;
        if (this instanceof Player p && p.getAbilities().invulnerable) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        boolean fullHit = invulnerableTime <= 10;
        if (!fullHit) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
        } else {
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtTime = 10;
        }
        lastHurt = amount;
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMobTimestamp = tickCount;
            if (attacker instanceof Player) lastHurtByPlayerTime = 100;
        }
        if (fullHit) {
            hurtMarked = true;
            Entity attacker = source.getEntity();
            if (attacker != null) knockback(0.4, attacker.getX() - getX(), attacker.getZ() - getZ());
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (!source.bypassesArmor()) {
            float armor = (float) getAttributeValue(Attributes.ARMOR);
            // This is the game's armour formula with armour toughness left at zero, so the divisor
            // is 2; for example, 10 armour against 8 damage gives a reduction of clamp(6, 2, 20) =
            // 6, leaving 8 × (1 − 6/25) = 6.08. Unlike Minecraft, the resistance effect,
            // enchantments and absorption do not lower the damage here.
            float reduction = Mth.clamp(armor - amount / 2f, armor * 0.2f, 20f);
            amount *= 1 - reduction / 25f;
        }
        setHealth(getHealth() - amount);
    }

    public void knockback(double strength, double x, double z) {
        // Knockback resistance is not applied here and no LivingKnockBackEvent is posted, where
        // Minecraft scales the strength by the resistance and lets the event change or cancel the
        // push.
        if (strength <= 0) return;
        Vec3 v = getDeltaMovement();
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2 - push.x, onGround() ? Math.min(0.4, v.y / 2 + strength) : v.y, v.z / 2 - push.z);
    }

    /** Marks the entity dead and, on the server, drops what it drops; it is removed 20 ticks later. */
    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        // No LivingDeathEvent is posted here and only equipment can drop, whereas Minecraft posts
        // the event, which can cancel the death, and also drops loot and experience.
        if (!level().isClientSide) dropEquipment(lastHurtByPlayerTime > 0);
    }

    protected void dropEquipment(boolean killedByPlayer) {}

    /** Posts LivingFallEvent; past three blocks each block fallen deals one damage. */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance));
        if (event.isCanceled()) return false;
        int damage = Mth.floor(Math.ceil((event.getDistance() - 3) * multiplier));
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        if (to.distanceTo(from) > 128) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // ---- equipment and hands ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public static EquipmentSlot getSlotForHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(getSlotForHand(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(getSlotForHand(hand), stack); }

    // ---- using items ----
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
        usingHand = hand;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** Lets go of the use button: the item is told how many ticks were left. */
    public void releaseUsingItem() {
        if (isUsingItem()) useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        stopUsingItem();
    }

    private void updatingUsingItem() {
        if (!isUsingItem()) return;
        ItemStack held = getItemInHand(usingHand);
        if (held.getItem() != useItem.getItem()) { stopUsingItem(); return; }
        useItem = held;
        if (--useItemRemaining == 0 && !level().isClientSide) {
            setItemInHand(usingHand, useItem.getItem().finishUsingItem(useItem, level(), this));
            stopUsingItem();
        }
    }

    // ---- ticking and movement ----
    @Override
    public void baseTick() {
        super.baseTick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        tickEffects();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
    }

    @Override
    public void tick() {
        super.tick();
        updatingUsingItem();
        if (!isDeadOrDying()) aiStep();
        else if (++deathTime >= 20 && !(this instanceof Player)) discard();
    }

    /** Entities are moved by the side that controls them: the server, except for players (their client). */
    protected boolean isControlledByLocalInstance() { return !level().isClientSide; }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (!isControlledByLocalInstance()) return;
        if (jumping && onGround() && noJumpDelay == 0) {
            jumpFromGround();
            noJumpDelay = 10;
        }
        travel(new Vec3(xxa, 0, zza));
    }

    /** Walks with the input, slides with friction, falls with gravity. */
    protected void travel(Vec3 input) {
        float friction = onGround() ? BLOCK_FRICTION * 0.91f : 0.91f;
        moveRelative(onGround() ? getSpeed() : getFlyingSpeed(), input);
        move(getDeltaMovement());
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x * friction, (isNoGravity() ? v.y : v.y - 0.08) * 0.98, v.z * friction);
    }

    protected float getFlyingSpeed() { return 0.02f; }

    public void moveRelative(float speed, Vec3 input) {
        double l = input.lengthSqr();
        if (l < 1.0E-7) return;
        Vec3 v = (l > 1 ? input.normalize() : input).scale(speed);
        double sin = Math.sin(Math.toRadians(getYRot())), cos = Math.cos(Math.toRadians(getYRot()));
        setDeltaMovement(getDeltaMovement().add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }

    /** The jump: 0.42 up, a push forward when sprinting; posts LivingJumpEvent. */
    public void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        // The jump is always 0.42 here, whereas in Minecraft the jump boost effect raises it.
        setDeltaMovement(v.x, 0.42, v.z);
        if (isSprinting()) {
            double r = Math.toRadians(getYRot());
            setDeltaMovement(getDeltaMovement().add(-Math.sin(r) * 0.2, 0, Math.cos(r) * 0.2));
        }
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /** Sprinting also makes the entity 30% faster, as a modifier on its speed. */
    @Override
    public void setSprinting(boolean sprinting) {
        super.setSprinting(sprinting);
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        speed.removeModifier(SPRINTING_MODIFIER);
        if (sprinting) speed.addTransientModifier(new AttributeModifier(SPRINTING_MODIFIER, 0.3, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    /** There is no elytra in this stand-in. */
    public boolean isFallFlying() { return false; }

    public void setYBodyRot(float rot) { yBodyRot = rot; }
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }
    @Override public float getYHeadRot() { return yHeadRot; }

    // ---- saving and the twin ----
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Active effects are not saved here, unlike Minecraft, so they are lost when the entity is
        // saved and loaded again.
        tag.putFloat("Health", getHealth());
        ListTag list = new ListTag();
        attributes.forEach((attribute, instance) -> {
            CompoundTag a = new CompoundTag();
            a.putString("id", BuiltInRegistries.ATTRIBUTE.getKey(attribute.value()).toString());
            a.putDouble("base", instance.getBaseValue());
            ListTag mods = new ListTag();
            for (AttributeModifier m : instance.getPermanentModifiers()) {
                CompoundTag mt = new CompoundTag();
                mt.putString("id", m.id().toString());
                mt.putDouble("amount", m.amount());
                mt.putString("operation", m.operation().name());
                mods.add(mt);
            }
            a.put("modifiers", mods);
            list.add(a);
        });
        tag.put("attributes", list);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        ListTag list = tag.getList("attributes", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag a = list.getCompound(i);
            Attribute attribute = BuiltInRegistries.ATTRIBUTE.get(ResourceLocation.parse(a.getString("id")));
            AttributeInstance instance = attributes.keySet().stream().filter(h -> h.value() == attribute).findFirst().map(attributes::get).orElse(null);
            if (instance == null) continue;
            instance.setBaseValue(a.getDouble("base"));
            ListTag mods = a.getList("modifiers", Tag.TAG_COMPOUND);
            for (int j = 0; j < mods.size(); j++) {
                CompoundTag mt = mods.getCompound(j);
                ResourceLocation id = ResourceLocation.parse(mt.getString("id"));
                instance.removeModifier(id);
                instance.addPermanentModifier(new AttributeModifier(id, mt.getDouble("amount"), AttributeModifier.Operation.valueOf(mt.getString("operation"))));
            }
        }
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
    }

    /** The twin also takes effects, attribute values, equipment and whether an item is in use. */
    @Override
    public void copyDataTo(Entity twin) {
        super.copyDataTo(twin);
        LivingEntity t = (LivingEntity) twin;
        t.activeEffects.clear();
        activeEffects.forEach((k, v) -> t.activeEffects.put(k, new MobEffectInstance(v)));
        attributes.forEach((k, v) -> v.copyTo(t.attributes.computeIfAbsent(k, a -> new AttributeInstance(a, 0))));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!ItemStack.matches(getItemBySlot(slot), t.getItemBySlot(slot))) t.setItemSlot(slot, getItemBySlot(slot).copy());
        }
        t.yBodyRot = yBodyRot;
        t.yHeadRot = yHeadRot;
        t.hurtTime = hurtTime;
        t.deathTime = deathTime;
        if (isUsingItem() && !t.isUsingItem()) t.startUsingItem(usingHand);
        else if (!isUsingItem()) t.stopUsingItem();
    }
}
