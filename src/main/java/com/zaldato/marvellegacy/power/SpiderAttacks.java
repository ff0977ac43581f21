/*
 * Runs two melee attacks, a sting and a kick, and the radial wheel that picks which of the two is
 * the active power. determineSpiderAttacks checks the slot's cooldown and then calls
 * attackMobsInFront. On the server, attackMobsInFront finds living targets in a cone ahead of the
 * player, damages them and drives animations and timed PlayerData states through TickManager.
 * Those states are read by the tick and attack handlers: FaceHead locks the body to the head, and
 * overhead_slam turns a crouching hit into a downward slam. The wheel is opened and closed on the
 * client through a state flag, and a pick swaps the powers locally and sends PowerSwapPacket to
 * the server.
 */
package com.zaldato.marvellegacy.power;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelOverlayHandler;
import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelSlice;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.network.packet.PlayAnimationPacket;
import com.zaldato.marvellegacy.network.packet.PowerSwapPacket;
import com.zaldato.marvellegacy.network.packet.StopAnimationPacket;
import com.zaldato.marvellegacy.util.TickManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public class SpiderAttacks {

    /**
     * PlayerData state flag marking the wheel as open, so open and wheelTick act only when that
     * state changes.
     */
    private static final String STATE_KEY = "WheelOpen_SpiderAttacks";

    /**
     * A cooldown above zero blocks the attack. Any type other than "spider_sting" or "kick" does
     * nothing and sets no cooldown. On the client the cooldown is still set, although
     * attackMobsInFront returns at once there.
     */
    public static void determineSpiderAttacks(Player player, String type, int slot) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        if (playerData.getActivePower(slot).getCooldown() > 0) {
            return;
        }

        if (type.equals("spider_sting")) {
            attackMobsInFront(player, "spider_sting", 5.0F, 1.3D);
            playerData.getActivePower(slot).setCooldown(6.5);
        } else if (type.equals("kick")) {
            attackMobsInFront(player, "kick", 3.0F, 1.3D);
            playerData.getActivePower(slot).setCooldown(3.5);
        }
    }

    /**
     * Server only: the search box is the player's bounding box stretched reach blocks along the
     * view direction, then grown by 1 block on every side. For example, reach 1.3 looking along +X
     * extends the box 1.3 forward, plus 1 block of margin around it.
     */
    public static void attackMobsInFront(Player player, String attackType, float damageAmount, double reach) {
        if (player.level().isClientSide()) return;

        Vec3 viewVec = player.getViewVector(1.0F).normalize();
        Vec3 startPos = player.getEyePosition(1.0F);
        AABB searchBox = player.getBoundingBox()
                .expandTowards(viewVec.scale(reach))
                .inflate(1.0D);

        List<LivingEntity> targets = player.level().getEntitiesOfClass(
                LivingEntity.class,
                searchBox,
                entity -> entity != player && entity.isAlive()
        );

        // The sting launches the player upward. The motion packet is needed because a player's own
        // client drives its movement and would otherwise not apply the velocity set on the server.
        if (player instanceof ServerPlayer serverPlayer && attackType.equals("spider_sting")) {
            PlayerData playerData = serverPlayer.getData(AttachmentsRegistry.PLAYER_DATA.get());
            serverPlayer.setDeltaMovement(new Vec3(0.0D, 1.55D, 0.0D));
            serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                    new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "uppercut"), AnimationLayerType.BODY));

            // The states added here reach clients with the first scheduled sync.
            playerData.addState("NoSneak");
            playerData.addState("FaceHead");
            // After delay 9 the uppercut ends and overhead_slam opens; at delay 29 it closes. So a
            // crouching hit can slam only during that window of 20.
            TickManager.schedule(9, () -> {
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(serverPlayer, new StopAnimationPacket(serverPlayer.getId(), AnimationLayerType.BODY));
                playerData.removeState("NoSneak");
                playerData.removeState("FaceHead");
                playerData.addState("overhead_slam");
                PlayerData.sync(serverPlayer);
            });

            TickManager.schedule(29, () -> {
                playerData.removeState("overhead_slam");
                PlayerData.sync(serverPlayer);
            });
        }

        if (player instanceof ServerPlayer serverPlayer && attackType.equals("kick")) {
            PlayerData playerData = serverPlayer.getData(AttachmentsRegistry.PLAYER_DATA.get());
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                    new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "kick"), AnimationLayerType.BODY));

            playerData.addState("NoSneak");
            playerData.addState("FaceHead");
            // The kick only locks facing and sneaking for delay 11 and leaves no follow-up state.
            TickManager.schedule(11, () -> {
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(serverPlayer, new StopAnimationPacket(serverPlayer.getId(), AnimationLayerType.BODY));
                playerData.removeState("NoSneak");
                playerData.removeState("FaceHead");
            });
        }

        // Both vectors are unit length, so the dot product is the cosine of the angle off the view
        // line. 0.5 admits targets within 60 degrees for the sting, and 0.65 admits about 49
        // degrees for the kick. The direction runs from the eyes to the target's feet, so it tilts
        // downward.
        for (LivingEntity target : targets) {
            Vec3 targetDir = target.position().subtract(startPos).normalize();
            double dotProduct = viewVec.dot(targetDir);

            double threshold = attackType.equals("spider_sting") ? 0.5D : 0.65D;

            if (dotProduct > threshold && player.hasLineOfSight(target)) {
                player.level().playSound(
                        null,
                        player.blockPosition(),
                        SoundEvents.PLAYER_ATTACK_STRONG,
                        SoundSource.PLAYERS,
                        1.0F,
                        1.0F
                );

                // This sets the attacker's own invulnerability ticks, not the target's.
                player.invulnerableTime = 5;

                target.hurt(player.damageSources().playerAttack(player), damageAmount);

                if (attackType.equals("kick")) {
                    // Passing player minus target as the direction pushes the target away from the
                    // player, the same convention as vanilla melee knockback.
                    target.knockback(0.8F, player.getX() - target.getX(), player.getZ() - target.getZ());
                }
                if (attackType.equals("spider_sting")) {
                    // Replaces the target's whole velocity, so any horizontal motion is dropped
                    // along with the straight launch upward.
                    target.setDeltaMovement(new Vec3(0.0D, 1.5D, 0.0D));
                }
            }
        }

        // The sweep sound plays only when the box held no living entity at all. If targets exist
        // but all fail the cone or line-of-sight check, no sound plays.
        if (targets.isEmpty()) {
            player.level().playSound(
                    null,
                    player.blockPosition(),
                    SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F
            );
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (event.getEntity() instanceof Player player) {

            if (player.level().isClientSide()) return;

            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

            // Only while overhead_slam is active: the normal attack is cancelled, and the target
            // instead takes 2 damage and gets a downward velocity of -2.5 that keeps its
            // horizontal motion.
            if (player.isCrouching() && playerData.hasState("overhead_slam")) {
                event.setCanceled(true);
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_zip_1"), AnimationLayerType.BODY));
                if (!playerData.hasState("overhead_slam")) {
                    playerData.addState("NoSneak");
                }
                event.getTarget().hurt(player.damageSources().playerAttack(player), 2.0F);
                event.getTarget().setDeltaMovement(event.getTarget().getDeltaMovement().x, -2.5D, event.getTarget().getDeltaMovement().z);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        // Runs after every player tick on both sides and keeps body rotation and yaw equal to the
        // head while FaceHead lasts.
        if (playerData.hasState("FaceHead")) {
            player.yBodyRot = player.yHeadRot;
            player.setYBodyRot(player.yHeadRot);
            player.setYRot(player.yHeadRot);
        }
    }

    /* ---------- wheel overlay helper ---------- */
    public static void open(Player player, boolean pressed) {
        // Minecraft.getInstance is client only. The wheel opens on a press when no screen is
        // showing, and it closes on release or when a screen appears.
        Minecraft mc = Minecraft.getInstance();
        boolean blockedByScreen = mc.screen != null;
        boolean shouldBeOpen = !blockedByScreen && pressed;

        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        // Acting only on a change in the state flag means repeated calls with the same key state
        // neither reopen nor re-close the wheel.
        if (shouldBeOpen && !playerData.hasState(STATE_KEY)) {
            WheelOverlayHandler.openWheel(SpiderAttacks.class, buildSlices(player, playerData), true);
            playerData.addState(STATE_KEY);
        } else if (!shouldBeOpen && playerData.hasState(STATE_KEY)) {
            WheelOverlayHandler.openWheel(SpiderAttacks.class, buildSlices(player, playerData), false);
            playerData.removeState(STATE_KEY);
        }

        // Sync runs only when the player is a server player; a client player's state change stays
        // local.
        if (player instanceof ServerPlayer serverPlayer) {
            PlayerData.sync(serverPlayer);
        }
    }

    /**
     * Both slices share the barrier texture and iron sword icon. Each captures the player and
     * calls select with its own type when chosen.
     */
    private static List<WheelSlice> buildSlices(Player player, PlayerData data) {
        return List.of(
                new WheelSlice(
                        ResourceLocation
                                .fromNamespaceAndPath("minecraft", "textures/item/barrier.png"),
                        new ItemStack(Items.IRON_SWORD), true,
                        Component.literal("Spider Sting"),
                        () -> select(player, "spider_sting")),
                new WheelSlice(
                        ResourceLocation
                                .fromNamespaceAndPath("minecraft", "textures/item/barrier.png"),
                        new ItemStack(Items.IRON_SWORD), true,
                        Component.literal("Spider Kick"),
                        () -> select(player, "kick")));
    }

    private static void select(Player player, String type) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        // The chosen power takes the cooldown PlayerData keeps under its name, so switching does
        // not clear a pending cooldown.
        Power power = ActivePowerList.activePowerList.get(type);
        power.setCooldown(playerData.getCooldown(power.getName()));
        // Whichever of the two is active is swapped for the choice, checking the sting first. For
        // example, with kick active, choosing the sting replaces kick with spider_sting.
        if (playerData.hasActivePower("spider_sting")) {
            playerData.swapActivePowersName(power, "spider_sting");
        } else if (playerData.hasActivePower("kick")) {
            playerData.swapActivePowersName(power, "kick");
        }
        // One of the two is dropped from the available list, and the chosen power is then added in
        // its place.
        if (playerData.hasAvailablePower("spider_sting")) { // TODO: Hard coding... fix it
            playerData.removeAvailablePowers("spider_sting");
        } else if (playerData.hasAvailablePower("kick")) {
            playerData.removeAvailablePowers("kick");
        }
        playerData.addAvailablePowers(ActivePowerList.activePowerList.get(type));
        if (player instanceof ServerPlayer serverPlayer) {
            PlayerData.sync(serverPlayer);
        }
        // The wheel runs on the client, so the server is asked to make the same swap.
        if (player.level().isClientSide()) {
            // The type, the "swap" action and both candidate names go to the server so it can
            // repeat the swap.
            PacketDistributor.sendToServer(new PowerSwapPacket(type, "swap", List.of("spider_sting", "kick")));
        }
    }

    @SubscribeEvent
    public static void wheelTick(PlayerTickEvent.Pre event) {
        // Only a client has the wheel; a server player's tick returns before Minecraft is touched.
        if (!event.getEntity().level().isClientSide()) return;
        // Player ticks also run for other players in the client world, and only the local player's
        // wheel is handled here.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null)
            return;

        Player player = event.getEntity();
        if (player != mc.player)
            return;

        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // Releasing crouch closes an open wheel and clears the flag, so the next press through
        // open can show it again.
        if (!player.isCrouching() && playerData.hasState(STATE_KEY)) {
            WheelOverlayHandler.openWheel(SpiderAttacks.class, buildSlices(player, playerData), false);
            playerData.removeState(STATE_KEY);
        }
    }
}
