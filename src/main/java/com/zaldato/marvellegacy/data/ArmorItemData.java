/*
 * Shared constants for suit armor: four texture locations in the marvellegacy namespace and four
 * tooltip line lists, one per suit. The lists are built with List.of, so they cannot be changed by
 * whoever shows them.
 */
package com.zaldato.marvellegacy.data;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ArmorItemData {
    /**
     * Resolved by the game under assets/marvellegacy/ followed by this path, so the PNG must sit
     * at that path in the resources.
     */
    public final static ResourceLocation SM_CLASSIC_TEXTURE= ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/armor/spiderman_classic.png");
    public final static ResourceLocation SM_ORIGINAL_TEXTURE= ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/armor/spiderman_original.png");
    public final static ResourceLocation SM_BAGMAN_TEXTURE= ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/armor/spiderman_bagman.png");
    public final static ResourceLocation SM_TASMII_TEXTURE= ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/armor/spiderman_tasm2.png");

    /**
     * The § prefix is a Minecraft formatting code; §e renders the line in yellow.
     */
    public final static List<Component> CLASSIC_TOOLTIP = List.of(Component.literal("§e• [ Classic | E-616 ] • "));
    public final static List<Component> ORIGINAL_TOOLTIP = List.of(Component.literal("§e• [ Original | E-616 ] • "));

    public final static List<Component> BAGMAN_TOOLTIP = List.of(Component.literal("§e• [ Bombastic Bag-Man | E-616 ] • "));

    /**
     * Two entries give a two-line tooltip; §7 renders the credit line in gray.
     */
    public final static List<Component> TASMII_TOOLTIP = List.of(Component.literal("§e• [ Amazing II | E-120703 ] • "),
            Component.literal("§7Suit by ExampleCreator"));
}
