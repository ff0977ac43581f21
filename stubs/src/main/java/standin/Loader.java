// Host part of the stand-in: what FML does to start the mod (find it, subscribe its listeners, construct it, post the registration events).
package standin;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Loader {
    public static IEventBus modBus;
    public static ModContainer container;
    public static Object mod;

    /** Loads the mod, once per process (Game.boot calls it); then startClient for each client. */
    public static void load() {
        if (mod != null) return;
        modBus = BusBuilder.builder().build();
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : findAnnotatedClasses()) {
            Class<?> c = classForName(name);
            if (c.isAnnotationPresent(Mod.class)) modClasses.add(c);
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) subscribers.add(c);
        }
        // Exactly one @Mod class must be found, whereas FML loads any number of mods side by side.
        if (modClasses.size() != 1) throw new IllegalStateException("Expected one @Mod class, found " + modClasses);

        Class<?> modClass = modClasses.get(0);
        container = new ModContainer(modClass.getAnnotation(Mod.class).value());
        mod = construct(modClass);
        for (Class<?> c : subscribers) subscribe(c);
        // Only COMMON configs are loaded, and only here; FML also loads CLIENT configs on the
        // client and SERVER configs when a server starts.
        for (ModConfig config : container.getConfigs()) if (config.type() == ModConfig.Type.COMMON) config.spec().load();

        NeoForgeRegistries.ATTACHMENT_TYPES.key(); // the loader's own registries exist before the events
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) modBus.post(new RegisterEvent(registry));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        if (FMLEnvironment.dist == Dist.CLIENT) postClientEvents();
        // Each tab's contents are built once, at load, whereas NeoForge posts this event whenever
        // a tab's display items are rebuilt.
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB)
            tab.getDisplayItems().addAll(modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
        // Posted once, at load, before any server exists, whereas NeoForge posts it each time a
        // server builds its commands.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent());
    }

    /** The client registrations kept in static tables (particle providers, renderers, ...), once per process. */
    private static void postClientEvents() {
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterParticleProvidersEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterClientExtensionsEvent());
        modBus.post(new FMLClientSetupEvent());
    }

    /**
     * The client registrations kept by one client (its key mappings and GUI layers): the game
     * calls this for each Minecraft it makes, after load(). EntityRenderersEvent.AddLayers follows
     * when that client's entity render dispatcher first builds its renderers.
     */
    public static void startClient(Minecraft minecraft) {
        modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
        modBus.post(new RegisterGuiLayersEvent(minecraft.gui.layers));
        PlayerAnimationRegistry.load();
    }

    private static Object construct(Class<?> modClass) {
        Constructor<?> ctor = modClass.getConstructors()[0];
        Object[] args = Arrays.stream(ctor.getParameterTypes())
                .map(t -> t == IEventBus.class ? modBus : t == ModContainer.class ? container : FMLEnvironment.dist).toArray();
        try {
            return ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts each static @SubscribeEvent method on the bus its event type belongs to. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> c) {
        for (Method m : c.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(m.getModifiers())) continue;
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            listen(IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS, type, m);
        }
    }

    private static <T extends Event> void listen(IEventBus bus, Class<T> type, Method m) {
        SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
        m.setAccessible(true);
        bus.addListener(s.priority(), s.receiveCanceled(), type, event -> {
            try {
                m.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw rethrow(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof Error error) throw error;
        return t instanceof RuntimeException r ? r : new RuntimeException(t);
    }

    private static Class<?> classForName(String name) {
        try {
            return Class.forName(name, false, Loader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Names of the classes that carry @Mod or @EventBusSubscriber, in every class-path root that
     * holds a META-INF/neoforge.mods.toml (a folder or a jar), sorted.
     */
    private static TreeSet<String> findAnnotatedClasses() {
        TreeSet<String> names = new TreeSet<>();
        try {
            for (URL url : Collections.list(Loader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        // opened before
                    }
                }
                Path root = Path.of(uri).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        if (!p.toString().endsWith(".class")) continue;
                        String bytes = new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1);
                        // A class is picked when its raw bytes contain either annotation's type
                        // descriptor, not by reading its annotations as FML's scan does; load()
                        // then checks the loaded class by reflection.
                        if (bytes.contains("Lnet/neoforged/fml/common/Mod;") || bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                            String rel = root.relativize(p).toString().replace('\\', '/');
                            names.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }
}
