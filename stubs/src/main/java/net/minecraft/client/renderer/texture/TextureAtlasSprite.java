// Stand-in for Minecraft's TextureAtlasSprite: a named sprite; the stand-in has no atlas, so a sprite is its own texture file.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation name) {
    /** The file that backs the sprite: textures/particle/<name>.png. */
    public ResourceLocation texture() {
        return ResourceLocation.fromNamespaceAndPath(name.getNamespace(), "textures/particle/" + name.getPath() + ".png");
    }
}
