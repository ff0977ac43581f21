// Host part of the stand-in: starts the mod in a single-player game, runs 40 ticks, prints what it registered and the player's data as the client has it.
package standin;

import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public class Start {
    public static void main(String[] args) {
        Game game = Game.boot();
        LocalPlayer player = game.join(new Vec3(0, 64, 0));
        game.tick(40);

        String modId = Loader.container.getModId();
        System.out.println("Mod " + modId + " registered:");
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            List<ResourceLocation> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).toList();
            if (!ids.isEmpty()) System.out.println("  " + registry.key().location() + " (" + ids.size() + "): " + ids);
        }
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            ResourceLocation id = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
            if (!id.getNamespace().equals(modId)) continue;
            List<ResourceLocation> items = tab.getDisplayItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())).toList();
            System.out.println("Creative tab " + id + " \"" + tab.getDisplayName().getString() + "\" (" + items.size() + "): " + items);
        }
        CompoundTag saved = new CompoundTag();
        player.saveAttachments(saved, player.level().registryAccess());
        System.out.println("Player data on the client: " + saved.getCompound(AttachmentHolder.ATTACHMENTS_NBT_KEY));
        game.stop();
    }
}
