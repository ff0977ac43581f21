// Stand-in for Minecraft's BuiltInRegistries: the game's registries, themselves kept in REGISTRY (in event order).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Holds only eleven of the game's registries, and create is public here, while the game registers
 * its own registries through private helpers.
 */
public class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "root")));

    // The loader posts a RegisterEvent per registry in this order: blocks before items, and what
    // items and creative tabs use before them.
    public static final Registry<SoundEvent> SOUND_EVENT = create("minecraft", "sound_event");
    public static final Registry<MobEffect> MOB_EFFECT = create("minecraft", "mob_effect");
    public static final Registry<Attribute> ATTRIBUTE = create("minecraft", "attribute");
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create("minecraft", "particle_type");
    public static final Registry<ArmorMaterial> ARMOR_MATERIAL = create("minecraft", "armor_material");
    public static final Registry<Block> BLOCK = create("minecraft", "block");
    public static final Registry<Item> ITEM = create("minecraft", "item");
    public static final Registry<EntityType<?>> ENTITY_TYPE = create("minecraft", "entity_type");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create("minecraft", "block_entity_type");
    public static final Registry<MenuType<?>> MENU = create("minecraft", "menu");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create("minecraft", "creative_mode_tab");

    /** Makes a registry and adds it to REGISTRY. */
    public static <T> Registry<T> create(String namespace, String path) {
        Registry<T> registry = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath(namespace, path)));
        Registry.register(REGISTRY, registry.key().location(), registry);
        return registry;
    }
}
