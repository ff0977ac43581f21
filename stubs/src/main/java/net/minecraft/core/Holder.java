// Stand-in for Minecraft's Holder: only what this mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    /** A registered entry: its key and its value. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
    }
}
