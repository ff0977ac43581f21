// Stand-in for Minecraft's TextureManager: registered textures, others looked up as files on the class path; a texture no file backs is logged as missing.
package net.minecraft.client.renderer.texture;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public class TextureManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();
    /** Every texture asked for that no file backs, in order of first use. */
    public final Set<ResourceLocation> missing = new LinkedHashSet<>();

    public void register(ResourceLocation location, AbstractTexture texture) {
        textures.put(location, texture);
    }

    public AbstractTexture getTexture(ResourceLocation location) {
        return textures.computeIfAbsent(location, loc -> {
            if (TextureManager.class.getClassLoader().getResource("assets/" + loc.getNamespace() + "/" + loc.getPath()) == null && missing.add(loc))
                LOGGER.warn("Failed to load texture: {} (no such file)", loc);
            return new AbstractTexture() {};
        });
    }
}
