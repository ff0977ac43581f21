// Stand-in for Minecraft's RenderType: a named vertex format, mode and state (texture etc.); nothing is set up on a GPU.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> ENTITY_TYPES = new HashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling, sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    /** The entity render types, one instance per kind and texture. */
    private static RenderType entity(String name, RenderStateShard shader, RenderStateShard transparency, ResourceLocation texture) {
        return ENTITY_TYPES.computeIfAbsent(name + "|" + texture, k -> create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, transparency == TRANSLUCENT_TRANSPARENCY,
                CompositeState.builder().setShaderState(shader).setTextureState(new TextureStateShard(texture, false, false)).setTransparencyState(transparency)
                        .setCullState(NO_CULL).setLightmapState(LIGHTMAP).setOverlayState(OVERLAY).createCompositeState(true)));
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return entity("entity_cutout_no_cull", RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER, NO_TRANSPARENCY, texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return entity("entity_translucent", RENDERTYPE_ENTITY_TRANSLUCENT_SHADER, TRANSLUCENT_TRANSPARENCY, texture);
    }

    /**
     * No layering state is set here, unlike Minecraft, whose armor type adds a view-offset depth
     * layering on top of the entity states.
     */
    public static RenderType armorCutoutNoCull(ResourceLocation texture) {
        return entity("armor_cutout_no_cull", RENDERTYPE_ARMOR_CUTOUT_NO_CULL_SHADER, NO_TRANSPARENCY, texture);
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    /** Host-internal: the texture this type draws with, or null (read by the recording buffers). */
    public ResourceLocation texture() {
        return null;
    }

    @Override
    public String toString() {
        return "RenderType[" + name + ":" + format + ", " + mode + ", " + bufferSize + ", " + affectsCrumbling + ", " + sortOnUpload + "]";
    }

    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> state.states.forEach(RenderStateShard::setupRenderState),
                    () -> state.states.forEach(RenderStateShard::clearRenderState));
            this.state = state;
        }

        private CompositeState state() {
            return state;
        }

        @Override
        public ResourceLocation texture() {
            return state().textureState instanceof TextureStateShard t ? t.cutoutTexture().orElse(null) : null;
        }

        @Override
        public String toString() {
            return super.toString() + state.states;
        }
    }

    public static final class CompositeState {
        private final RenderStateShard textureState;
        final List<RenderStateShard> states;

        private CompositeState(RenderStateShard textureState, List<RenderStateShard> states) {
            this.textureState = textureState;
            this.states = states;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            private RenderStateShard texture, shader, transparency, cull, lightmap, overlay, depthTest, writeMask;

            public CompositeStateBuilder setTextureState(RenderStateShard state) { texture = state; return this; }
            public CompositeStateBuilder setShaderState(RenderStateShard state) { shader = state; return this; }
            public CompositeStateBuilder setTransparencyState(RenderStateShard state) { transparency = state; return this; }
            public CompositeStateBuilder setCullState(RenderStateShard state) { cull = state; return this; }
            public CompositeStateBuilder setLightmapState(RenderStateShard state) { lightmap = state; return this; }
            public CompositeStateBuilder setOverlayState(RenderStateShard state) { overlay = state; return this; }
            public CompositeStateBuilder setDepthTestState(RenderStateShard state) { depthTest = state; return this; }
            public CompositeStateBuilder setWriteMaskState(RenderStateShard state) { writeMask = state; return this; }

            /**
             * The outline flag is ignored in this stub, unlike Minecraft, where it decides whether
             * the type also draws in the outline pass.
             */
            public CompositeState createCompositeState(boolean outline) {
                List<RenderStateShard> states = new java.util.ArrayList<>();
                for (RenderStateShard s : new RenderStateShard[] {texture, shader, transparency, cull, lightmap, overlay, depthTest, writeMask})
                    if (s != null) states.add(s);
                return new CompositeState(texture, List.copyOf(states));
            }
        }
    }
}
