/*
 * Client-side radial wheel for picking spider_sting or kick. Each client tick, checkAbilityKey
 * looks at five ability slots. For a slot holding either power, holding its key while crouching
 * opens the wheel, and releasing crouch or all relevant keys closes it. STATE_KEY in PlayerData
 * records whether the wheel is open, so openWheel runs only on a change. Choosing a slice sends a
 * PowerSwapPacket to the server, and wheelTick also closes the wheel once crouch is released.
 */
package com.zaldato.marvellegacy.power.spiderattacks;

import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelOverlayHandler;
import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelSlice;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.ModKeyMappings;
import com.zaldato.marvellegacy.network.packet.PowerSwapPacket;
import com.zaldato.marvellegacy.power.Power;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class SpiderAttacksClient {

	private static final String STATE_KEY = "WheelOpen_SpiderAttacks";
	/**
	 * These names match the type strings in SpiderAttacks and are given to isAnyKeyDown and
	 * PowerSwapPacket.
	 */
	private static List<String> powers = new ArrayList<>(List.of("spider_sting", "kick"));

	// Check every tick if any of your abilities are active
	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Pre event) {
		Minecraft mc = Minecraft.getInstance();
		Player player = mc.player;
		if (player == null) return;



		PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());


		// Check all abilities
		checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_1_KEY, 0);
		// Slots run in order from 0 to 4, so a later slot can close a wheel an earlier one opened
		// in the same tick, but only if crouch is up or no relevant key is held.
		checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_2_KEY, 1);
		checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_3_KEY, 2);
		checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_4_KEY, 3);
		checkAbilityKey(player, playerData, ModKeyMappings.ABILITY_5_KEY, 4);
	}

	private static void checkAbilityKey(Player player, PlayerData data, KeyMapping key, int slot) {
		// An empty slot, or one holding another power, leaves the wheel untouched.
		Power power = data.getActivePower(slot);
		// Check if this slot is bound to a Spider-Man power
		if (power == null || (!power.getName().equals("spider_sting") && !power.getName().equals("kick"))) {
			return;
		}

		// The wheel opens only while both the slot key and crouch are held. It closes once crouch
		// or the keys of all its slots are up.
		if (key.isDown() && player.isCrouching()) {
			open(player, true);
		} else if (!player.isCrouching() || !ModKeyMappings.isAnyKeyDown(data, powers)) {
			open(player, false);
		}
	}

	public static void open(Player player, boolean pressed) {
		if (!player.level().isClientSide) return;

		Minecraft mc = Minecraft.getInstance();
		boolean blockedByScreen = mc.screen != null;
		// An open screen counts as released, so the wheel closes, or never opens, behind a GUI.
		boolean shouldBeOpen = !blockedByScreen && pressed;

		PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

		// The STATE_KEY check makes repeated calls while the key is held do nothing after the
		// first open.
		if (shouldBeOpen && !playerData.hasState(STATE_KEY)) {
			WheelOverlayHandler.openWheel(SpiderAttacks.class, buildSlices(player, playerData), true);
			playerData.addState(STATE_KEY);

		} else if (!shouldBeOpen && playerData.hasState(STATE_KEY)) {
			// Close: Using Class Key
			WheelOverlayHandler.openWheel(SpiderAttacks.class, buildSlices(player, playerData), false);
			playerData.removeState(STATE_KEY);
		}


		if(player instanceof ServerPlayer serverPlayer) {
			PlayerData.sync(serverPlayer);
		}

	}

	/**
	 * The slices are rebuilt on each open or close, and their callbacks capture this player.
	 */
	private static List<WheelSlice> buildSlices(Player player, PlayerData data) {
		return List.of(
				new WheelSlice(
						ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png"),
						new ItemStack(Items.IRON_SWORD), true,
						Component.literal("Spider Sting"),
						() -> select(player, "spider_sting")
				),
				new WheelSlice(
						ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png"),
						new ItemStack(Items.IRON_SWORD), true,
						Component.literal("Spider Kick"),
						() -> select(player, "kick")
				)
		);
	}

	private static void select(Player player, String type) {
		if (player.level().isClientSide) {
			// Only the client sends the swap. The server receives the chosen type together with
			// the full list of powers.
			PacketDistributor.sendToServer(new PowerSwapPacket(type, "swap", powers));
		}
	}

	// Failsafe tick to ensure wheel closes if player releases crouch
	@SubscribeEvent
	public static void wheelTick(PlayerTickEvent.Pre event) {
		Player player = event.getEntity();
		if (!player.level().isClientSide) return;
		Minecraft mc = Minecraft.getInstance();

		if(mc.player == null) { return; }

		// Tick events fire for every player in the client level, so the check is limited to the
		// local player.
		if(player != mc.player) { return; }

		PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

		// Only crouch is checked here, so the wheel closes even if checkAbilityKey was skipped for
		// the slot this tick.
		if (!player.isCrouching() &&
				(playerData.hasState(STATE_KEY))) {

			WheelOverlayHandler.openWheel(SpiderAttacks.class, buildSlices(player, playerData), false);
			playerData.removeState(STATE_KEY);
		}
	}
}
