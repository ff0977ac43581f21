// Stand-in for Minecraft's FormattedCharSequence: only what this mod calls (the text it stands for).
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence forward(String text) { return () -> text; }
}
