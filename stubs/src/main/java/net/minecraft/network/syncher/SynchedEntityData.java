// Stand-in for Minecraft's SynchedEntityData: ids per class hierarchy, values kept per entity.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNT = new HashMap<>();
    private final Object[] values;
    private final EntityDataAccessor<?>[] accessors;

    private SynchedEntityData(Object[] values, EntityDataAccessor<?>[] accessors) { this.values = values; this.accessors = accessors; }

    /** Ids continue from the superclass's last id, so a class hierarchy numbers its fields in order. */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id;
        synchronized (ID_COUNT) {
            // Ids are not capped here, whereas the game refuses an id above 254.
            id = ID_COUNT.containsKey(owner) ? ID_COUNT.get(owner) + 1 : parentCount(owner);
            ID_COUNT.put(owner, id);
        }
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int parentCount(Class<?> c) {
        for (Class<?> p = c.getSuperclass(); p != null; p = p.getSuperclass()) {
            if (ID_COUNT.containsKey(p)) return ID_COUNT.get(p) + 1;
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) { return (T) values[key.id()]; }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        // There is no change callback or dirty flag here, while the game's set tells the entity
        // through onSyncedDataUpdated when the value changes.
        if (accessors[key.id()] != key) throw new IllegalArgumentException("Unknown data id " + key.id());
        values[key.id()] = value;
    }

    /** Copies every value into the client twin's data (the twin sync; all synched values are immutable). */
    public void copyTo(SynchedEntityData other) { System.arraycopy(values, 0, other.values, 0, values.length); }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();
        private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();

        public Builder(Entity entity) {}

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (accessors.put(key.id(), key) != null) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
            values.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            // An undefined id below the highest one stays null here, whereas the game's build
            // throws for any missing id.
            int n = accessors.keySet().stream().mapToInt(i -> i + 1).max().orElse(0);
            Object[] v = new Object[n];
            EntityDataAccessor<?>[] a = new EntityDataAccessor<?>[n];
            accessors.forEach((id, acc) -> { a[id] = acc; v[id] = values.get(id); });
            return new SynchedEntityData(v, a);
        }
    }
}
