/*
 * This holds the shared suit-piece class and the Classic suit's four pieces. The pieces only pass
 * on their slot type and properties, and they fix the texture and tooltip to this file's
 * constants. The shared class stores its texture and tooltip per instance, so the Original suit
 * can reuse it with its own constants. Both texture lookups return that one stored field and
 * ignore their other arguments. The suit's tooltip lines are added ahead of whatever the base item
 * adds.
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

/**
 * The Classic Wolverine suit. Like BasicArmorItem, every piece uses one texture for every slot, layer
 * and the first-person arm, hides the skin's outer layers and shows the suit's tooltip. The
 * pieces are not BasicArmorItems, so they get their own client extensions.
 */
public class WolverineClassicArmor {
    /**
     * All four Classic pieces share this one sheet; the Original suit passes its own sheet
     * instead.
     */
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/armor/wolverine_classic.png");
    /**
     * §e is the game's formatting code for yellow. The list is immutable, so every piece can share
     * the same instance and addAll can copy from it safely.
     */
    public static final List<Component> TOOLTIP = List.of(Component.literal("§e• [ Classic | E-616 ] • "));

    /**
     * A piece of either Wolverine suit, drawn with its suit's texture and showing its tooltip.
     */
    public static class WolverineArmorItem extends ArmorItem implements IArmorHideLayer, IFirstPersonArmRender {
        private final ResourceLocation texture;
        private final List<Component> tooltip;

        /**
         * Type selects the equipment slot. The texture and tooltip come from the suit class that
         * builds the piece.
         */
        public WolverineArmorItem(Holder<ArmorMaterial> material, Type type, Item.Properties properties, ResourceLocation texture, List<Component> tooltip) {
            super(material, type, properties);
            this.texture = texture;
            this.tooltip = tooltip;
        }

        @Override
        public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer, boolean innerModel) {
            return texture;
        }

        @Override
        public ResourceLocation getArmorTexture(ItemStack stack, AbstractClientPlayer player) {
            return texture;
        }

        /**
         * The suit lines go in first, so they sit above anything the base ArmorItem appends.
         */
        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
            tooltipComponents.addAll(tooltip);
            super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        }
    }

    public static class WolverineClassicHelmet extends WolverineArmorItem {
        public WolverineClassicHelmet(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
            super(material, type, properties, TEXTURE, TOOLTIP);
        }
    }

    public static class WolverineClassicChestplate extends WolverineArmorItem {
        public WolverineClassicChestplate(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
            super(material, type, properties, TEXTURE, TOOLTIP);
        }
    }

    public static class WolverineClassicLeggings extends WolverineArmorItem {
        public WolverineClassicLeggings(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
            super(material, type, properties, TEXTURE, TOOLTIP);
        }
    }

    public static class WolverineClassicBoots extends WolverineArmorItem {
        public WolverineClassicBoots(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
            super(material, type, properties, TEXTURE, TOOLTIP);
        }
    }
}
