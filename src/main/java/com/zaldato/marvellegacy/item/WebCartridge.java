/*
 * Refills web shooters when a web cartridge is used, if a pair is held in the off hand or worn in
 * a curios slot. On the server it lowers the shooters' damage by 157, clamped at zero, plays four
 * sounds and uses up one cartridge outside creative mode. On the client it only returns a result
 * matching what the server will do.
 */
package com.zaldato.marvellegacy.item;

import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.util.CuriosSlotManager;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class WebCartridge extends Item {

	public WebCartridge(Item.Properties pProperties) {
		super(pProperties);
	}

	public InteractionResultHolder<ItemStack> use(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
		ItemStack itemstack = pPlayer.getItemInHand(pUsedHand);
		// Compares item types, so any damage level of web shooters in the off hand counts.
		boolean hasItemInOffhand = pPlayer.getOffhandItem().getItem().equals(ItemRegistry.WEB_SHOOTERS.get());
		boolean hasItemInCurios = CuriosSlotManager.checkCuriosInventory(pPlayer, new ItemStack(
				ItemRegistry.WEB_SHOOTERS.get()));
		if (hasItemInOffhand || hasItemInCurios) {
			ItemStack offHand = pPlayer.getOffhandItem();
			ItemStack curios = CuriosSlotManager.getCuriosItem(pPlayer,
					new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
			// && binds tighter than ||, so this is true when either pair, curios or off hand, has
			// damage left to refill.
			boolean shouldSwing = curios != null && curios.getDamageValue() > 0 || hasItemInOffhand && offHand.getDamageValue() > 0;
			// The curios check found shooters, but no stack could be fetched, so the cartridge is
			// not used.
			if (hasItemInCurios && curios == null) {
				return InteractionResultHolder.pass(itemstack);
			}
			if (!pLevel.isClientSide()) {
				// Refill the web shooters: the curios pair first, otherwise the off-hand pair
				if (curios != null && curios.getDamageValue() > 0) {
					// Lower damage means more charge. For example, a curios pair at damage 200
					// drops to 43 after one cartridge.
					curios.setDamageValue(curios.getDamageValue() - 157);
				} else if (hasItemInOffhand && offHand.getDamageValue() > 0) {
					offHand.setDamageValue(offHand.getDamageValue() - 157);
				} else {
					// Neither pair is damaged, so the cartridge is kept and nothing plays.
					return InteractionResultHolder.pass(itemstack);
				}
				// Clamps an over-refill. For example, damage 100 minus 157 gives -57, which is
				// reset to 0. The off-hand stack is checked only when no curios pair was fetched.
				if (curios != null && curios.getDamageValue() < 0) {
					curios.setDamageValue(0);
				} else if (offHand.getDamageValue() < 0) {
					offHand.setDamageValue(0);
				}
				// A null player sends each sound to everyone nearby, including the user. The four
				// sounds together make up the refill effect.
				pLevel.playSound(
						null,
						pPlayer.blockPosition(),
						SoundEvents.BOTTLE_FILL,
						SoundSource.PLAYERS,
						1.0F, 1.0F
				);
				pLevel.playSound(
						null,
						pPlayer.blockPosition(),
						SoundEvents.SLIME_ATTACK,
						SoundSource.PLAYERS,
						1.0F, 1.0F
				);
				pLevel.playSound(
						null,
						pPlayer.blockPosition(),
						SoundEvents.CROSSBOW_LOADING_END.value(),
						SoundSource.PLAYERS,
						1.0F, 1.0F
				);
				pLevel.playSound(
						null,
						pPlayer.blockPosition(),
						SoundEvents.BAMBOO_WOOD_BUTTON_CLICK_ON,
						SoundSource.PLAYERS,
						1.0F, 1.0F
				);
				// Creative players keep the cartridge.
				if (!pPlayer.getAbilities().instabuild) {
					itemstack.shrink(1);
				}
				return InteractionResultHolder.consume(itemstack);
			} else {
				// The client can't change damage, so it returns consume in the same cases in which
				// the server refills. This keeps both sides' results in step.
				if (shouldSwing) {
					return InteractionResultHolder.consume(itemstack);
				}
			}
		}
		return InteractionResultHolder.pass(itemstack);
	}
}
