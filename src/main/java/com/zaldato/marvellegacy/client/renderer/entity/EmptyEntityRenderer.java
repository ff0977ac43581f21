package com.zaldato.marvellegacy.client.renderer.entity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * For entities that are never drawn themselves: blood drops, web ends, net anchors and the net
 * barrier. Their look, if any, comes from other renderers (web lines, the net).
 */
public class EmptyEntityRenderer<T extends Entity> extends EntityRenderer<T> {

    public EmptyEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        // Never bound, since nothing is drawn
        return null;
    }
}
