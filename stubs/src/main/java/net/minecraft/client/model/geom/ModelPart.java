// Stand-in for Minecraft's ModelPart: a posed part with cubes and children; render emits each cube's quads, transformed by the pose, into the consumer.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
    }

    public void copyFrom(ModelPart part) {
        xRot = part.xRot;
        yRot = part.yRot;
        zRot = part.zRot;
        x = part.x;
        y = part.y;
        z = part.z;
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        render(poseStack, buffer, packedLight, packedOverlay, -1);
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) compile(poseStack.last(), buffer, packedLight, packedOverlay, color);
        for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay, color);
        poseStack.popPose();
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        // Nothing is scaled here, while the game's part also scales the pose stack by its own x, y
        // and z scale after rotating.
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }

    private void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        for (Cube cube : cubes) cube.compile(pose, buffer, packedLight, packedOverlay, color);
    }

    /** A box: six faces of four corners (position in blocks, texture u, v) with a normal each. */
    public static final class Cube {
        // Corner index bits: 1 = max x, 2 = max y, 4 = max z; faces: -y, +y, -x, -z, +x, +z.
        private static final int[][] FACES = {{1, 0, 4, 5}, {7, 6, 2, 3}, {4, 0, 2, 6}, {1, 0, 2, 3}, {1, 5, 7, 3}, {4, 5, 7, 6}};
        private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {0, 0, -1}, {1, 0, 0}, {0, 0, 1}};
        private final float[][][] faces = new float[6][4][5];
        private final float[][] normals = new float[6][];

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d, float growX, float growY, float growZ, boolean mirror, float texW, float texH) {
            float[] xs = {x - growX, x + w + growX}, ys = {y - growY, y + h + growY}, zs = {z - growZ, z + d + growZ};
            if (mirror) xs = new float[] {xs[1], xs[0]};
            float[][] uv = {{d, 0, d + w, d}, {d + w, 0, d + w + w, d}, {0, d, d, d + h}, {d, d, d + w, d + h}, {d + w, d, d + w + d, d + h}, {d + w + d, d, d + w + d + w, d + h}};
            for (int f = 0; f < 6; f++) {
                normals[f] = NORMALS[f].clone();
                if (mirror) normals[f][0] = -normals[f][0];
                float u0 = (texU + uv[f][0]) / texW, v0 = (texV + uv[f][1]) / texH, u1 = (texU + uv[f][2]) / texW, v1 = (texV + uv[f][3]) / texH;
                float[][] uvs = {{u1, v0}, {u0, v0}, {u0, v1}, {u1, v1}};
                for (int i = 0; i < 4; i++) {
                    int c = FACES[f][i];
                    faces[f][i] = new float[] {xs[c & 1] / 16.0F, ys[c >> 1 & 1] / 16.0F, zs[c >> 2 & 1] / 16.0F, uvs[i][0], uvs[i][1]};
                }
            }
        }

        void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
            for (int f = 0; f < 6; f++) {
                Vector3f n = pose.normal().transform(new Vector3f(normals[f])).normalize();
                for (float[] v : faces[f]) {
                    buffer.addVertex(pose.pose(), v[0], v[1], v[2])
                            .setColor(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24)
                            .setUv(v[3], v[4])
                            .setOverlay(packedOverlay)
                            .setLight(packedLight)
                            .setNormal(n.x, n.y, n.z);
                }
            }
        }
    }
}
