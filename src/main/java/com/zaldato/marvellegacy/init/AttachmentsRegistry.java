package com.zaldato.marvellegacy.init;

import com.zaldato.marvellegacy.data.PlayerData;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class AttachmentsRegistry {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "marvellegacy");

    /**
     * Every player gets a fresh PlayerData the first time it is read. Being serializable, it is
     * saved with the player and read back on load. It is not copied on death by itself:
     * PlayerDataEvent.onPlayerClone copies the parts that survive.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerData>> PLAYER_DATA = ATTACHMENT_TYPES.register("player_data",
            () -> AttachmentType.serializable(PlayerData::new).build());

    /**
     * Must be given the mod event bus, or the attachment type is never registered.
     */
    public static void register(IEventBus eventBus) {
        ATTACHMENT_TYPES.register(eventBus);
    }
}
