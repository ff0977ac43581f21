/*
 * Registers the tailoring bench menu type under marvellegacy:test_menu. The type builds
 * TailoringBenchMenu through its constructor reference with the default feature flags, and
 * register must attach MENUS to the mod bus before TAILORING_BENCH_MENU resolves.
 */
package com.zaldato.marvellegacy.init;

import com.zaldato.marvellegacy.client.gui.menu.TailoringBenchMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MenuRegistry {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(BuiltInRegistries.MENU, "marvellegacy");
    public static DeferredHolder<MenuType<?>, MenuType<TailoringBenchMenu>> TAILORING_BENCH_MENU = MENUS.register("test_menu",
            () -> new MenuType<>(TailoringBenchMenu::new, FeatureFlags.DEFAULT_FLAGS));

	public static void register(IEventBus bus) {
		MENUS.register(bus);
	}
}
