// Stand-in for Minecraft's MultiBufferSource: one recording buffer per render type; a batch ended is kept as drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        /** A drawn batch: its render type, that type's texture (or null) and the vertices. */
        public record Batch(RenderType type, ResourceLocation texture, List<BufferBuilder.Vertex> vertices) {
        }

        private final Map<RenderType, BufferBuilder> pending = new LinkedHashMap<>();
        /** Every batch drawn since the frame began (GameRenderer clears it at frame start). */
        public final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return pending.computeIfAbsent(type, t -> new BufferBuilder(t.mode(), t.format()));
        }

        /** Draws one type's pending vertices: binds its texture (logging a missing one) and keeps the batch. */
        public void endBatch(RenderType type) {
            BufferBuilder buffer = pending.remove(type);
            if (buffer == null || buffer.vertices.isEmpty()) return;
            type.setupRenderState();
            if (type.texture() != null) Minecraft.getInstance().getTextureManager().getTexture(type.texture());
            drawn.add(new Batch(type, type.texture(), List.copyOf(buffer.vertices)));
            type.clearRenderState();
        }

        public void endBatch() {
            for (RenderType type : List.copyOf(pending.keySet())) endBatch(type);
        }

        /** Host-internal: all vertices drawn with the given texture. */
        public List<BufferBuilder.Vertex> vertices(ResourceLocation texture) {
            return drawn.stream().filter(b -> texture.equals(b.texture())).flatMap(b -> b.vertices().stream()).toList();
        }
    }
}
