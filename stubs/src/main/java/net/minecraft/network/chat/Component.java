// Stand-in for Minecraft's Component: only what this mod calls; translations come from assets/<ns>/lang/en_us.json.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    static MutableComponent literal(String text) { return new MutableComponent(text, null); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key); }

    default FormattedCharSequence getVisualOrderText() { String s = getString(); return () -> s; }
}
