/*
 * Supplies a texture for a stack and client player; BasicArmorItem and WebShootersItem return
 * fixed ones.
 */
package com.zaldato.marvellegacy.item.armor;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IFirstPersonArmRender {
    ResourceLocation getArmorTexture(ItemStack stack, AbstractClientPlayer player);
}
