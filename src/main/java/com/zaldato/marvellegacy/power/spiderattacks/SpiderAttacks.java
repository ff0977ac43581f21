/*
 * Server-side logic for two melee powers. determineSpiderAttacks checks a slot's cooldown and
 * whether the player is on the ground, then calls attackMobsInFront, which hits living entities
 * inside a view cone and plays animations. Spider sting also launches the player upward. Two
 * TickManager tasks then move a shared PlayerData state from FaceHead to overhead_slam and later
 * clear it. While overhead_slam is set, onAttackEntity turns a crouched hit into a downward slam,
 * and while FaceHead is set, onPlayerTick keeps the body turned toward the head.
 */
package com.zaldato.marvellegacy.power.spiderattacks;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.network.packet.PlayAnimationPacket;
import com.zaldato.marvellegacy.network.packet.StopAnimationPacket;
import com.zaldato.marvellegacy.util.TickManager;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "marvellegacy")
public class SpiderAttacks {


	public static void determineSpiderAttacks(Player player, String type, int slot) {
		PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
		// If the slot is still cooling down or the player is airborne, the method returns without
		// attacking or touching the cooldown. A type other than the two names also does nothing.
		if(playerData.getActivePower(slot).getCooldown() > 0 || !player.onGround()) { return; }

		if(type.equals("spider_sting")) {
			attackMobsInFront(player, "spider_sting", 8.5f, 1.3);
			// The cooldown is set whether or not anything was hit.
			playerData.getActivePower(slot).setCooldown(6.5);
		} else if(type.equals("kick")) {
			attackMobsInFront(player, "kick", 4, 1.3);
			playerData.getActivePower(slot).setCooldown(3.5);
		}
	}

	public static void attackMobsInFront(Player player, String attackType, float damageAmount, double reach) {
		// A client-side call stops here, but determineSpiderAttacks still sets the cooldown on
		// that side.
		if (player.level().isClientSide) return;

		// Get the direction the player is looking
		Vec3 viewVec = player.getViewVector(1.0F).normalize();
		// The eye position is the origin for the angle test, measured toward each target's feet.
		// The search box is the player's box pushed reach blocks along the view, then grown 1
		// block on every side. Looking along +x with reach 1.3, it reaches about 2.3 blocks past
		// the front face.
		Vec3 startPos = player.getEyePosition(1.0F);

		// Create a bounding box in front of the player
		AABB searchBox = player.getBoundingBox()
				.expandTowards(viewVec.scale(reach)) // Extend in look direction
				.inflate(1.0);

		// Get all living entities in that area
		List<LivingEntity> targets = player.level().getEntitiesOfClass(LivingEntity.class, searchBox, entity ->
				entity != player && entity.isAlive());

		// Targets were collected before the launch, so the player's new velocity does not change
		// who is hit.
		if(player instanceof ServerPlayer serverPlayer && attackType.equals("spider_sting")) {
			PlayerData playerData = serverPlayer.getData(AttachmentsRegistry.PLAYER_DATA.get());

			serverPlayer.setDeltaMovement(new Vec3(0, 1.55, 0));
			// The client moves its own player, so the upward velocity is sent to it directly or
			// the launch would not show.
			serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));


			PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "uppercut"), AnimationLayerType.BODY));

			// FaceHead makes onPlayerTick lock the player's yaw to the head. The sync sends the
			// state to the clients.
			playerData.addState("FaceHead");
			PlayerData.sync(serverPlayer);

			// Timeline: at tick 9 the uppercut ends and FaceHead becomes overhead_slam. That state
			// lasts until tick 29, a 20-tick window for the crouch slam in onAttackEntity.
			TickManager.schedule(9, () -> {
				PacketDistributor.sendToPlayersTrackingEntityAndSelf(serverPlayer, new StopAnimationPacket(serverPlayer.getId(), AnimationLayerType.BODY));

				playerData.removeState("FaceHead");
				playerData.addState("overhead_slam");

				PlayerData.sync(serverPlayer);
			});

			TickManager.schedule(29, () -> {
				playerData.removeState("overhead_slam");
				PlayerData.sync(serverPlayer);
			});
		}

		if(player instanceof ServerPlayer serverPlayer && attackType.equals("kick")) {
			PlayerData playerData = serverPlayer.getData(AttachmentsRegistry.PLAYER_DATA.get());

			PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "kick"), AnimationLayerType.BODY));

			playerData.addState("FaceHead");

			PlayerData.sync(serverPlayer);

			// The kick holds FaceHead for 11 ticks and opens no slam window.
			TickManager.schedule(11, () -> {
				PacketDistributor.sendToPlayersTrackingEntityAndSelf(serverPlayer, new StopAnimationPacket(serverPlayer.getId(), AnimationLayerType.BODY));

				playerData.removeState("FaceHead");
				PlayerData.sync(serverPlayer);
			});
		}
		boolean hit = false;
		for (LivingEntity target : targets) {
			Vec3 targetDir = target.position().subtract(startPos).normalize();
			// For unit vectors the dot product is the cosine of the angle off the view line.
			// Spider sting's 0.5 allows about 60°, and the kick's 0.65 about 49°.
			double dotProduct = viewVec.dot(targetDir);
			// Only hit targets roughly in front of the player and in sight
			if (dotProduct > (attackType.equals("spider_sting") ? 0.5 : 0.65) && player.hasLineOfSight(target)) {
				// The strong-hit sound plays once for each target that is hit.
				player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1.0F, 1.0F);

				// This sets the attacker's own invulnerability ticks, not the target's.
				player.invulnerableTime = 12;
				hit = true;
				target.hurt(player.damageSources().playerAttack(player), damageAmount);
				if(attackType.equals("kick")) {
					// Passing the direction from the target to the player pushes the target away
					// from the player.
					target.knockback(0.8f, player.getX() - target.getX(), player.getZ() - target.getZ());
				}

				if(attackType.equals("spider_sting")) {
					// The target's velocity is replaced with a straight rise, close to the
					// player's 1.55, so both go up together.
					target.setDeltaMovement(new Vec3(0, 1.5, 0));
				}


			}
		}

		if (!hit) {
			// Play whiff sound if nothing was hit
			player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0F, 1.0F);
		}
	}

	@SubscribeEvent
	public static void onAttackEntity(AttackEntityEvent event) {
		if (event.getEntity() instanceof Player player) {
			if (player.level().isClientSide) return;

			PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

			// This works only in the window from tick 9 to tick 29 after a sting, and only while
			// crouching. Cancelling the event drops the normal attack, so only the 2 damage below
			// applies.
			if(player.isCrouching() && playerData.hasState("overhead_slam")) {
				event.setCanceled(true);

				PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_zip_1"), AnimationLayerType.BODY));
				event.getTarget().hurt(player.damageSources().playerAttack(player), 2);
				// Horizontal velocity is kept and vertical velocity is forced to -2.5, driving the
				// target down.
				event.getTarget().setDeltaMovement(event.getTarget().getDeltaMovement().x, -2.5, event.getTarget().getDeltaMovement().z);
			}
		}
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		Player player = event.getEntity();
		PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

		// This runs for every player on both sides. The head yaw is copied into the body-rotation
		// field, the setter and the entity yaw, so the player faces where it looks during the
		// animation.
		if(playerData.hasState("FaceHead")) {
			player.yBodyRot = player.yHeadRot;
			player.setYBodyRot(player.yHeadRot);
			player.setYRot(player.yHeadRot);
		}
	}
}
