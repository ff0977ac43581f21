// Stand-in for Minecraft's ParticleEngine: makes client particles through the registered providers (sprites from the particle description files), ticks and draws them.
package net.minecraft.client.particle;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleEngine {
    private static final Map<ParticleType<?>, ParticleProvider<?>> PROVIDERS = new HashMap<>();
    /** The live particles. */
    public final List<Particle> particles = new ArrayList<>();

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** Host-internal (RegisterParticleProvidersEvent): the provider gets the sprites listed in assets/<ns>/particles/<name>.json. */
    public static <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Sprites are read from the description file as soon as a provider is registered, and a
        // missing file throws here; Minecraft instead registers on the engine instance and loads
        // the sprites on resource reload.
        List<TextureAtlasSprite> sprites = loadSprites(BuiltInRegistries.PARTICLE_TYPE.getKey(type));
        PROVIDERS.put(type, registration.create((age, lifetime) -> sprites.get(age * (sprites.size() - 1) / Math.max(lifetime, 1))));
    }

    private static List<TextureAtlasSprite> loadSprites(ResourceLocation id) {
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing particle description " + path);
            JsonArray textures = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("textures");
            List<TextureAtlasSprite> sprites = new ArrayList<>();
            textures.forEach(t -> sprites.add(new TextureAtlasSprite(ResourceLocation.parse(t.getAsString()))));
            return sprites;
        } catch (java.io.IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Host-internal: whether a provider is registered for the type. */
    public static boolean hasProvider(ParticleType<?> type) {
        return PROVIDERS.containsKey(type);
    }

    /** Makes a particle in the client level through its type's provider (none without one). */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) PROVIDERS.get(options.getType());
        Particle particle = provider == null ? null : provider.createParticle(options, Minecraft.getInstance().level, x, y, z, xSpeed, ySpeed, zSpeed);
        // New particles join the live list at once, with no limit on their number, unlike
        // Minecraft, which queues them and caps the count for each render type.
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        particles.forEach(Particle::tick);
        particles.removeIf(p -> !p.isAlive());
    }

    /** Sprite particles draw translucent with their sprite's texture. */
    public void render(Camera camera, float partialTick, MultiBufferSource bufferSource) {
        // Only sprite particles that have a sprite are drawn, each with its sprite's own texture,
        // and getRenderType is never read; Minecraft draws every particle by its render type from
        // the particle atlas.
        for (Particle particle : particles)
            if (particle instanceof TextureSheetParticle p && p.getSprite() != null)
                p.render(bufferSource.getBuffer(RenderType.entityTranslucent(p.getSprite().texture())), camera, partialTick);
    }
}
