/*
 * Registers three creative mode tabs, for blocks, items and suits, each with a translated title
 * and an icon item taken from ItemRegistry.
 */
package com.zaldato.marvellegacy.init;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreativeTabRegistry {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(BuiltInRegistries.CREATIVE_MODE_TAB, "marvellegacy");

    /**
     * The icon is given as a supplier, so the ItemRegistry item is looked up only when the tab
     * builds its icon, after items exist. The title key itemTab.marvellegacy.block_tab needs an
     * entry in the language files, or the raw key is shown.
     */
    public static final Supplier<CreativeModeTab> BLOCK_TAB = CREATIVE_TABS.register("block_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemTab.marvellegacy.block_tab"))
            .icon(() -> new ItemStack(ItemRegistry.TAILORING_BENCH_BLOCK_ITEM.get()))
            .build());

    public static final Supplier<CreativeModeTab> ITEM_TAB = CREATIVE_TABS.register("item_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemTab.marvellegacy.item_tab"))
            .icon(() -> new ItemStack(ItemRegistry.SYRINGE_EMPTY.get()))
            .build());


    public static final Supplier<CreativeModeTab> SUIT_TAB = CREATIVE_TABS.register("suit_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemTab.marvellegacy.suit_tab"))
            .icon(() -> new ItemStack(ItemRegistry.SPIDERMAN_CLASSIC_CHESTPLATE.get()))
            .build());

    /**
     * Must be called with the mod event bus, or none of the three tabs are created.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_TABS.register(eventBus);
    }
}
