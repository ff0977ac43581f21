// Stand-in for Minecraft's RenderStateShard: named pieces of render state (their setup only touches RenderSystem's flags).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    private static final Runnable NONE = () -> {};
    /**
     * The shader, lightmap, overlay, depth-test and write-mask shards do nothing on setup or
     * clear, unlike Minecraft, where they set the shader, enable the lightmap and overlay, and set
     * depth and colour writes.
     */
    protected static final RenderStateShard RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER = shard("rendertype_entity_cutout_no_cull");
    protected static final RenderStateShard RENDERTYPE_ENTITY_TRANSLUCENT_SHADER = shard("rendertype_entity_translucent");
    protected static final RenderStateShard RENDERTYPE_ARMOR_CUTOUT_NO_CULL_SHADER = shard("rendertype_armor_cutout_no_cull");
    protected static final RenderStateShard NO_TRANSPARENCY = new RenderStateShard("no_transparency", RenderSystem::disableBlend, NONE) {};
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = new RenderStateShard("translucent_transparency", RenderSystem::enableBlend, RenderSystem::disableBlend) {};
    protected static final RenderStateShard NO_CULL = new RenderStateShard("no_cull", RenderSystem::disableCull, RenderSystem::enableCull) {};
    protected static final RenderStateShard LIGHTMAP = shard("lightmap");
    protected static final RenderStateShard OVERLAY = shard("overlay");
    protected static final RenderStateShard EQUAL_DEPTH_TEST = shard("depth_test_equal");
    protected static final RenderStateShard COLOR_WRITE = shard("color_write");

    protected final String name;
    private final Runnable setupState, clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    private static RenderStateShard shard(String name) {
        return new RenderStateShard(name, NONE, NONE) {};
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    public static class TextureStateShard extends RenderStateShard {
        private final Optional<ResourceLocation> texture;
        private final boolean blur, mipmap;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // This texture shard binds nothing on setup, unlike Minecraft's, which binds its
            // texture with the blur and mipmap settings.
            super("texture", NONE, NONE);
            this.texture = Optional.of(texture);
            this.blur = blur;
            this.mipmap = mipmap;
        }

        protected Optional<ResourceLocation> cutoutTexture() {
            return texture;
        }

        @Override
        public String toString() {
            return name + "[" + texture + "(blur=" + blur + ", mipmap=" + mipmap + ")]";
        }
    }
}
