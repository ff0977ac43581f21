// Stand-in for Minecraft's LightTexture: packs block and sky light into the lightmap coordinate.
package net.minecraft.client.renderer;

public class LightTexture {
    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }
}
