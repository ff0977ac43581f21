// Stand-in for NeoForge's AttachmentType: makes an attachment's default value and saves it as NBT (serializable types only).
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * Types come only from serializable here, so write and read treat every value as INBTSerializable;
 * NeoForge also has unsaved types.
 */
public class AttachmentType<T> {
    final Supplier<T> defaultValue;

    private AttachmentType(Supplier<T> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public static <S extends INBTSerializable<?>> Builder<S> serializable(Supplier<S> defaultValue) {
        return new Builder<>(defaultValue);
    }

    Tag write(T value, HolderLookup.Provider provider) {
        return ((INBTSerializable<?>) value).serializeNBT(provider);
    }

    @SuppressWarnings("unchecked")
    T read(Tag tag, HolderLookup.Provider provider) {
        T value = defaultValue.get();
        ((INBTSerializable<Tag>) value).deserializeNBT(provider, tag);
        return value;
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue);
        }
    }
}
