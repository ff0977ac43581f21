// Stand-in for Minecraft's BufferUploader: a draw is recorded (with the shader set at the time), not sent to a GPU.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;

public class BufferUploader {
    public record Draw(MeshData mesh, ShaderInstance shader) {
    }

    /** Every draw since the frame began (GameRenderer clears it at frame start). */
    public static final List<Draw> DRAWS = new ArrayList<>();

    public static void drawWithShader(MeshData mesh) {
        DRAWS.add(new Draw(mesh, RenderSystem.getShader()));
    }
}
