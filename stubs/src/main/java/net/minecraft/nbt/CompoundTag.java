// Stand-in for Minecraft's CompoundTag: only what this mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return TAG_COMPOUND; }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public Tag put(String key, Tag t) { return tags.put(key, t); }
    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    /**
     * Type 99 matches nothing here, while in the game it matches any numeric tag.
     */
    public boolean contains(String key, int type) { Tag t = tags.get(key); return t != null && t.getId() == type; }

    public void putBoolean(String k, boolean v) { put(k, new NumericTag((byte) TAG_BYTE, (byte) (v ? 1 : 0))); }
    public void putInt(String k, int v) { put(k, new NumericTag((byte) TAG_INT, v)); }
    public void putFloat(String k, float v) { put(k, new NumericTag((byte) TAG_FLOAT, v)); }
    public void putDouble(String k, double v) { put(k, new NumericTag((byte) TAG_DOUBLE, v)); }
    public void putString(String k, String v) { put(k, StringTag.valueOf(v)); }
    public void putUUID(String k, UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        put(k, new IntArrayTag(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    private Number num(String k) { return tags.get(k) instanceof NumericTag n ? n.value() : 0; }
    public boolean getBoolean(String k) { return num(k).byteValue() != 0; }
    public int getInt(String k) { return num(k).intValue(); }
    public float getFloat(String k) { return num(k).floatValue(); }
    public double getDouble(String k) { return num(k).doubleValue(); }
    public String getString(String k) { return tags.get(k) instanceof StringTag s ? s.value() : ""; }
    public CompoundTag getCompound(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getList(String k, int elementType) {
        return tags.get(k) instanceof ListTag l && (l.size() == 0 || l.get(0).getId() == elementType) ? l : new ListTag();
    }
    public boolean hasUUID(String k) { return tags.get(k) instanceof IntArrayTag a && a.value().length == 4; }
    public UUID getUUID(String k) {
        // Here a tag of another type throws ClassCastException, and an array of other than four
        // ints is either read or fails by index, whereas the game throws IllegalArgumentException
        // in both cases.
        int[] a = ((IntArrayTag) tags.get(k)).value();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag copy() {
        CompoundTag t = new CompoundTag();
        tags.forEach((k, v) -> t.put(k, v.copy()));
        return t;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
