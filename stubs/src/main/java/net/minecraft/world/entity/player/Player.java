// Stand-in for Minecraft's Player: inventory, abilities, the open menu, attacking, picking up, and PlayerTickEvent around its tick.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private static final EntityDimensions CROUCHING = EntityDimensions.scalable(0.6f, 1.5f).withEyeHeight(1.27f);

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** The player's own menu over its inventory. */
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory, !level().isClientSide(), this);
    /** The menu open on this side: the inventory's own when no other is open. */
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private boolean crouchingPose;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
        defineAttribute(Attributes.ATTACK_DAMAGE, 1);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    /**
     * In the game this follows the game mode; in this stub it reads the instabuild ability
     * instead.
     */
    public boolean isCreative() { return abilities.instabuild; }

    public void displayClientMessage(Component message, boolean actionBar) {}

    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    @Override
    public EntityDimensions getDimensions() { return isCrouching() ? CROUCHING : super.getDimensions(); }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        if (crouchingPose != isCrouching()) {
            crouchingPose = isCrouching();
            refreshDimensions();
        }
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** After moving, the player touches what is near (items and arrows are picked up). */
    @Override
    public void aiStep() {
        super.aiStep();
        if (isDeadOrDying()) return;
        for (Entity e : level().getEntities(this, getBoundingBox().inflate(1, 0.5, 1), e -> true)) e.playerTouch(this);
    }

    /**
     * This ignores abilities.flying, where the game uses the abilities' flying speed (doubled when
     * sprinting) for a flying player.
     */
    @Override
    protected float getFlyingSpeed() { return isSprinting() ? 0.026f : 0.02f; }

    /** Posts AttackEntityEvent; then hits with the attack damage and knocks back by the attack knockback (+1 when sprinting). */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        // Unlike the game's attack, this stub has no attack cooldown scaling, critical hits,
        // enchantment bonus or sweep, so every hit deals the full attribute damage.
        float knockback = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK) + (isSprinting() ? 1 : 0);
        if (target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE)) && knockback > 0 && target instanceof LivingEntity living) {
            double r = Math.toRadians(getYRot());
            living.knockback(knockback * 0.5, Math.sin(r), -Math.cos(r));
            setDeltaMovement(getDeltaMovement().multiply(0.6, 1, 0.6));
            setSprinting(false);
        }
    }

    /** The twin also takes the abilities and the inventory's stacks. */
    @Override
    public void copyDataTo(Entity twin) {
        Player t = (Player) twin;
        t.abilities.invulnerable = abilities.invulnerable;
        t.abilities.flying = abilities.flying;
        t.abilities.instabuild = abilities.instabuild;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!ItemStack.matches(inventory.getItem(i), t.inventory.getItem(i))) t.inventory.setItem(i, inventory.getItem(i).copy());
        }
        super.copyDataTo(twin);
    }
}
