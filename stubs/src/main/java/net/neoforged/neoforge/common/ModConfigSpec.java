// Stand-in for NeoForge's ModConfigSpec: named values with defaults, built by a Builder; no config file.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Resets every value to its default because this stub reads no file, whereas NeoForge fills
     * the values from the mod's config file.
     */
    @Override
    public void load() {
        for (ConfigValue<?> value : values) value.reset();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";
        private String translation;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder translation(String key) {
            translation = key;
            return this;
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            EnumValue<E> value = new EnumValue<>(path, comment, translation, defaultValue);
            values.add(value);
            comment = "";
            translation = null;
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> {
        public final String path;
        public final String comment;
        public final String translation;
        private final T defaultValue;
        private T value;

        ConfigValue(String path, String comment, String translation, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.translation = translation;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * Returns the default even before any load, whereas NeoForge's ConfigValue throws while
         * its config is not loaded yet.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        void reset() {
            value = defaultValue;
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String path, String comment, String translation, E defaultValue) {
            super(path, comment, translation, defaultValue);
        }
    }
}
