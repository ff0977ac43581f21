/*
 * Adds or removes flat bonuses on six player attributes: max health, movement speed, attack
 * damage, armor, knockback and step height. Each attribute uses its own fixed modifier id under
 * the marvellegacy namespace, so at most one bonus from this class sits on each attribute. Every
 * apply method first removes any modifier with that id and then adds the new one, so calling it
 * again replaces the bonus instead of stacking it. The modifiers are permanent, which means they
 * are saved with the player rather than dropped on reload. Every method does nothing when the
 * player lacks the attribute.
 */
package com.zaldato.marvellegacy.util;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class AttributeManager {

    /**
     * ADD_VALUE adds the amount to the base: a base max health of 20 with healthAmount 10 gives 30
     * before any other modifiers; a negative amount lowers it.
     */
    public static void applyHealthModifier(Player player, double healthAmount) {
        AttributeInstance attribute = player.getAttribute(Attributes.MAX_HEALTH);
        if (attribute == null) return;

        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("marvellegacy", "health_modifier");

        // Removing first lets a second call replace the bonus; adding a modifier whose id is
        // already present on the instance is rejected.
        attribute.removeModifier(modifierId);

        AttributeModifier healthModifier = new AttributeModifier(
                modifierId,
                healthAmount,
                AttributeModifier.Operation.ADD_VALUE
        );

        attribute.addPermanentModifier(healthModifier);
    }

    /**
     * Removes the health bonus and then refills health to the new maximum.
     */
    public static void removeHealthModifier(Player player) {
        AttributeInstance attribute = player.getAttribute(Attributes.MAX_HEALTH);
        if (attribute == null) return;

        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("marvellegacy", "health_modifier");
        attribute.removeModifier(modifierId);

        // Runs after removal, so health is set to the reduced maximum: with max 30 dropping to 20,
        // health ends at 20 whatever it was before.
        player.setHealth(player.getMaxHealth());
    }

    /**
     * Player base movement speed is 0.1, so speedAmount 0.05 adds half again to walking speed.
     */
    public static void applySpeedModifier(Player player, double speedAmount) {
        AttributeInstance attribute = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attribute == null) return;

        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("marvellegacy", "speed_modifier");

        attribute.removeModifier(modifierId);

        AttributeModifier speedModifier = new AttributeModifier(
                modifierId,
                speedAmount,
                AttributeModifier.Operation.ADD_VALUE
        );

        attribute.addPermanentModifier(speedModifier);
    }

    /**
     * Leaves current speed-related state alone; only the modifier with this id is taken off.
     */
    public static void removeSpeedModifier(Player player) {
        AttributeInstance attribute = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attribute == null) return;

        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("marvellegacy", "speed_modifier");
        attribute.removeModifier(modifierId);
    }

    /**
     * Same replace-then-add pattern; the amount is added to attack damage points.
     */
    public static void applyAttackModifier(Player player, double attackAmount) {
        AttributeInstance attribute = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attribute == null) return;

        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("marvellegacy", "attack_modifier");

        attribute.removeModifier(modifierId);

        AttributeModifier attackModifier = new AttributeModifier(
                modifierId,
                attackAmount,
                AttributeModifier.Operation.ADD_VALUE
        );

        attribute.addPermanentModifier(attackModifier);
    }

    /**
     * Takes off only this class's attack bonus; other attack damage modifiers stay.
     */
    public static void removeAttackModifier(Player player) {
        AttributeInstance attribute = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attribute == null) return;

        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("marvellegacy", "attack_modifier");
        attribute.removeModifier(modifierId);
    }

    // Armor
    public static void applyArmorModifier(Player player, double armorAmount) {
        // The amount is added as armor points, with the same replace-then-add step as the other
        // apply methods.
        AttributeInstance attribute = player.getAttribute(Attributes.ARMOR);
        if (attribute == null) return;

        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("marvellegacy", "armor_modifier");

        attribute.removeModifier(modifierId);

        AttributeModifier armorModifier = new AttributeModifier(
                modifierId,
                armorAmount,
                AttributeModifier.Operation.ADD_VALUE
        );

        attribute.addPermanentModifier(armorModifier);
    }

    public static void removeArmorModifier(Player player) {
        AttributeInstance attribute = player.getAttribute(Attributes.ARMOR);
        if (attribute == null) return;

        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("marvellegacy", "armor_modifier");
        attribute.removeModifier(modifierId);
    }

    // Knockback
    public static void applyKnockbackModifier(Player player, double knockbackAmount) {
        // The amount is added to attack knockback; zero leaves a modifier that changes nothing.
        AttributeInstance attribute = player.getAttribute(Attributes.ATTACK_KNOCKBACK);
        if (attribute == null) return;

        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("marvellegacy", "knockback_modifier");

        attribute.removeModifier(modifierId);

        AttributeModifier knockbackModifier = new AttributeModifier(
                modifierId,
                knockbackAmount,
                AttributeModifier.Operation.ADD_VALUE
        );

        attribute.addPermanentModifier(knockbackModifier);
    }

    public static void removeKnockbackModifier(Player player) {
        AttributeInstance attribute = player.getAttribute(Attributes.ATTACK_KNOCKBACK);
        if (attribute == null) return;

        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("marvellegacy", "knockback_modifier");
        attribute.removeModifier(modifierId);
    }

    // Step Height
    public static void applyStepHeightModifier(Player player, double stepHeightAmount) {
        // Player base step height is 0.6 blocks, so stepHeightAmount 0.4 lets the player walk up
        // full blocks.
        AttributeInstance attribute = player.getAttribute(Attributes.STEP_HEIGHT);
        if (attribute == null) return;

        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("marvellegacy", "step_height_modifier");

        attribute.removeModifier(modifierId);

        AttributeModifier stepHeightModifier = new AttributeModifier(
                modifierId,
                stepHeightAmount,
                AttributeModifier.Operation.ADD_VALUE
        );

        attribute.addPermanentModifier(stepHeightModifier);
    }

    public static void removeStepHeightModifier(Player player) {
        AttributeInstance attribute = player.getAttribute(Attributes.STEP_HEIGHT);
        if (attribute == null) return;

        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("marvellegacy", "step_height_modifier");
        attribute.removeModifier(modifierId);
    }

}
