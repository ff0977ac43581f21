/*
 * Armor item that draws with one fixed texture and puts a fixed list of tooltip lines first. It
 * also carries the IArmorHideLayer tag and supplies the same texture through
 * IFirstPersonArmRender.
 */
package com.zaldato.marvellegacy.item.armor;

import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class BasicArmorItem extends ArmorItem implements IArmorHideLayer, IFirstPersonArmRender {

    private final ResourceLocation armorTexture;
    /**
     * May be null, in which case no extra tooltip lines are added.
     */
    private final List<Component> tooltips;

    public BasicArmorItem(Holder<ArmorMaterial> material, Type type, Item.Properties properties, ResourceLocation armorTexture, List<Component> tooltips) {
        super(material, type, properties);
        this.armorTexture = armorTexture;
        this.tooltips = tooltips;
    }

    /**
     * Ignores the slot, layer and inner-model flag, so every slot and both layers use the one
     * texture given at construction.
     */
    @Override
    public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer, boolean innerModel) {
        return armorTexture;
    }

    @Override
    public ResourceLocation getArmorTexture(ItemStack stack, AbstractClientPlayer player) {
        return armorTexture;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // The custom lines go in before the superclass adds its own, so they appear first.
        if (this.tooltips != null) {
            tooltipComponents.addAll(this.tooltips);
        }
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }

}
