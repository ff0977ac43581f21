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

/**
 * The Original Wolverine suit. Like BasicArmorItem, every piece uses one texture for every slot, layer
 * and the first-person arm, hides the skin's outer layers and shows the suit's tooltip. The
 * pieces are not BasicArmorItems, so they get their own client extensions.
 */
public class WolverineOriginalArmor {
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/armor/wolverine_original.png");
    public static final List<Component> TOOLTIP = List.of(Component.literal("§e• [ Original | E-616 ] • "));

    public static class WolverineOriginalArmorItem extends ArmorItem implements IArmorHideLayer, IFirstPersonArmRender {
        public WolverineOriginalArmorItem(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
            super(material, type, properties);
        }

        @Override
        public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer, boolean innerModel) {
            return TEXTURE;
        }

        @Override
        public ResourceLocation getArmorTexture(ItemStack stack, AbstractClientPlayer player) {
            return TEXTURE;
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
            tooltipComponents.addAll(TOOLTIP);
            super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        }
    }

    public static class WolverineOriginalHelmet extends WolverineOriginalArmorItem {
        public WolverineOriginalHelmet(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
            super(material, type, properties);
        }
    }

    public static class WolverineOriginalChestplate extends WolverineOriginalArmorItem {
        public WolverineOriginalChestplate(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
            super(material, type, properties);
        }
    }

    public static class WolverineOriginalLeggings extends WolverineOriginalArmorItem {
        public WolverineOriginalLeggings(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
            super(material, type, properties);
        }
    }

    public static class WolverineOriginalBoots extends WolverineOriginalArmorItem {
        public WolverineOriginalBoots(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
            super(material, type, properties);
        }
    }
}
