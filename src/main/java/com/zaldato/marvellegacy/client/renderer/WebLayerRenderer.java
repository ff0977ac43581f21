/*
 * Draws a web overlay on top of living entities that carry the webbed effect. After the normal
 * entity render finishes, the post-render handler renders the same entity a second time through a
 * proxy buffer source. That proxy swaps each textured entity-format render type for a translucent
 * overlay type, and wraps the returned consumer to override colour and UVs. The overlay's texture
 * is the stage's web pattern cut to the alpha shape of the entity's own texture. Masked textures,
 * overlay render types and texture lookups are cached in static maps, and the static isWebPass
 * flag is the state shared between the handler and the nested render call.
 */
package com.zaldato.marvellegacy.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.zaldato.marvellegacy.init.EffectRegistry;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class WebLayerRenderer {

    /**
     * Indexed by the web stage from getWebIndex, 0 to 3. Entry 0 is used when the effect is
     * missing or reports ending within zero ticks; the others are chosen by amplifier range.
     */
    private static final ResourceLocation[] WEB_TEXTURES = {
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/entity/webbed_empty.png"),
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/entity/webbed1.png"),
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/entity/webbed2.png"),
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/entity/webbed3.png")
    };

    /**
     * True only while the second render in onEntityRenderPost runs, so the Post event that the
     * nested render fires again returns at once.
     */
    private static boolean isWebPass = false;
    /**
     * Maps a "stage|texture" key to the registered masked texture id; e.g. stage 2 over one
     * texture gives "2|" followed by that texture's location string. HashMap.computeIfAbsent
     * stores nothing when the function returns null, so a failed build is attempted again on the
     * next request.
     */
    private static final Map<String, ResourceLocation> CACHE = new HashMap<>();

    @SubscribeEvent
    public static <T extends LivingEntity, M extends EntityModel<T>> void onEntityRenderPost(RenderLivingEvent.Post<T, M> event) {
        T entity = event.getEntity();

        // Prevent one render pass from recursively triggering another
        if (!entity.hasEffect(EffectRegistry.WEBBED_EFFECT) || isWebPass) return;

        isWebPass = true;

        // The effect instance is read once here, so every buffer requested during this render uses
        // the same stage.
        WebbedBufferSource proxyBuffer = new WebbedBufferSource(event.getMultiBufferSource(), entity.getEffect(EffectRegistry.WEBBED_EFFECT));

        // Yaw is interpolated between the previous and current tick by the frame's partial tick,
        // so the second render lines up with the pose drawn by the first.
        float entityYaw = Mth.lerp(event.getPartialTick(), entity.yRotO, entity.getYRot());
        // Re-renders with the event's pose stack and light but the proxy buffer; the overlay's
        // equal depth test then passes only on pixels where the first render left matching depth.
        event.getRenderer().render(entity, entityYaw, event.getPartialTick(), event.getPoseStack(), proxyBuffer, event.getPackedLight());

        isWebPass = false;
    }

    /**
     * Handed to the entity renderer in place of the real buffer source; it decides per render type
     * whether the model goes into the overlay or straight through.
     */
    private static class WebbedBufferSource implements MultiBufferSource {
        private final MultiBufferSource delegate;
        private final MobEffectInstance effect;
        /**
         * Collects every overlay type handed out during this pass and is exposed through
         * getTrackedTypes.
         */
        private final java.util.Set<RenderType> trackedTypes = new java.util.HashSet<>();

        public WebbedBufferSource(MultiBufferSource delegate, MobEffectInstance effect) {
            this.delegate = delegate;
            this.effect = effect;
        }

        public java.util.Set<RenderType> getTrackedTypes() {
            return trackedTypes;
        }

        @Override
        public VertexConsumer getBuffer(RenderType originalType) {
            // Render types without a texture are passed through unchanged
            ResourceLocation originalTexture = TextureExtractor.getTexture(originalType);
            if (originalTexture == null) {
                return delegate.getBuffer(originalType);
            }

            // Only apply the web overlay to render types using the entity vertex format
            if (!originalType.format().equals(com.mojang.blaze3d.vertex.DefaultVertexFormat.NEW_ENTITY)) {
                return delegate.getBuffer(originalType);
            }

            // Reached only for textured NEW_ENTITY types. For these the model is written only into
            // the overlay buffer and never into the delegate's buffer for originalType.
            int texIndex = WebLayerRenderer.getWebIndex(effect);
            ResourceLocation maskedWeb = WebLayerRenderer.buildMaskedTexture(List.of(originalTexture), texIndex);

            // When no masked texture could be built, the raw web texture for the stage is used
            // instead, and isFallback makes the wrapper tile it.
            ResourceLocation finalTexture = (maskedWeb != null) ? maskedWeb : WebLayerRenderer.WEB_TEXTURES[texIndex];
            boolean isFallback = (maskedWeb == null);

            RenderType webType = WebRenderType.getWebOverlay(finalTexture);
            trackedTypes.add(webType); // Track it!

            return new WebVertexConsumer(delegate.getBuffer(webType), isFallback);
        }
    }

    /**
     * Forwards vertex data to the overlay buffer, replacing the colour and, in fallback mode,
     * scaling the UVs.
     */
    private static class WebVertexConsumer implements VertexConsumer {
        private final VertexConsumer delegate;
        private final boolean isFallback;

        public WebVertexConsumer(VertexConsumer delegate, boolean isFallback) {
            this.delegate = delegate;
            this.isFallback = isFallback;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            delegate.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            // Force the base opacity to 100% so the custom alpha blending math can work
            delegate.setColor(255, 255, 255, 255);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            // Tile the plain web texture when no masked texture could be built
            if (isFallback) {
                // Model UVs span 0 to 1 of the entity texture, so multiplying by 16 turns e.g. u
                // 0.5 into 8.0 and repeats the web pattern instead of stretching one copy. The
                // masked texture shares the entity texture's pixel layout, so its UVs pass through
                // unchanged.
                delegate.setUv(u * 16.0f, v * 16.0f);
            } else {
                delegate.setUv(u, v);
            }
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            // Overlay and packed light coordinates are forwarded as given, so hurt tint and world
            // lighting still apply.
            delegate.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            delegate.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            delegate.setNormal(x, y, z);
            return this;
        }
    }

    /**
     * Subclasses RenderType so that the protected state shards and the create factory are
     * reachable.
     */
    private static class WebRenderType extends RenderType {

        private WebRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        }

        /**
         * memoize yields one overlay render type per texture location. EQUAL_DEPTH_TEST with
         * COLOR_WRITE means the overlay lands only on surfaces already drawn at exactly the same
         * depth and leaves the depth buffer unchanged.
         */
        private static final Function<ResourceLocation, RenderType> WEB_OVERLAYS = Util.memoize(texture -> {
            RenderType.CompositeState state = RenderType.CompositeState.builder()
                    .setShaderState(RENDERTYPE_ENTITY_TRANSLUCENT_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setLightmapState(LIGHTMAP)
                    .setOverlayState(OVERLAY)
                    .setDepthTestState(EQUAL_DEPTH_TEST)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false);

            // Quads in the entity vertex format with a 256-byte initial buffer; the two true flags
            // mark the type as affected by crumbling and sorted on upload.
            return create("web_overlay", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, true, true, state);
        });

        public static RenderType getWebOverlay(ResourceLocation texture) {
            return WEB_OVERLAYS.apply(texture);
        }
    }

    /**
     * Reads the texture location out of a render type by reflection, because composite render
     * types keep their state private.
     */
    private static class TextureExtractor {
        private static Method stateMethod;
        private static Field textureStateField;
        private static Field textureField;
        private static boolean initialized = false;
        /**
         * Keyed by instance identity, and empty results are cached too, so each render type is
         * inspected once.
         */
        private static final Map<RenderType, Optional<ResourceLocation>> TEXTURE_CACHE = new IdentityHashMap<>();

        public static ResourceLocation getTexture(RenderType type) {
            return TEXTURE_CACHE.computeIfAbsent(type, t -> {
                // The reflective lookup runs on the first call only. initialized is set even when
                // a member is not found, so a failed lookup is not retried and every later
                // uncached type resolves to empty.
                if (!initialized) {
                    try {
                        Class<?> compClass = Class.forName("net.minecraft.client.renderer.RenderType$CompositeRenderType");
                        stateMethod = compClass.getDeclaredMethod("state");
                        stateMethod.setAccessible(true);

                        Class<?> compStateClass = Class.forName("net.minecraft.client.renderer.RenderType$CompositeState");
                        textureStateField = compStateClass.getDeclaredField("textureState");
                        textureStateField.setAccessible(true);

                        textureField = RenderStateShard.TextureStateShard.class.getDeclaredField("texture");
                        textureField.setAccessible(true);
                    } catch (Exception ignored) {}
                    initialized = true;
                }

                if (stateMethod == null) return Optional.empty();

                try {
                    // Only composite render types carry a texture state
                    if (t.getClass().getName().endsWith("CompositeRenderType")) {
                        Object state = stateMethod.invoke(t);
                        Object textureShard = textureStateField.get(state);
                        if (textureShard instanceof RenderStateShard.TextureStateShard actualTexture) {
                            // The shard's texture field holds an Optional, which becomes the
                            // cached value; an empty one makes getTexture return null.
                            return (Optional<ResourceLocation>) textureField.get(actualTexture);
                        }
                    }

                } catch (Exception ignored) {}
                return Optional.empty();
            }).orElse(null);
        }
    }

    /**
     * For example, amplifier 0 or 1 gives 1, 2 or 3 gives 2, and 4 or 5 gives 3. Any amplifier
     * above 5 or below 0 also falls through to 1.
     */
    private static int getWebIndex(MobEffectInstance effect) {
        if (effect == null || effect.endsWithin(0)) return 0;
        int amp = effect.getAmplifier();
        if (amp > 1 && amp <= 3) return 2;
        if (amp > 3 && amp <= 5) return 3;
        return 1;
    }

    /**
     * Builds one texture that shows the stage's web pattern wherever any mask has non-zero alpha
     * and is transparent elsewhere, then registers it under a generated id. Returns null when no
     * mask image loads or when building throws.
     */
    private static ResourceLocation buildMaskedTexture(List<ResourceLocation> maskTextures, int texIndex) {
        String key = texIndex + "|" + String.join("|", maskTextures.stream().map(ResourceLocation::toString).toList());
        return CACHE.computeIfAbsent(key, k -> {
            try {
                Minecraft mc = Minecraft.getInstance();
                NativeImage pattern = loadImage(mc, WEB_TEXTURES[texIndex]);
                if (pattern == null) {
                    // A missing web image becomes a single opaque white pixel, so every covered
                    // output pixel is white at full pattern alpha.
                    pattern = new NativeImage(1, 1, false);
                    pattern.setPixelRGBA(0, 0, 0xFFFFFFFF);
                }

                List<NativeImage> images = new ArrayList<>();
                for (ResourceLocation loc : maskTextures) {
                    NativeImage img = loadImage(mc, loc);
                    if (img != null) images.add(img);
                }
                // The output takes the largest width and height among the masks, so at least one
                // image is needed.
                if (images.isEmpty()) { pattern.close(); return null; }

                int w = 0, h = 0;
                for (NativeImage img : images) {
                    w = Math.max(w, img.getWidth());
                    h = Math.max(h, img.getHeight());
                }

                NativeImage out = new NativeImage(NativeImage.Format.RGBA, w, h, false);
                int pw = pattern.getWidth(); int ph = pattern.getHeight();

                // Opacity grows with the web stage
                float targetAlpha = 0.75f + (texIndex * 0.1f);

                // targetAlpha is 0.85, 0.95 and 1.05 for stages 1 to 3. Per pixel, the highest
                // alpha among the masks decides coverage, masks smaller than the output count only
                // inside their own bounds, and the pattern tiles by x and y modulo its size.
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int maxA = 0;
                        for (NativeImage img : images) {
                            if (x < img.getWidth() && y < img.getHeight()) {
                                int a = (img.getPixelRGBA(x, y) >> 24) & 0xFF;
                                if (a > maxA) maxA = a;
                            }
                        }
                        if (maxA == 0) {
                            out.setPixelRGBA(x, y, 0);
                        } else {
                            int web = pattern.getPixelRGBA(x % pw, y % ph);
                            int webA = (web >> 24) & 0xFF;
                            // Pattern alpha is scaled by mask alpha over 255 and by targetAlpha,
                            // then clamped. Example: webA 255 and maxA 255 at stage 3 give 267.75,
                            // truncated to 267 and clamped to 255; webA 200 and maxA 128 at stage
                            // 1 give about 85.
                            int finalA = Math.clamp((int)(webA * maxA / 255f * targetAlpha), 0, 255);
                            // Keeps the pattern's colour channels and replaces only its alpha.
                            out.setPixelRGBA(x, y, (finalA << 24) | (web & 0x00FFFFFF));
                        }
                    }
                }

                // Source images are closed once sampled. out is not closed here because the
                // DynamicTexture holds it.
                for (NativeImage img : images) img.close();
                pattern.close();

                DynamicTexture dyn = new DynamicTexture(out);
                // The path comes from the absolute hash of the cache key, so the same stage and
                // texture list always produce the same id.
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_masked/" + Math.abs(key.hashCode()));
                mc.getTextureManager().register(id, dyn);
                return id;
            } catch (Exception e) {
                return null;
            }
        });
    }

    /**
     * Returns null when the resource manager has no such resource. Read errors propagate, and
     * buildMaskedTexture turns them into a null result.
     */
    private static NativeImage loadImage(Minecraft mc, ResourceLocation loc) throws Exception {
        Optional<Resource> res = mc.getResourceManager().getResource(loc);
        if (res.isEmpty()) return null;
        try (InputStream in = res.get().open()) {
            return NativeImage.read(in);
        }
    }

    /**
     * Accepts every vertex call and discards the data, returning itself so chained calls keep
     * going.
     */
    private static class DummyVertexConsumer implements com.mojang.blaze3d.vertex.VertexConsumer {
        public static final DummyVertexConsumer INSTANCE = new DummyVertexConsumer();
        @Override public com.mojang.blaze3d.vertex.VertexConsumer addVertex(float x, float y, float z) { return this; }
        @Override public com.mojang.blaze3d.vertex.VertexConsumer setColor(int r, int g, int b, int a) { return this; }
        @Override public com.mojang.blaze3d.vertex.VertexConsumer setUv(float u, float v) { return this; }
        @Override public com.mojang.blaze3d.vertex.VertexConsumer setUv1(int u, int v) { return this; }
        @Override public com.mojang.blaze3d.vertex.VertexConsumer setUv2(int u, int v) { return this; }
        @Override public com.mojang.blaze3d.vertex.VertexConsumer setNormal(float x, float y, float z) { return this; }
    }
}
