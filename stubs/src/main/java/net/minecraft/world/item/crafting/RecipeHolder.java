// Stand-in for Minecraft's RecipeHolder: a loaded recipe, its id, type and result.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record RecipeHolder(ResourceLocation id, ResourceLocation type, ItemStack result) {
}
