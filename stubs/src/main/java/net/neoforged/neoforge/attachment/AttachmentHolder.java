// Stand-in for NeoForge's AttachmentHolder: keeps attachments in a map and saves them under "neoforge:attachments".
package net.neoforged.neoforge.attachment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Attachments live in an insertion-ordered map, filled with defaults on first read.
 */
public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @Override
    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValue.get());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        // Null is stored here; NeoForge rejects a null value.
        return (T) attachments.put(type, data);
    }

    /** Writes the serializable attachments into the holder's tag (host-internal: Entity saving). */
    @SuppressWarnings("unchecked")
    public void saveAttachments(CompoundTag holderTag, HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) ->
                tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), ((AttachmentType<Object>) type).write(value, provider)));
        if (!tag.getAllKeys().isEmpty()) holderTag.put(ATTACHMENTS_NBT_KEY, tag);
    }

    /** Reads the attachments saved by saveAttachments (host-internal: Entity loading). */
    public void loadAttachments(CompoundTag holderTag, HolderLookup.Provider provider) {
        if (!holderTag.contains(ATTACHMENTS_NBT_KEY)) return;
        CompoundTag tag = holderTag.getCompound(ATTACHMENTS_NBT_KEY);
        for (String id : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(id));
            // Unknown ids are skipped silently here; NeoForge logs them.
            if (type != null) attachments.put(type, type.read(tag.get(id), provider));
        }
    }
}
