// Stand-in for Minecraft's BufferBuilder: records the vertices it is given instead of filling GPU memory.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores every element a call gives, whatever the format, in a public list; the real builder
 * writes bytes to native memory and skips elements its format lacks.
 */
public class BufferBuilder implements VertexConsumer {
    public final VertexFormat.Mode mode;
    public final VertexFormat format;
    public final List<Vertex> vertices = new ArrayList<>();

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    /** One recorded vertex: position, ARGB color, uv, packed overlay and light, normal. */
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color = -1, overlay, light;
    }

    private Vertex last() {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building a vertex");
        return vertices.getLast();
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        Vertex v = new Vertex();
        v.x = x;
        v.y = y;
        v.z = z;
        vertices.add(v);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        last().color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        last().overlay = u | v << 16;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        last().light = u | v << 16;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        Vertex v = last();
        v.nx = x;
        v.ny = y;
        v.nz = z;
        return this;
    }

    public MeshData buildOrThrow() {
        if (vertices.isEmpty()) throw new IllegalStateException("BufferBuilder was empty");
        return new MeshData(mode, format, List.copyOf(vertices));
    }
}
