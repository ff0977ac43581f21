// Stand-in for Minecraft's IntArrayTag (how UUIDs are stored).
package net.minecraft.nbt;

public record IntArrayTag(int[] value) implements Tag {
    public byte getId() { return TAG_INT_ARRAY; }
    public Tag copy() { return new IntArrayTag(value.clone()); }
    @Override public String toString() { return java.util.Arrays.toString(value).replace("[", "[I;"); }
}
