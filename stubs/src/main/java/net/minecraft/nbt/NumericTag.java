// Stand-in for Minecraft's numeric NBT tags (byte, int, long, float, double) in one class.
package net.minecraft.nbt;

public record NumericTag(byte getId, Number value) implements Tag {
    public Tag copy() { return this; }

    /** As the game writes it: a letter after bytes, floats and doubles. */
    @Override public String toString() { return value + (getId == TAG_BYTE ? "b" : getId == TAG_FLOAT ? "f" : getId == TAG_DOUBLE ? "d" : ""); }
}
