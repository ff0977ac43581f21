// Stand-in for Minecraft's Util: only what this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

public class Util {
    public static <T> T make(T object, Consumer<? super T> init) { init.accept(object); return object; }

    public static <T, R> Function<T, R> memoize(Function<T, R> f) {
        Map<T, R> cache = new HashMap<>();
        return t -> cache.computeIfAbsent(t, f);
    }
}
