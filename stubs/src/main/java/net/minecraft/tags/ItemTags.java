// Stand-in for Minecraft's ItemTags: only what this mod calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemTags {
    public static final TagKey<Item> WOOL = new TagKey<>(ResourceLocation.withDefaultNamespace("wool"));
}
