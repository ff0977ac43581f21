// Stand-in for Minecraft's RenderSystem: keeps the render state it is told, draws nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

/**
 * Only records state: nothing reaches OpenGL, and defaultBlendFunc does nothing.
 */
public class RenderSystem {
    private static ShaderInstance shader;
    public static boolean blend, cull = true;

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }
}
