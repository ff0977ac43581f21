/*
 * Mixin accessor that exposes a texture state shard's private texture field, an optional resource
 * location, so other code can read it.
 */
package com.zaldato.marvellegacy.mixin;

import java.util.Optional;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RenderStateShard.TextureStateShard.class)
public interface TextureStateShardAccessor {
    @Accessor("texture")
    Optional<ResourceLocation> getTexture();
}
