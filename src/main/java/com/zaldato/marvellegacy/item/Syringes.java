/*
 * Defines the syringe items that give a player a power set and take it away again. A filled
 * syringe, held in the main hand for at least 20 ticks and then released, works only when the
 * player's primary power is "none". It records the power, adds that set's passive, active and
 * available powers, applies five attribute modifiers and turns into the empty syringe. The base
 * Syringe reverses this: it removes the modifiers and powers, clears the primary power and hands
 * back the filled syringe matching the power it drew out. Every successful release on the server
 * ends by syncing the PlayerData attachment to the client.
 */
package com.zaldato.marvellegacy.item;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.power.ActivePowerList;
import com.zaldato.marvellegacy.util.AttributeManager;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class Syringes {
    /**
     * These key arrays are used both to grant and to revoke a set, so a key added here is given
     * and taken away together. Powers outside them, such as the extra Wolverine moves, are removed
     * by name instead.
     */
    public static final String[] SPIDERMAN_PASSIVE_ABILITIES = {"agility", "wall_crawling", "super_jump", "spider_sense"};
    public static final String[] SPIDERMAN_ACTIVE_ABILITIES = {"spider_sting", "spider_abilities"};
    public static final String[] WOLVERINE_PASSIVE_ABILITIES = {"agility"};
    public static final String[] WOLVERINE_ACTIVE_ABILITIES = {"activate_claws", "scent_tracking"};

    /**
     * Plain syringe that draws the current power out. The two subclasses reuse its use, duration
     * and animation and override only releaseUsing.
     */
    public static class Syringe extends Item {
        public Syringe(Properties pProperties) {
            super(pProperties);
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
            // Only the server starts the use. The hold time is then tracked there, and
            // releaseUsing acts only on the server.
            if (!pLevel.isClientSide) {
                pPlayer.startUsingItem(pUsedHand);
            }
            return super.use(pLevel, pPlayer, pUsedHand);
        }

        @Override
        public void releaseUsing(ItemStack pStack, Level pLevel, LivingEntity pUser, int pTimeCharged) {
            if (!pLevel.isClientSide) {
                // pTimeCharged is the number of ticks left from the 72000-tick duration. For
                // example, releasing with 71975 left gives 25 ticks used, which passes the 20-tick
                // check. Releasing sooner does nothing.
                int timeUsed = this.getUseDuration(pStack, pUser) - pTimeCharged;
                if (timeUsed >= 20) {
                    Player player = (Player) pUser;
                    // This is an identity check, so a syringe used from the off hand is ignored,
                    // even if an equal stack is in the main hand.
                    if (player.getMainHandItem() != pStack) {
                        return;
                    }
                    PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
                    // The same five modifiers that a filled syringe applies are removed for any
                    // power other than "none", including one that has no branch below.
                    if(!playerData.getPrimaryPower().equals("none")) {
                        AttributeManager.removeHealthModifier(player);
                        AttributeManager.removeAttackModifier(player);
                        AttributeManager.removeArmorModifier(player);
                        AttributeManager.removeKnockbackModifier(player);
                        AttributeManager.removeStepHeightModifier(player);
                    }
                    if(playerData.getPrimaryPower().equals("spider_powers_peter_parker")){
                        // Swaps the held stack for the syringe of the power being drawn, so
                        // injecting that syringe later restores the same set.
                        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.SYRINGE_SPIDER_POWERS_PETER_PARKER.get()));
                        playerData.setPrimaryPower(null);
                        for(String key : SPIDERMAN_PASSIVE_ABILITIES){
                            playerData.removePassivePower(key);
                        }
                        for(String key : SPIDERMAN_ACTIVE_ABILITIES){
                            playerData.removeActivePowers(key);
                            playerData.removeAvailablePowers(key);
                        }
                        // kick is not in the key lists, so it is removed separately. It is
                        // not removed from the available powers.
                        playerData.removeActivePowers("kick");
                    } else if(playerData.getPrimaryPower().equals("weapon_x_logan")) {
                        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.SYRINGE_WEAPON_X_LOGAN.get()));
                        playerData.setPrimaryPower(null);
                        for(String key : WOLVERINE_PASSIVE_ABILITIES){
                            playerData.removePassivePower(key);
                        }
                        // Clears the claws_active state together with the powers, so the claws
                        // don't stay out after the power is gone.
                        playerData.removeState("claws_active");
                        for(String key : WOLVERINE_ACTIVE_ABILITIES){
                            playerData.removeActivePowers(key);
                            playerData.removeAvailablePowers(key);
                        }
                        // These moves are not in WOLVERINE_ACTIVE_ABILITIES. They are removed from
                        // the active powers by name, but not from the available powers.
                        playerData.removeActivePowers("berserker_barrage");
                        playerData.removeActivePowers("drill_claw");
                        playerData.removeActivePowers("tornado_claw");
                        playerData.removeActivePowers("pounce");
                    }
                    // Runs after any release of 20 ticks or more that reaches here, even when no
                    // branch above changed anything.
                    if (player instanceof ServerPlayer serverPlayer) {
                        PlayerData.sync(serverPlayer);
                    }
                }
            }
        }

        @Override
        public int getUseDuration(ItemStack pStack, LivingEntity pEntity) {
            // A very long duration means the use never completes on its own. The effect comes only
            // from releasing, with the hold time measured against this value.
            return 72000;
        }

        @Override
        public UseAnim getUseAnimation(ItemStack pStack) {
            // The bow pose is shown while the syringe is held down.
            return UseAnim.BOW;
        }
    }

    /**
     * Filled syringe that gives the spider power set. Injecting a second power set is blocked
     * because it only acts when the primary power is "none".
     */
    public static class SyringeSpiderPowersPeterParker extends Syringe {
        public SyringeSpiderPowersPeterParker(Properties pProperties) {
            super(pProperties);
        }

        @Override
        public void releaseUsing(ItemStack pStack, Level pLevel, LivingEntity pUser, int pTimeCharged) {
            if (!pLevel.isClientSide) {
                int timeUsed = this.getUseDuration(pStack, pUser) - pTimeCharged;
                if (timeUsed >= 20) {
                    Player player = (Player) pUser;
                    if (player.getMainHandItem() != pStack) {
                        return;
                    }
                    PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
                    if(playerData.getPrimaryPower().equals("none")) {
                        // The filled stack becomes the empty syringe, so the power can be injected
                        // only once per filled syringe.
                        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.SYRINGE_EMPTY.get()));
                        playerData.setPrimaryPower("spider_powers_peter_parker");
                        for(String key : SPIDERMAN_PASSIVE_ABILITIES){
                            playerData.addPassivePower(key);
                        }
                        for(String key : SPIDERMAN_ACTIVE_ABILITIES){
                            // Each key is looked up in ActivePowerList.activePowerList, and the
                            // same entry is added as both an active power and an available power.
                            playerData.addActivePowers(ActivePowerList.activePowerList.get(key));
                            playerData.addAvailablePowers(ActivePowerList.activePowerList.get(key));
                        }
                        // Health 10, attack 9, armor 8, knockback 0.5 and step height 0.5. The
                        // base Syringe removes all five of these when the power is drawn out.
                        AttributeManager.applyHealthModifier(player, 10);
                        AttributeManager.applyAttackModifier(player, 9);
                        AttributeManager.applyArmorModifier(player, 8);
                        AttributeManager.applyKnockbackModifier(player, 0.5);
                        AttributeManager.applyStepHeightModifier(player, 0.5);
                    }
                    // The sync is sent even when the player already had a power and nothing
                    // changed.
                    if (player instanceof ServerPlayer serverPlayer) {
                        PlayerData.sync(serverPlayer);
                    }
                }
            }
        }

        @Override
        public void appendHoverText(ItemStack pStack, TooltipContext pContext, List<Component> pTooltipComponents, TooltipFlag pTooltipFlag) {
            // The § code colours the power's name, and it is added before any lines from super.
            pTooltipComponents.add(Component.literal("§eSpider Powers (Peter Parker)"));
            super.appendHoverText(pStack, pContext, pTooltipComponents, pTooltipFlag);
        }
    }

    /**
     * Filled syringe for the Weapon X set. It follows the same release flow as the spider syringe
     * but uses the Wolverine key lists and values.
     */
    public static class SyringeWeaponXLogan extends Syringe {
        public SyringeWeaponXLogan(Properties pProperties) {
            super(pProperties);
        }

        @Override
        public void releaseUsing(ItemStack pStack, Level pLevel, LivingEntity pUser, int pTimeCharged) {
            if (!pLevel.isClientSide) {
                int timeUsed = this.getUseDuration(pStack, pUser) - pTimeCharged;
                if (timeUsed >= 20) {
                    Player player = (Player) pUser;
                    if (player.getMainHandItem() != pStack) {
                        return;
                    }
                    PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
                    if(playerData.getPrimaryPower().equals("none")) {
                        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.SYRINGE_EMPTY.get()));
                        playerData.setPrimaryPower("weapon_x_logan");
                        for(String key : WOLVERINE_PASSIVE_ABILITIES){
                            playerData.addPassivePower(key);
                        }
                        for(String key : WOLVERINE_ACTIVE_ABILITIES){
                            playerData.addActivePowers(ActivePowerList.activePowerList.get(key));
                            playerData.addAvailablePowers(ActivePowerList.activePowerList.get(key));
                        }
                        // Health 16, attack 5, armor 12, knockback 0.2 and step height 0.5. These
                        // are undone by the same five removals in the base Syringe.
                        AttributeManager.applyHealthModifier(player, 16);
                        AttributeManager.applyAttackModifier(player, 5);
                        AttributeManager.applyArmorModifier(player, 12);
                        AttributeManager.applyKnockbackModifier(player, 0.2);
                        AttributeManager.applyStepHeightModifier(player, 0.5);
                    }
                    if (player instanceof ServerPlayer serverPlayer) {
                        PlayerData.sync(serverPlayer);
                    }
                }
            }
        }

        @Override
        public void appendHoverText(ItemStack pStack, TooltipContext pContext, List<Component> pTooltipComponents, TooltipFlag pTooltipFlag) {
            // The § code colours the power's name, and it is added ahead of the default tooltip
            // lines.
            pTooltipComponents.add(Component.literal("§eWeapon X (Logan)"));
            super.appendHoverText(pStack, pContext, pTooltipComponents, pTooltipFlag);
        }
    }
}
