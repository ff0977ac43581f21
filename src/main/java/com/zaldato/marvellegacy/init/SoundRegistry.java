/*
 * Creates a deferred register for sound events in the marvellegacy namespace and declares the
 * mod's web, spider-sense, claw and sniff sounds on it. Other code plays them through the
 * suppliers, which resolve only after register has attached the deferred register to the mod event
 * bus and registration has run.
 */
package com.zaldato.marvellegacy.init;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class SoundRegistry {
	public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(
			BuiltInRegistries.SOUND_EVENT, "marvellegacy"
	);

	/**
	 * Each ResourceLocation repeats the registered name, so the event's id matches its registry
	 * key and its sounds.json entry. A variable-range event's hearing distance scales with the
	 * volume it is played at.
	 */
	public static final Supplier<SoundEvent> WEB_SHOOT = SOUNDS.register("web_shoot", () -> SoundEvent.createVariableRangeEvent(
			ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_shoot")));
	public static final Supplier<SoundEvent> SPIDER_SENSE = SOUNDS.register("spider_sense", () -> SoundEvent.createVariableRangeEvent(
			ResourceLocation.fromNamespaceAndPath("marvellegacy", "spider_sense")));
	
	public static final Supplier<SoundEvent> CLAW_UNSHEATHE = SOUNDS.register("claw_unsheathe", () -> SoundEvent.createVariableRangeEvent(
			ResourceLocation.fromNamespaceAndPath("marvellegacy", "claw_unsheathe")));
	public static final Supplier<SoundEvent> CLAW_SHEATH = SOUNDS.register("claw_sheath", () -> SoundEvent.createVariableRangeEvent(
			ResourceLocation.fromNamespaceAndPath("marvellegacy", "claw_sheath")));
	public static final Supplier<SoundEvent> CLAW_WHOOSH = SOUNDS.register("claw_whoosh", () -> SoundEvent.createVariableRangeEvent(
			ResourceLocation.fromNamespaceAndPath("marvellegacy", "claw_whoosh")));
	public static final Supplier<SoundEvent> CLAW_SLASH = SOUNDS.register("claw_slash", () -> SoundEvent.createVariableRangeEvent(
			ResourceLocation.fromNamespaceAndPath("marvellegacy", "claw_slash")));
	
	/**
	 * Must be called once during mod construction, or no entry in SOUNDS is registered and every
	 * supplier fails when read.
	 */
	public static void register(IEventBus eventBus) {
		SOUNDS.register(eventBus);
	}
	/**
	 * Declared after register, but static fields are set when the class loads, before register can
	 * run, so SNIFF is still part of the registration.
	 */
	public static final Supplier<SoundEvent> SNIFF = SOUNDS.register("sniff", () -> SoundEvent.createVariableRangeEvent(
	        ResourceLocation.fromNamespaceAndPath("marvellegacy", "sniff")));
	
}
