package com.zaldato.marvellegacy.item.armor;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;

/**
 * The Original Wolverine suit, built on the Classic suit's WolverineArmorItem. Like
 * BasicArmorItem, every piece uses one texture for every slot, layer and the first-person arm,
 * hides the skin's outer layers and shows the suit's tooltip. The pieces are not BasicArmorItems,
 * so they get their own client extensions.
 */
public class WolverineOriginalArmor {
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/armor/wolverine_original.png");
    public static final List<Component> TOOLTIP = List.of(Component.literal("§e• [ Original | E-616 ] • "));

    public static class WolverineOriginalHelmet extends WolverineClassicArmor.WolverineArmorItem {
        public WolverineOriginalHelmet(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
            super(material, type, properties, TEXTURE, TOOLTIP);
        }
    }

    public static class WolverineOriginalChestplate extends WolverineClassicArmor.WolverineArmorItem {
        public WolverineOriginalChestplate(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
            super(material, type, properties, TEXTURE, TOOLTIP);
        }
    }

    public static class WolverineOriginalLeggings extends WolverineClassicArmor.WolverineArmorItem {
        public WolverineOriginalLeggings(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
            super(material, type, properties, TEXTURE, TOOLTIP);
        }
    }

    public static class WolverineOriginalBoots extends WolverineClassicArmor.WolverineArmorItem {
        public WolverineOriginalBoots(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
            super(material, type, properties, TEXTURE, TOOLTIP);
        }
    }
}
