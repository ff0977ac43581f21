/*
 * One wheel entry: a texture or an item stack as its icon, picked by useItemStack, a label shown
 * in the centre while hovered, and an optional action run when the wheel closes on it.
 */
package com.zaldato.marvellegacy.client.gui.overlay.wheel;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record WheelSlice(
        ResourceLocation icon,
        ItemStack itemIcon,
        boolean useItemStack,
        Component label,
        Runnable onSelect
) {
    /**
     * Builds a display-only slice whose select does nothing.
     */
    public WheelSlice(ResourceLocation icon, ItemStack itemIcon, boolean useItemStack, Component label) {
        this(icon, itemIcon, useItemStack, label, null);
    }

    public void select() {
        if(onSelect != null) onSelect.run();
    }
}
