/*
 * Curios-slot item that holds web fluid as item damage and grants web powers through the player's
 * attached PlayerData while it is worn. On the server, equipping adds web_swing, web_shot and
 * web_zip as active and available powers if the player has none of them. Unequipping strips them,
 * and also web_impact and web_net. PlayerData.sync is called for server players after each change.
 * The item also supplies a fixed first-person arm texture.
 */
package com.zaldato.marvellegacy.item.curios;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.item.armor.IFirstPersonArmRender;
import com.zaldato.marvellegacy.power.ActivePowerList;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class WebShootersItem extends Item implements ICurioItem, ICuriosHideLayer, IFirstPersonArmRender {
    public WebShootersItem(Properties properties) {
        super(properties);
    }

    /**
     * The durability bar is shown even at full fluid, so the amount is always visible.
     */
    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0xEDEDED;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // Remaining fluid is max damage minus damage taken; with a max of 100 and 30 damage the
        // line reads "Web Fluid: 70 / 100".
        tooltipComponents.add(Component.literal("Web Fluid: " + (stack.getMaxDamage()-stack.getDamageValue()) + " / " + stack.getMaxDamage()).withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // Comparing items rather than stacks skips the work when one web shooter stack replaces
        // another, such as after a damage change.
        if (prevStack.getItem() != stack.getItem()) {
            // Get player data and check if it has the necessary active powers, otherwise give them those powers
            // Do not do any rendering or material creation here; this is server-side.

            if (!slotContext.entity().level().isClientSide()) {
                // The cast assumes the wearer is a Player.
                Player player = (Player) slotContext.entity();
                PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
                // Powers are granted only when none of the three is present, so a player who
                // already has any one of them gets nothing added here.
                if (!playerData.hasActivePower("web_swing") && !playerData.hasActivePower("web_shot") && !playerData.hasActivePower("web_zip")) {
                    playerData.addActivePowers(ActivePowerList.activePowerList.get("web_swing"));
                    playerData.addActivePowers(ActivePowerList.activePowerList.get("web_shot"));
                    playerData.addActivePowers(ActivePowerList.activePowerList.get("web_zip"));

                    playerData.addAvailablePowers(ActivePowerList.activePowerList.get("web_zip"));
                    playerData.addAvailablePowers(ActivePowerList.activePowerList.get("web_shot"));
                    playerData.addAvailablePowers(ActivePowerList.activePowerList.get("web_swing"));
                }

                // PlayerData.sync takes a ServerPlayer, so it runs only for one, after the power
                // lists are updated.
                if (player instanceof ServerPlayer serverPlayer) {
                    PlayerData.sync(serverPlayer);
                }
            }
        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // As in onEquip, swapping to another stack of the same item leaves the powers in place.
        if (newStack.getItem() != stack.getItem()) {
            // Get player data and remove the necessary active powers
            // Do not do any rendering or material creation here; this is server-side.

            if (!slotContext.entity().level().isClientSide()) {
                Player player = (Player) slotContext.entity();
                PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
                // web_impact and web_net are removed from the active powers too, but only
                // web_swing, web_shot and web_zip are removed from the available powers.
                playerData.removeActivePowers("web_swing");
                playerData.removeActivePowers("web_shot");
                playerData.removeActivePowers("web_impact");
                playerData.removeActivePowers("web_net");
                playerData.removeActivePowers("web_zip");
                playerData.removeAvailablePowers("web_swing");
                playerData.removeAvailablePowers("web_shot");
                playerData.removeAvailablePowers("web_zip");

                if (player instanceof ServerPlayer serverPlayer) {
                    PlayerData.sync(serverPlayer);
                }
            }
        }
    }

    /**
     * Returns the same texture for every stack and player.
     */
    @Override
    public ResourceLocation getArmorTexture(ItemStack stack, AbstractClientPlayer player) {
        return ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/curios/web_shooters.png");
    }
}
