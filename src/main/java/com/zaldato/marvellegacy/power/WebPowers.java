/*
 * Implements web powers for a player: a type name selects swing, zip, shot or impact web, and
 * shots are spawned as projectiles on the server while arm and body animations go out as packets.
 * Player-tick handlers then drive what a web leaves behind: pendulum motion while swinging,
 * hanging and reeling the rope, straight-line travel toward a zip target, and a short momentum
 * boost after a swing is released. Calling swing or zip again while that player's own shot is
 * still unfinished releases it through cleanUp instead of firing. Shared state lives in PlayerData
 * flags such as WebSwing, WebHang, WebZip and key_jump, plus static maps keyed by player. A
 * client-side wheel picks between web shot and impact web, and a packet asks the server to make
 * the same swap.
 */
package com.zaldato.marvellegacy.power;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelOverlayHandler;
import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelSlice;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.entity.projectile.WebEnd;
import com.zaldato.marvellegacy.entity.projectile.WebImpact;
import com.zaldato.marvellegacy.entity.projectile.WebShot;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.SoundRegistry;
import com.zaldato.marvellegacy.network.packet.PlayAnimationPacket;
import com.zaldato.marvellegacy.network.packet.PowerSwapPacket;
import com.zaldato.marvellegacy.network.packet.StopAnimationPacket;
import com.zaldato.marvellegacy.network.packet.WebReelPacket;
import com.zaldato.marvellegacy.network.packet.WebReleaseBoostPacket;
import com.zaldato.marvellegacy.util.SwingManager;
import com.zaldato.marvellegacy.util.TickManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Every member is static, so the maps below, keyed by player or UUID, and the single left flag are
 * shared by all players.
 */
public class WebPowers {

    /**
     * PlayerData flag meaning the web-type wheel is open; open and wheelTick test it so the wheel
     * is opened or closed only when the flag changes.
     */
    private static final String       STATE_KEY        = "WheelOpen_WebTypes";

    /**
     * States cleared by cleanUp when a swing is released; NoSneak is removed only once the player
     * is on the ground.
     */
    public static final String[]     WEB_SWING_STATES = {"WebSwing", "Swing1", "Swing2", "SwingR3", "SwingL3", "WebHang", "WebReelUp", "WebReelDown", "NoSneak"};
    public static final String[]     WEB_ZIP_STATES = {"WebZip"};

    /**
     * Distance to the zip target measured on the previous zipTick; a missing entry is read as -1,
     * meaning no earlier sample.
     */
    private static final Map<UUID, Double> lastZipDistance = new ConcurrentHashMap<>();
    /**
     * Consecutive zip ticks in which that distance changed by less than 0.05; more than 5 ends the
     * zip as stuck.
     */
    private static final Map<UUID, Integer> stuckTicks = new ConcurrentHashMap<>();

    /**
     * Precondition: the slot must hold a power, because getCooldown is called on it with no null
     * check. A power still cooling down makes the call do nothing, and an unknown type is ignored.
     */
    public static void determineWebType(Player player, String type, int slot) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (playerData.getActivePower(slot).getCooldown() > 0) return;
        if (type.equals("web_swing")) {
            webSwing(player, slot);
        } else if (type.equals("web_zip")) {
            webZip(player, slot);
        } else if (type.equals("web_shot")) {
            webShot(player, slot);
        } else if (type.equals("web_impact")) {
            webImpact(player, slot);
        }
    }

    public static void webSwing(Player player, int slot) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        Level level = player.level();
        // If the player's unfinished web_swing shot exists, cleanUp releases it and returns true,
        // so a second press lets go instead of firing again.
        if (cleanUp(player, "web_swing", WEB_SWING_STATES, slot)) return;
        fireWebShot(player, level, "web_swing", slot);
        // The power stays active until cleanUp sets it inactive on release.
        if (playerData.getActivePower(slot) != null) playerData.getActivePower(slot).setActive(true);
    }

    // --- Track release grace ticks for momentum compensation (client and server threads) ---
    private static final Map<Player, Integer> releaseGraceTicks = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Counted down once per player tick, so the grace lasts 20 ticks.
     */
    private static final int RELEASE_GRACE_DURATION = 20;
    /**
     * Applied to horizontal velocity on each grace tick; with nothing else acting, 20 ticks
     * compound to 1.04^20 ≈ 2.19 times the starting speed.
     */
    private static final double RELEASE_DRAG_COMPENSATION = 1.04; // Velocity multiplier

    // --- Start grace period on release ---
    public static void startReleaseGrace(Player player) {
        // Restarts the count at 20 even if a grace is already running.
        releaseGraceTicks.put(player, RELEASE_GRACE_DURATION);
    }

    // --- Tick compensation on every player tick, scales horizontal velocity while grace ticks remain ---
    public static void tickReleaseGrace(Player player) {
        // Trace after startReleaseGrace: the count goes 20, 19 … 1, and the tick that reads 0
        // removes the entry, so exactly 20 ticks are scaled. A missing entry also takes the remove
        // branch.
        Integer remaining = releaseGraceTicks.get(player);
        if (remaining != null && remaining > 0) {
            Vec3 velocity = player.getDeltaMovement();
            // Vertical speed is left as is, so the boost never changes rising or falling.
            Vec3 compensated = new Vec3(
                    velocity.x * RELEASE_DRAG_COMPENSATION,
                    velocity.y,
                    velocity.z * RELEASE_DRAG_COMPENSATION
            );
            player.setDeltaMovement(compensated);
            releaseGraceTicks.put(player, remaining - 1);
        } else {
            releaseGraceTicks.remove(player);
        }
    }

    /**
     * Runs on each player tick on both sides: pendulum motion while swinging, entering or leaving
     * the hang pose, reeling while hanging, then one grace step. State changes happen on both
     * sides, but animation packets are sent only from the server.
     */
    @SubscribeEvent
    public static void swingTick(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (playerData.getAnchorPos() != null && playerData.hasState("WebSwing")) {
            SwingManager.calculateSwingVelocity(player, playerData.getAnchorPos(), playerData.getRopeLength());
        }
        double deltaX = player.getDeltaMovement().x();
        double deltaZ = player.getDeltaMovement().z();
        // Horizontal speed in blocks per second, since deltaMovement is per tick and there are 20
        // ticks a second; e.g. x 0.2 and z 0.15 give 0.25 × 20 = 5.0, still slow enough to hang.
        double speedBps = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ) * 20.0;
        // Hanging needs all four: horizontal speed at most 5, crouching, WebSwing set and not on
        // the ground.
        if (speedBps <= 5.0f && player.isCrouching() && playerData.hasState("WebSwing") && !player.onGround()) {
            // The flag check sends the hang animation once on entry, not on every tick.
            if (!playerData.hasState("WebHang")) {
                if(!player.level().isClientSide()) PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_hang"), AnimationLayerType.BODY));
                playerData.addState("WebHang");
            }
        } else if (playerData.hasState("WebHang")) {
            // Leaving the hang also drops any reel direction, so a later hang does not start
            // reeling by itself.
            if(!player.level().isClientSide()) PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.BODY));
            playerData.removeState("WebHang");
            playerData.removeState("WebReelUp");
            playerData.removeState("WebReelDown");
        }
        if (playerData.hasState("WebHang")) {
            // Shortens the rope by 0.25 per tick only while it is longer than 2, so it can end
            // just under 2 (2.1 becomes 1.85). The block 2.6 above the feet, over the head, must
            // have no collision shape, so a solid ceiling stops reeling up.
            if (playerData.hasState("WebReelUp") && playerData.getRopeLength()>2) {
                Vec3 pos = new Vec3(player.getX(), player.getY() + 2.6, player.getZ());
                BlockPos blockPos = BlockPos.containing(pos);
                BlockState blockState = player.level().getBlockState(blockPos);
                if (blockState.getCollisionShape(player.level(), blockPos).isEmpty()) {
                    playerData.setRopeLength(playerData.getRopeLength() - 0.25);
                }
            } else if (playerData.hasState("WebReelDown")) {
                // Lengthens the rope by 0.25 per tick with no upper limit, but only while the
                // block one below the feet has no collision shape, so it stops above solid ground.
                Vec3 pos = new Vec3(player.getX(), player.getY() - 1.0, player.getZ());
                BlockPos blockPos = BlockPos.containing(pos);
                BlockState blockState = player.level().getBlockState(blockPos);
                if (blockState.getCollisionShape(player.level(), blockPos).isEmpty()) {
                    playerData.setRopeLength(playerData.getRopeLength() + 0.25);
                }
            }
        }
        // Runs after the swing logic on every tick, swinging or not, so a grace started by a
        // release keeps counting down.
        tickReleaseGrace(player);
    }

    /**
     * Client only: it reads the local player from Minecraft. While hanging and crouching, the
     * scroll wheel reels instead of changing the hotbar slot, and the packet carries whether the
     * vertical delta was positive.
     */
    @SubscribeEvent
    public static void webHangReel(InputEvent.MouseScrollingEvent event) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (playerData.hasState("WebHang") && player.isCrouching()) {
            // Cancel vanilla hotbar scroll while hanging
            event.setCanceled(true);
            // A zero vertical delta still cancels the event but sends nothing.
            double scrollDelta = event.getScrollDeltaY();
            if (scrollDelta != 0) {
                event.setCanceled(true);
                // Send reel direction to server
                PacketDistributor.sendToServer(new WebReelPacket(scrollDelta > 0));
            }
        }
    }

    public static void webZip(Player player, int slot) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        Level level = player.level();
        // Same toggle as webSwing: a second press releases the unfinished web_zip shot. Crouching
        // fires the web_zip_point variant instead of web_zip.
        if (cleanUp(player, "web_zip", WEB_ZIP_STATES, slot)) return;
        if (!player.isCrouching()) fireWebShot(player, level, "web_zip", slot);
        else fireWebShot(player, level, "web_zip_point", slot);
        if (playerData.getActivePower(slot) != null) playerData.getActivePower(slot).setActive(true);
    }

    /**
     * While WebZip and a target are both set, moves the player straight at the target each tick,
     * and ends the zip on arrival, on stalled progress or on jump.
     */
    @SubscribeEvent
    public static void zipTick(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        UUID id = player.getUUID();
        if (playerData.getZipPos() != null && playerData.hasState("WebZip")) {
            Vec3 target = playerData.getZipPos();
            Vec3 diff = target.subtract(player.position());
            double distance = diff.length();
            double stopDistance = 1.0;
            // 4.5 blocks per tick is 90 blocks per second.
            double maxSpeed = 4.5;
            // The -1 default keeps the first tick of a zip from counting as stalled.
            double prevDistance = lastZipDistance.getOrDefault(id, -1.0);
            // Detect stuck target
            if (prevDistance >= 0 && Math.abs(prevDistance - distance) < 0.05) {
                // Each tick that moved the player less than 0.05 closer or farther adds one; any
                // larger change resets the count to 0.
                stuckTicks.merge(id, 1, Integer::sum);
            } else {
                stuckTicks.put(id, 0);
            }
            lastZipDistance.put(id, distance);
            // Stuck means six stalled comparisons in a row.
            boolean isStuck = stuckTicks.getOrDefault(id, 0) > 5;
            // Jump (the client's key, kept as the key_jump state on both sides) ends the zip and
            // clears its target, distance and stuck count.
            if (playerData.hasState("key_jump")) {
                // The checks below still use this tick's distance: with more than 1 block left and
                // not stuck, one last velocity toward the target is set; otherwise velocity is
                // zeroed.
                playerData.removeState("WebZip");
                playerData.setZipPos(null);
                lastZipDistance.remove(id);
                stuckTicks.remove(id);
            }
            if (distance > stopDistance && !isStuck) {
                // Velocity points at the target with length min(4.5, distance): 10 blocks away
                // scales diff by 0.45 for a 4.5-block step, while 3 blocks away scales by 1 and
                // arrives in one tick.
                double speed = Math.min(maxSpeed, distance);
                Vec3 motion = diff.scale(speed / distance);
                player.setDeltaMovement(motion);
            } else if (distance < stopDistance || isStuck || playerData.hasState("key_jump")) {
                // Stops the player and clears the target and both tracking entries, so the next
                // zip starts with no stale sample.
                player.setDeltaMovement(Vec3.ZERO);
                playerData.removeState("WebZip");
                playerData.setZipPos(null);
                lastZipDistance.remove(id);
                stuckTicks.remove(id);
            }
        }
    }

    public static void webShot(Player player, int slot) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        Level level = player.level();
        // Web shot does not toggle: each call fires a new shot, and the 0.2 cooldown is what
        // determineWebType checks before the next one.
        fireWebShot(player, level, "web_shot", slot);
        if (playerData.getActivePower(slot) != null) playerData.getActivePower(slot).setCooldown(0.2);
    }

    public static void webImpact(Player player, int slot) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        Level level = player.level();
        fireImpactWeb(player, level);
        // Impact web sets a longer cooldown of 5.5.
        if (playerData.getActivePower(slot) != null) playerData.getActivePower(slot).setCooldown(5.5);
    }

    /**
     * Searches within 256 blocks of the player's box for an unfinished WebShot of this type that
     * the player owns. When one is found, it is finished and handed to a new WebEnd at eye height,
     * all three animation layers are stopped, a swing release gets its boost, and true is returned
     * so the caller does not fire again.
     */
    public static boolean cleanUp(Player player, String type, String[] states, int slot) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        Level level = player.level();
        // Generate AABB around player
        AABB searchBox = player.getBoundingBox().inflate(256);
        // Get all other entities in the box
        List<Entity> entities = level.getEntitiesOfClass(Entity.class, searchBox, e -> e != player);
        // This WebShot is never added to the level; it is read only when hasWebShot is true, and
        // by then a found shot has replaced it.
        WebShot existingWebShot = new WebShot(player.level(), player, type);
        boolean hasWebShot = false;
        // If several shots match, the last one in the list is the one finished.
        for (Entity entity : entities) {
            if(entity instanceof WebShot webShot) {
                if (webShot.getOwner() == player && webShot.getWebType().equals(type) && !webShot.isFinished()) {
                    existingWebShot = webShot;
                    hasWebShot = true;
                }
            }
        }
        if (hasWebShot) {
            existingWebShot.setFinished(true);
            WebEnd webEnd = new WebEnd(player.level(), player);
            webEnd.setPos(player.getX(), player.getEyeY(), player.getZ());
            webEnd.setOwner(player);
            webEnd.setSilent(true);
            player.level().addFreshEntity(webEnd);
            // The finished shot's holder moves from the player to the WebEnd spawned at the
            // player's eye position.
            existingWebShot.setHolder(webEnd);
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.BODY));
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.LEFT_ARM));
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.RIGHT_ARM));
            // Only a release made while WebSwing is still set gets the flip, boost and grace.
            if (type.equals("web_swing") && playerData.hasState("WebSwing")) {
                double deltaX = player.getDeltaMovement().x();
                double deltaY = player.getDeltaMovement().y();
                double deltaZ = player.getDeltaMovement().z();
                // Unlike the hang check, this speed includes vertical motion; 8.6 blocks per
                // second is 0.43 per tick, so velocity (0.3, -0.3, 0.05) gives about 0.427 × 20 ≈
                // 8.5 and no flip.
                double speedBps = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) * 20.0;
                if (speedBps >= 8.6) webSwingAnimations(player);
                // Boost and grace run on whichever side called, and a server player also gets a
                // WebReleaseBoostPacket.
                SwingManager.applyReleaseBoost(player);
                startReleaseGrace(player);
                if (player instanceof ServerPlayer serverPlayer) PacketDistributor.sendToPlayer(serverPlayer, new WebReleaseBoostPacket());
            }
            if (playerData.getActivePower(slot) != null) {
                playerData.getActivePower(slot).setActive(false);
                // The 0.1 cooldown makes determineWebType ignore a press that comes right after
                // the release.
                playerData.getActivePower(slot).setCooldown(0.1);
                for (String state : states) {
                    // Every listed state is removed, except NoSneak, which goes only if the player
                    // is on the ground.
                    if (!state.equals("NoSneak") || player.onGround()) playerData.removeState(state);
                }
            }
            // Only a server player is synced; a client call just changes local data.
            if (player instanceof ServerPlayer serverPlayer) PlayerData.sync(serverPlayer);
            return true;
        }
        return false;
    }

    /**
     * Picks a random flip animation from the swing angle at release, and plays nothing on the
     * ground. An angle at or below -155 or at or above 135 draws from the high and both flips; any
     * other angle draws from the both and low flips.
     */
    public static void webSwingAnimations(Player player) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (player.onGround()) {
            return;
        }
        if (SwingManager.getSwingAngle(player, playerData.getAnchorPos()) <= -155.0f || SwingManager.getSwingAngle(player, playerData.getAnchorPos()) >= 135.0f) {
            // nextInt(1, 7) yields 1 to 6, one per listed name.
            int randNum = new Random().nextInt(1, 7);
            String anim = switch (randNum) {
                case 1 -> "flip_high_1";
                case 2 -> "flip_high_2";
                case 3 -> "flip_high_3";
                case 4 -> "flip_high_4";
                case 5 -> "flip_both_1";
                default -> "flip_both_2";
            };
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", anim), AnimationLayerType.BODY));
        } else if (SwingManager.getSwingAngle(player, playerData.getAnchorPos()) > -155.0f || SwingManager.getSwingAngle(player, playerData.getAnchorPos()) < 135.0f) {
            // nextInt(1, 5) yields 1 to 4, one per listed name.
            int randNum = new Random().nextInt(1, 5);
            String anim = switch (randNum) {
                case 1 -> "flip_both_1";
                case 2 -> "flip_both_2";
                case 3 -> "flip_low_1";
                default -> "flip_low_2";
            };
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", anim), AnimationLayerType.BODY));
        }
    }

    /**
     * Alternates the arm for web_shot: false means the next shot uses the left arm, true the
     * right.
     */
    public static boolean left = false;

    /**
     * Plays the arm animation and shot sound on the calling side, and on the server only, spawns a
     * WebShot along the player's view at speed 5.5 with no spread and no gravity.
     */
    public static void fireWebShot(Player player, Level level, String type, int slot) {
        if(type.equals("web_shot")) {
            if (!left) {
                left = true;
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_shoot_l"), AnimationLayerType.LEFT_ARM));
                // The left-arm layer is stopped after the delay of 6 given to TickManager, so each
                // shot's animation ends on its own.
                TickManager.schedule(6, () -> PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.LEFT_ARM)));
            } else {
                left = false;
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_shoot_r"), AnimationLayerType.RIGHT_ARM));
                TickManager.schedule(6, () -> PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.RIGHT_ARM)));
            }
        } else {
            // Swing and zip always use the right arm and schedule no stop here; cleanUp stops both
            // arm layers on release.
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_shoot_r"), AnimationLayerType.RIGHT_ARM));
        }
        // On the server a null player means the sound is sent to everyone nearby, the shooter
        // included.
        level.playSound(null, player.blockPosition(), SoundRegistry.WEB_SHOOT.get(), SoundSource.PLAYERS, 1, 1);
        // Projectiles are created only on the server; the animation and sound above run on
        // whichever side called.
        if (level.isClientSide()) return;
        WebShot projectile;
        // Only zip types use the constructor that also takes the slot.
        if(!type.equals("web_zip") && !type.equals("web_zip_point")) projectile = new WebShot(level, player, type);
        else projectile = new WebShot(level, player, type, slot);
        projectile.setOwner(player);
        projectile.setHolder(player);
        float yaw = player.getYRot();
        float pitch = player.getXRot();
        // Starts 0.1 below eye height, facing the player's yaw and pitch.
        projectile.setPos(player.getX(), player.getEyeY() - 0.1D, player.getZ());
        projectile.setYRot(yaw);
        projectile.setXRot(pitch);
        projectile.setNoGravity(true);
        projectile.setSilent(true);
        projectile.shootFromRotation(player, pitch, yaw, 0.0F, 5.5F, 0);
        player.level().addFreshEntity(projectile);
    }

    public static void fireImpactWeb(Player player, Level level) {
        // Same spawn path as fireWebShot, but with a WebImpact, a two-handed animation on the
        // right-arm layer and a timed stop every time.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_shoot_both"), AnimationLayerType.RIGHT_ARM));
        TickManager.schedule(6, () -> PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.RIGHT_ARM)));
        level.playSound(null, player.blockPosition(), SoundRegistry.WEB_SHOOT.get(), SoundSource.PLAYERS, 1, 1);
        if (level.isClientSide()) return;
        WebImpact projectile = new WebImpact(level, player);
        projectile.setOwner(player);
        float yaw = player.getYRot();
        float pitch = player.getXRot();
        projectile.setPos(player.getX(), player.getEyeY() - 0.1D, player.getZ());
        projectile.setYRot(yaw);
        projectile.setXRot(pitch);
        projectile.setNoGravity(true);
        projectile.setSilent(true);
        projectile.shootFromRotation(player, pitch, yaw, 0.0F, 5.5F, 0);
        player.level().addFreshEntity(projectile);
    }

    /* ─── CLIENT‑SIDE: open or close the web type wheel ────────────────── */
    public static void open(Player player, boolean pressed) {
        // Client side: opens the wheel when pressed and no screen is shown, and closes it
        // otherwise. The STATE_KEY check makes repeated calls with the same result do nothing.
        Minecraft mc = Minecraft.getInstance();
        /* Respect “no other screen open” rule */
        boolean blockedByScreen = mc.screen != null;
        // Any open screen forces the wheel closed, even while the key is pressed.
        boolean shouldBeOpen = !blockedByScreen && pressed;
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (shouldBeOpen && !playerData.hasState(STATE_KEY)) {
            // Slices are built fresh on each open or close; the last argument is true to open and
            // false to close.
            WheelOverlayHandler.openWheel(SpiderAttacks.class, buildSlices(player, playerData), true);
            playerData.addState(STATE_KEY);
        } else if (!shouldBeOpen && playerData.hasState(STATE_KEY)) {
            WheelOverlayHandler.openWheel(SpiderAttacks.class, buildSlices(player, playerData), false);
            playerData.removeState(STATE_KEY);
        }
        // Syncs only when run for a server player.
        if (player instanceof ServerPlayer serverPlayer) PlayerData.sync(serverPlayer);
    }

    /* ─── Build the web type slices ────────────────────────────────────── */
    private static List<WheelSlice> buildSlices(Player player, PlayerData data) {
        // Two fixed slices, each running select with its type; the lambdas capture the player.
        return List.of(
                new WheelSlice(
                        ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png"),
                        new ItemStack(Items.COBWEB),
                        true, Component.literal("Web Shot"),
                        () -> select(player,"web_shot")),
                new WheelSlice(
                        ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png"),
                        new ItemStack(Items.COBWEB),
                        true, Component.literal("Impact Web"),
                        () -> select(player,"web_impact")));
    }

    /**
     * Swaps whichever of web_shot or web_impact sits in the active and available lists for the
     * chosen power, carrying over the cooldown PlayerData stores under that power's name.
     */
    private static void select(Player player, String type) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // Type must be a key of activePowerList; the only callers, the two slices, pass web_shot
        // or web_impact.
        Power power = ActivePowerList.activePowerList.get(type);
        power.setCooldown(playerData.getCooldown(power.getName()));

        // web_shot is checked first, so if both are active only web_shot is swapped.
        if (playerData.hasActivePower("web_shot")) playerData.swapActivePowersName(power, "web_shot");
        else if (playerData.hasActivePower("web_impact")) playerData.swapActivePowersName(power, "web_impact");

        // Same order for the available list: only one of the two is removed before the chosen one
        // is added.
        if (playerData.hasAvailablePower("web_shot")) playerData.removeAvailablePowers("web_shot");
        else if (playerData.hasAvailablePower("web_impact")) playerData.removeAvailablePowers("web_impact");
        playerData.addAvailablePowers(ActivePowerList.activePowerList.get(type));

        if (player instanceof ServerPlayer serverPlayer) PlayerData.sync(serverPlayer);
        // The wheel runs on the client, so the server is asked to make the same swap.
        if (player.level().isClientSide()) PacketDistributor.sendToServer(new PowerSwapPacket(type, "swap", List.of("web_shot", "web_impact")));
    }

    /* ─── Ensure wheel is only open when SHIFT is still held ───────────── */
    @SubscribeEvent
    public static void wheelTick(PlayerTickEvent.Pre event) {
        // Only a client has the wheel; a server player's tick returns before Minecraft is touched.
        if (!event.getEntity().level().isClientSide()) return;
        // Only the local player's own tick can close the wheel, since other players' entities also
        // tick on the client.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        Player player = event.getEntity();
        if (player != mc.player) return;
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        // Letting go of crouch closes the wheel and clears the flag, even if open never sees the
        // key released.
        if (!player.isCrouching() && playerData.hasState(STATE_KEY)) {
            WheelOverlayHandler.openWheel(SpiderAttacks.class, buildSlices(player, playerData), false);
            playerData.removeState(STATE_KEY);
        }
    }

}
