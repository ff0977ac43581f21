/*
 * Bootstraps the mod. The loader calls the constructor once with the mod's event bus and
 * container. The constructor hands eleven content registries to that bus, hooks creative-tab
 * population, registers a common config and, on the client only, a config screen. Later, as each
 * creative tab is built, addCreativeContents checks which tab the event is for. It fills the mod's
 * three tabs in a fixed order and leaves all other tabs untouched.
 */
package com.zaldato.marvellegacy;

import com.mojang.logging.LogUtils;
import com.zaldato.marvellegacy.init.ArmorMaterialRegistry;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.BlockRegistry;
import com.zaldato.marvellegacy.init.ConditionsRegistry;
import com.zaldato.marvellegacy.init.CreativeTabRegistry;
import com.zaldato.marvellegacy.init.EffectRegistry;
import com.zaldato.marvellegacy.init.EntityRegistry;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.init.MenuRegistry;
import com.zaldato.marvellegacy.init.ParticleRegistry;
import com.zaldato.marvellegacy.init.SoundRegistry;

import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.slf4j.Logger;

@Mod(MarvelLegacy.MODID)
public class MarvelLegacy {
    public static final String MODID = "marvellegacy";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The loader passes the mod's own event bus, not the global game bus, so everything attached
     * here receives mod lifecycle and registry events.
     */
    public MarvelLegacy(IEventBus modEventBus, ModContainer modContainer) {

        // Each registry attaches itself to the mod bus here, before that bus fires its
        // registration events.
        ArmorMaterialRegistry.register(modEventBus);
        AttachmentsRegistry.register(modEventBus);
        BlockRegistry.register(modEventBus);
        CreativeTabRegistry.register(modEventBus);
        // Condition serializers are attached through the exposed register field itself rather than
        // a helper method, but they end up on the same bus.
        ConditionsRegistry.CONDITION_SERIALIZERS.register(modEventBus);
        EffectRegistry.register(modEventBus);
        EntityRegistry.register(modEventBus);
        ItemRegistry.register(modEventBus);
        MenuRegistry.register(modEventBus);
        ParticleRegistry.register(modEventBus);
        SoundRegistry.register(modEventBus);

        // The event type is inferred from the parameter of addCreativeContents, so the listener
        // runs once for every creative tab being built, vanilla ones included.
        modEventBus.addListener(this::addCreativeContents);

        // Config.SPEC is registered as a COMMON config, which is loaded on both physical sides.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Register the client configuration screen
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The dist check keeps dedicated servers from touching ConfigurationScreen, a
            // client-only class; the factory builds the generic screen from the registered config.
            modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        }
    }

    /**
     * Tabs are matched by identity against the registered tab holders, and the order of accept
     * calls is the display order. For example, the item tab lists the sewing kit first, then the
     * sixteen cloth colours, then the paper bag, syringes, vials and web gear, 26 entries in all.
     */
    private void addCreativeContents(BuildCreativeModeTabContentsEvent event) {
        CreativeModeTab currentTab = event.getTab();

        // The block tab holds only the bench's item form.
        if (currentTab == CreativeTabRegistry.BLOCK_TAB.get()) {
            event.accept(BlockRegistry.TAILORING_BENCH_BLOCK.get());
        }

        if (currentTab == CreativeTabRegistry.ITEM_TAB.get()) {
            event.accept(ItemRegistry.SEWING_KIT.get());

            event.accept(ItemRegistry.CLOTH_WHITE.get());
            event.accept(ItemRegistry.CLOTH_LIGHT_GRAY.get());
            event.accept(ItemRegistry.CLOTH_GRAY.get());
            event.accept(ItemRegistry.CLOTH_BLACK.get());
            event.accept(ItemRegistry.CLOTH_BROWN.get());
            event.accept(ItemRegistry.CLOTH_RED.get());
            event.accept(ItemRegistry.CLOTH_ORANGE.get());
            event.accept(ItemRegistry.CLOTH_YELLOW.get());
            event.accept(ItemRegistry.CLOTH_LIME.get());
            event.accept(ItemRegistry.CLOTH_GREEN.get());
            event.accept(ItemRegistry.CLOTH_CYAN.get());
            event.accept(ItemRegistry.CLOTH_LIGHT_BLUE.get());
            event.accept(ItemRegistry.CLOTH_BLUE.get());
            event.accept(ItemRegistry.CLOTH_PURPLE.get());
            event.accept(ItemRegistry.CLOTH_MAGENTA.get());
            event.accept(ItemRegistry.CLOTH_PINK.get());

            event.accept(ItemRegistry.PAPER_BAG.get());

            event.accept(ItemRegistry.SYRINGE_EMPTY.get());
            event.accept(ItemRegistry.SYRINGE_SPIDER_POWERS_PETER_PARKER.get());
            event.accept(ItemRegistry.SYRINGE_WEAPON_X_LOGAN.get());

            event.accept(ItemRegistry.VIAL_EMPTY.get());
            event.accept(ItemRegistry.VIAL_WATER.get());
            event.accept(ItemRegistry.VIAL_WEB_FLUID.get());

            event.accept(ItemRegistry.WEB_SHOOTERS.get());
            event.accept(ItemRegistry.WEB_CARTRIDGE.get());
        }

        // The suit tab holds six sets of four armor pieces, each listed helmet to boots, for 24
        // entries.
        if (currentTab == CreativeTabRegistry.SUIT_TAB.get()) {
            event.accept(ItemRegistry.SPIDERMAN_CLASSIC_HELMET.get());
            event.accept(ItemRegistry.SPIDERMAN_CLASSIC_CHESTPLATE.get());
            event.accept(ItemRegistry.SPIDERMAN_CLASSIC_LEGGINGS.get());
            event.accept(ItemRegistry.SPIDERMAN_CLASSIC_BOOTS.get());

            event.accept(ItemRegistry.SPIDERMAN_ORIGINAL_HELMET.get());
            event.accept(ItemRegistry.SPIDERMAN_ORIGINAL_CHESTPLATE.get());
            event.accept(ItemRegistry.SPIDERMAN_ORIGINAL_LEGGINGS.get());
            event.accept(ItemRegistry.SPIDERMAN_ORIGINAL_BOOTS.get());

            event.accept(ItemRegistry.SPIDERMAN_BAGMAN_HELMET.get());
            event.accept(ItemRegistry.SPIDERMAN_BAGMAN_CHESTPLATE.get());
            event.accept(ItemRegistry.SPIDERMAN_BAGMAN_LEGGINGS.get());
            event.accept(ItemRegistry.SPIDERMAN_BAGMAN_BOOTS.get());

            event.accept(ItemRegistry.SPIDERMAN_TASMII_HELMET.get());
            event.accept(ItemRegistry.SPIDERMAN_TASMII_CHESTPLATE.get());
            event.accept(ItemRegistry.SPIDERMAN_TASMII_LEGGINGS.get());
            event.accept(ItemRegistry.SPIDERMAN_TASMII_BOOTS.get());


            event.accept(ItemRegistry.WOLVERINE_CLASSIC_HELMET.get());
            event.accept(ItemRegistry.WOLVERINE_CLASSIC_CHESTPLATE.get());
            event.accept(ItemRegistry.WOLVERINE_CLASSIC_LEGGINGS.get());
            event.accept(ItemRegistry.WOLVERINE_CLASSIC_BOOTS.get());

            event.accept(ItemRegistry.WOLVERINE_ORIGINAL_HELMET.get());
            event.accept(ItemRegistry.WOLVERINE_ORIGINAL_CHESTPLATE.get());
            event.accept(ItemRegistry.WOLVERINE_ORIGINAL_LEGGINGS.get());
            event.accept(ItemRegistry.WOLVERINE_ORIGINAL_BOOTS.get());
        }
    }
}
