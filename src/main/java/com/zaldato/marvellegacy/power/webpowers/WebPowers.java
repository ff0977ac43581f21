/*
 * Runs the web-shooter powers. determineWebType routes an activation by type name to swing, zip,
 * shot, impact or net. Each of these spends web fluid from the web shooters' item damage and
 * spawns projectile entities on the server side only. Two per-player tick handlers then drive the
 * ongoing motion: swinging, hanging and reeling from the PlayerData anchor and rope length, and
 * the zip pull toward the stored zip position. Shared state lives in PlayerData states and in
 * static maps. A second swing or zip press while the player's own unfinished shot of that type
 * exists goes through cleanUp, which releases that web instead of firing a new one.
 */
package com.zaldato.marvellegacy.power.webpowers;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.entity.projectile.WebEnd;
import com.zaldato.marvellegacy.entity.projectile.WebImpact;
import com.zaldato.marvellegacy.entity.projectile.WebNetAnchor;
import com.zaldato.marvellegacy.entity.projectile.WebShot;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.init.SoundRegistry;
import com.zaldato.marvellegacy.network.packet.PlayAnimationPacket;
import com.zaldato.marvellegacy.network.packet.StopAnimationPacket;
import com.zaldato.marvellegacy.network.packet.WebReleaseBoostPacket;
import com.zaldato.marvellegacy.util.CuriosSlotManager;
import com.zaldato.marvellegacy.util.SwingManager;
import com.zaldato.marvellegacy.util.TickManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "marvellegacy")
public class WebPowers {

    /**
     * States removed by cleanUp when a swing web is released, so that no hang or reel state
     * survives the release.
     */
    public static final String[] WEB_SWING_STATES = new String[]{
            "WebSwing", "Swing1", "Swing2", "SwingR3", "SwingL3", "WebHang", "WebReelUp", "WebReelDown"
    };

    /**
     * States removed by cleanUp when a zip web is released.
     */
    public static final String[] WEB_ZIP_STATES = new String[]{
            "WebZip"
    };
    /**
     * The distance to the zip target measured on the previous tick, per player UUID; a missing
     * entry means there is no earlier sample to compare with.
     */
    private static final Map<UUID, Double> lastZipDistance = new ConcurrentHashMap<>();
    /**
     * The count of consecutive zip ticks in which the distance barely changed; zipTick uses it to
     * end a pull blocked by terrain.
     */
    private static final Map<UUID, Integer> stuckTicks = new ConcurrentHashMap<>();

    /**
     * Entry point for a web power press: it does nothing while the slot's power is on cooldown or
     * when no web shooters are found, and an unrecognised type string is ignored.
     */
    public static void determineWebType(Player player, String type, int slot) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA);
        if (playerData.getActivePower(slot).getCooldown() > 0) {
            return;
        }
        boolean hasWebShooters = CuriosSlotManager.checkCuriosInventory(player, new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        if (!hasWebShooters) {
            return;
        }
        if (type.equals("web_swing")) {
            webSwing(player, slot);
        } else if (type.equals("web_zip")) {
            webZip(player, slot);
        } else if (type.equals("web_shot")) {
            webShot(player, slot);
        } else if (type.equals("web_impact")) {
            webImpact(player, slot);
        } else if (type.equals("web_net")) {
            webNet(player, slot);
        }
    }

    /**
     * The first press fires a swing line costing 4 fluid; a press while that line is still out
     * releases it through cleanUp.
     */
    public static void webSwing(Player player, int slot) {
        // Get Level
        Level level = player.level();
        // cleanUp returns true when it released an existing swing web, and firing is then skipped
        // so one press never both releases and fires.
        if (cleanUp(player, "web_swing", WEB_SWING_STATES, slot)) {
            return;
        }
        fireWebShot(player, level, "web_swing", slot, 4);
    }

    /**
     * Keyed weakly by the player object, so an entry does not keep a removed player alive.
     * Synchronized, as the client and the integrated server tick their players on two threads.
     */
    private static final Map<Player, Integer> releaseGraceTicks = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * The number of calls to tickReleaseGrace that still scale velocity; at one call per player
     * tick that is 40 ticks, or two seconds at 20 ticks per second.
     */
    private static final int RELEASE_GRACE_DURATION = 40;
    /**
     * The factor applied each grace tick to horizontal velocity only, so a release carries its
     * forward speed while the vertical fall is left alone.
     */
    private static final double RELEASE_DRAG_COMPENSATION = 1.05;

    /**
     * Starting again while a grace period is running resets it to the full duration instead of
     * adding to it.
     */
    public static void startReleaseGrace(Player player) {
        releaseGraceTicks.put(player, RELEASE_GRACE_DURATION);
    }

    /**
     * While ticks remain, it boosts horizontal velocity by 5 percent (for example x of 0.6 becomes
     * 0.63) and counts down; the call that finds 0 removes the entry.
     */
    public static void tickReleaseGrace(Player player) {
        Integer remaining = releaseGraceTicks.get(player);
        if (remaining != null && remaining > 0) {
            Vec3 velocity = player.getDeltaMovement();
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
     * Per-player tick for swinging: it applies the pendulum velocity, enters or leaves the hang
     * pose, adjusts the rope length while hanging, and then advances the release grace.
     */
    @SubscribeEvent
    public static void swingTick(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA);
        if (playerData.getAnchorPos() != null && playerData.hasState("WebSwing")) {
            // Only runs while an anchor is set and WebSwing is held; SwingManager works out the
            // velocity from the anchor position and the current rope length.
            SwingManager.calculateSwingVelocity(player, playerData.getAnchorPos(), playerData.getRopeLength());
        }
        double deltaX = player.getDeltaMovement().x();
        double deltaZ = player.getDeltaMovement().z();
        // Horizontal speed in blocks per second: the per-tick motion times 20 ticks. For example,
        // dx 0.2 and dz 0.15 give 0.25 times 20, which is 5.0, just slow enough to hang.
        double speedBps = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ) * 20.0;
        // Hanging needs all four conditions: slow, crouching, on a swing line and airborne. Once
        // any of them fails, the else branch leaves the hang and drops both reel states.
        if (speedBps <= 5.0 && player.isCrouching() && playerData.hasState("WebSwing") && !player.onGround()) {
            if (!playerData.hasState("WebHang")) {
                // Only the server sends the animation packet to trackers and the player, but the
                // state change below runs on both sides so they agree.
                if (!player.level().isClientSide()) {
                    PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_hang"), AnimationLayerType.BODY));
                }
                playerData.addState("WebHang");
            }
        } else if (playerData.hasState("WebHang")) {
            if (!player.level().isClientSide()) {
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.BODY));
            }
            playerData.removeState("WebHang");
            playerData.removeState("WebReelUp");
            playerData.removeState("WebReelDown");
        }
        if (playerData.hasState("WebHang")) {
            // Reeling up stops at a rope length of 2.0. Each tick shortens it by 0.25, so climbing
            // from 10 to 2 takes 32 ticks.
            if (playerData.hasState("WebReelUp") && playerData.getRopeLength() > 2.0) {
                // Probes the block 2.6 above the feet, roughly above the head, so the player is
                // not pulled up into a ceiling.
                Vec3 pos = new Vec3(player.getX(), player.getY() + 2.6, player.getZ());
                BlockPos blockPos = BlockPos.containing(pos);
                BlockState blockState = player.level().getBlockState(blockPos);
                if (blockState.getCollisionShape(player.level(), blockPos).isEmpty()) {
                    playerData.setRopeLength(playerData.getRopeLength() - 0.25);
                }
            } else if (playerData.hasState("WebReelDown")) {
                // Probes the block just below the feet, so lowering stops on floor contact; there
                // is no upper limit on the rope length here.
                Vec3 pos = new Vec3(player.getX(), player.getY() - 1.0, player.getZ());
                BlockPos blockPos = BlockPos.containing(pos);
                BlockState blockState = player.level().getBlockState(blockPos);
                if (blockState.getCollisionShape(player.level(), blockPos).isEmpty()) {
                    playerData.setRopeLength(playerData.getRopeLength() + 0.25);
                }
            }
        }

        // Runs for every player on each tick, whether or not they are swinging, so a grace started
        // by a release keeps counting after WebSwing is gone.
        tickReleaseGrace(player);

    }

    /**
     * Like webSwing, a press while a zip web of type web_zip is out releases it. Otherwise it
     * fires a web_zip, or a web_zip_point when crouching, each costing 4 fluid.
     */
    public static void webZip(Player player, int slot) {
        Level level = player.level();
        // cleanUp matches only shots whose type equals web_zip, so a web_zip_point shot is not
        // found and released here.
        if (cleanUp(player, "web_zip", WEB_ZIP_STATES, slot)) {
            return;
        }
        if (!player.isCrouching()) {
            fireWebShot(player, level, "web_zip", slot, 4);
        } else {
            fireWebShot(player, level, "web_zip_point", slot, 4);
        }
    }

    /**
     * Per-player tick that pulls the player toward the stored zip position. It ends on arrival,
     * when stuck or on jump, and clears the target, the state and the per-UUID tracking entries
     * together.
     */
    @SubscribeEvent
    public static void zipTick(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA);
        final UUID id = player.getUUID();

        if (playerData.getZipPos() != null && playerData.hasState("WebZip")) {
            final Vec3 target = playerData.getZipPos();
            final Vec3 diff = target.subtract(player.position());
            final double distance = diff.length();
            final double stopDistance = 1.0;
            final double maxSpeed = 4.5;
            final double prevDistance = lastZipDistance.getOrDefault(id, -1.0);
            // A change under 0.05 blocks since the last tick counts as one stuck tick, and any
            // larger change resets the count. The first tick has no sample (-1.0), so it only
            // records.
            if (prevDistance >= 0 && Math.abs(prevDistance - distance) < 0.05) {

                stuckTicks.merge(id, 1, Integer::sum);
            } else {

                stuckTicks.put(id, 0);
            }
            lastZipDistance.put(id, distance);
            // More than 5 means at least 6 consecutive ticks with almost no progress, which ends
            // the zip as blocked.
            final boolean isStuck = stuckTicks.getOrDefault(id, 0) > 5;
            // Jump drops WebZip and clears the target, distance and stuck count, so later ticks
            // stop pulling and the next zip starts afresh, but this tick's pull below still
            // applies when far enough away.
            if (playerData.hasState("key_jump")) {
                playerData.removeState("WebZip");
                playerData.setZipPos(null);
                lastZipDistance.remove(id);
                stuckTicks.remove(id);
            }
            if (distance > stopDistance && !isStuck) {
                // The speed is capped at 4.5 blocks per tick, and closer than that the whole
                // remaining offset is used. At distance 10 the motion is diff times 0.45; at
                // distance 3 it is diff itself, aiming to land on the target next tick.
                final double speed = Math.min(maxSpeed, distance);
                final Vec3 motion = diff.scale(speed / distance);
                player.setDeltaMovement(motion);
            } else if (distance < stopDistance || isStuck || playerData.hasState("key_jump")) {
                player.setDeltaMovement(Vec3.ZERO);
                playerData.removeState("WebZip");
                playerData.setZipPos(null);
                lastZipDistance.remove(id);
                stuckTicks.remove(id);
            }
        }
    }

    /**
     * A single shot costing 2 fluid. Unlike swing and zip, there is no release step: the power is
     * switched off right away with a 0.2 cooldown, and the server player's data is synced.
     */
    public static void webShot(Player player, int slot) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA);
        Level level = player.level();
        fireWebShot(player, level, "web_shot", slot, 2);
        if (playerData.getActivePower(slot) != null) {
            playerData.getActivePower(slot).setActive(false);
            playerData.getActivePower(slot).setCooldown(0.2);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            PlayerData.sync(serverPlayer);
        }
    }

    public static void webImpact(Player player, int slot) {
        Level level = player.level();
        fireImpactWeb(player, level, slot);
    }

    public static void webNet(Player player, int slot) {
        Level level = player.level();
        fireWebNet(player, level, slot);
    }

    /**
     * Looks for the player's own unfinished WebShot of exactly this type and releases it. It marks
     * the shot finished, re-holds it by a new WebEnd at the player's eye, stops every arm and body
     * animation, and resets the slot. For swing, it also applies the release boost and grace.
     * Returns true only if such a shot was found.
     */
    public static boolean cleanUp(Player player, String type, String[] states, int slot) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA);
        // Get Level
        Level level = player.level();
        //Check the area around the user for any existing web shots the user had fired (up to 256 blocks)
        AABB searchBox = player.getBoundingBox().inflate(256);
        // Searches a box 256 blocks larger than the player on each side, so a shot farther away
        // than that is not found and cannot be released this way.
        List<Entity> entities = level.getEntitiesOfClass(Entity.class, searchBox, e -> e != player);
        // Placeholder that is replaced when a match is found; it is only used after hasWebShot
        // becomes true, so the placeholder itself is never finished or held.
        WebShot existingWebShot = new WebShot(player.level(), player, type);
        boolean hasWebShot = false;
        for (Entity entity : entities) {
            if (entity instanceof WebShot webShot) {
                // If several matching shots exist, the last one in the list is the one released.
                if (webShot.getOwner() == player && webShot.getWebType().equals(type) && !webShot.isFinished()) {
                    existingWebShot = webShot;
                    hasWebShot = true;
                }
            }
        }
        if (hasWebShot) {
            // Giving the finished shot a silent WebEnd as holder moves its line's held end off the
            // player to an entity left at the release point.
            existingWebShot.setFinished(true);
            WebEnd webEnd = new WebEnd(player.level(), player);
            webEnd.setPos(player.getX(), player.getEyeY(), player.getZ());
            webEnd.setOwner(player);
            webEnd.setSilent(true);
            player.level().addFreshEntity(webEnd);
            existingWebShot.setHolder(webEnd);
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.BODY));
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.LEFT_ARM));
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.RIGHT_ARM));
            if (type.equals("web_swing")) {
                if (playerData.hasState("WebSwing")) {
                    double deltaX = player.getDeltaMovement().x();
                    double deltaY = player.getDeltaMovement().y();
                    double deltaZ = player.getDeltaMovement().z();
                    // Unlike swingTick's hang check, this speed includes vertical motion; 1.6
                    // blocks per second, or 0.08 per tick, is enough to trigger a flip.
                    double speedBps = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) * 20.0;
                    if (speedBps >= 1.6) {
                        webSwingAnimations(player);
                    }
                    // The boost, the grace period and the client packet are only applied when
                    // WebSwing was held, so releasing a line that never latched gives no momentum.
                    SwingManager.applyReleaseBoost(player);
                    startReleaseGrace(player);
                    if (player instanceof  ServerPlayer serverPlayer) {
                        PacketDistributor.sendToPlayer(serverPlayer, new WebReleaseBoostPacket());
                    }
                }
            }
            // Clearing the power's states sits inside this null check, so a slot without an active
            // power keeps its states.
            if (playerData.getActivePower(slot) != null) {
                playerData.getActivePower(slot).setActive(false);
                playerData.getActivePower(slot).setCooldown(0.1);
                for (String state : states) {
                    playerData.removeState(state);
                }
            }
            if (player instanceof ServerPlayer serverPlayer) {
                PlayerData.sync(serverPlayer);
            }
            return true;
        }
        return false;
    }

    /**
     * Plays a random flip on the body layer chosen by swing angle: near the top of the arc it
     * picks from six animations, elsewhere from four. It is skipped on the ground.
     */
    public static void webSwingAnimations (Player player) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA);
        if (player.onGround()) {
            return;
        }
        // Angles at or below -155 or at or above 135 are treated as the high part of the arc.
        if (SwingManager.getSwingAngle(player, playerData.getAnchorPos()) <= -155
                || SwingManager.getSwingAngle(player, playerData.getAnchorPos()) >= 135) {
            // nextInt(1, 7) yields 1 to 6, so each of the six high flips has equal odds.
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
        } else if (SwingManager.getSwingAngle(player, playerData.getAnchorPos()) > -155
                || SwingManager.getSwingAngle(player, playerData.getAnchorPos()) < 135) {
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
     * Marks the power active and plays the arm animation, then spends damageAmount of fluid and
     * spawns a WebShot on the server. When the shooters lack fluid, it reports that, deactivates
     * the power with a 0.1 cooldown and stops the arms. When no web shooter stack is found,
     * nothing is spent or spawned.
     */
    public static void fireWebShot(Player player, Level level, String type, int slot, int damageAmount) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA);
        ItemStack itemStack = CuriosSlotManager.getCuriosItem(player, new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        if (playerData.getActivePower(slot) != null) {
            playerData.getActivePower(slot).setActive(true);
        }
        // Plain shots alternate arms through the static left flag, each stopped again after a
        // delay of 6 through TickManager. Other types hold the right-arm pose until cleanUp stops
        // it.
        if (type.equals("web_shot")) {
            if (!left) {
                left = true;
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_shoot_l"), AnimationLayerType.LEFT_ARM));
                TickManager.schedule(6, () -> PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.LEFT_ARM)));
            } else {
                left = false;
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_shoot_r"), AnimationLayerType.RIGHT_ARM));
                TickManager.schedule(6, () -> PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.RIGHT_ARM)));
            }
        } else {
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_shoot_r"), AnimationLayerType.RIGHT_ARM));
        }
        if (itemStack != null) {
            // The item's damage counts fluid used, so remaining fluid is max damage minus damage;
            // zero or less means empty.
            if (itemStack.getMaxDamage() - itemStack.getDamageValue() <= 0) {
                player.displayClientMessage(Component.literal("Out of web fluid!"), true);
                playerData.getActivePower(slot).setActive(false);
                playerData.getActivePower(slot).setCooldown(0.1);
                TickManager.schedule(6, () -> {
                    PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.LEFT_ARM));
                    PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.RIGHT_ARM));
                });
                if (player instanceof ServerPlayer serverPlayer) {
                    PlayerData.sync(serverPlayer);
                }
                return;
            }
            // Rejects a shot that would exceed max damage. For example, with max 100 and damage
            // 97, cost 4 gives 101 and is refused, while cost 2 gives 99 and fires.
            if ((itemStack.getDamageValue() + damageAmount) > itemStack.getMaxDamage()) {
                player.displayClientMessage(Component.literal("Not enough web fluid!"), true);
                playerData.getActivePower(slot).setActive(false);
                playerData.getActivePower(slot).setCooldown(0.1);
                TickManager.schedule(6, () -> {
                    PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.LEFT_ARM));
                    PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.RIGHT_ARM));
                });
                if (player instanceof ServerPlayer serverPlayer) {
                    PlayerData.sync(serverPlayer);
                }
                return;
            }
            // The fluid is spent and the sound played on both sides before the client returns, so
            // only the server spawns the entity.
            itemStack.setDamageValue(itemStack.getDamageValue() + damageAmount);
            level.playSound(null, player.blockPosition(), SoundRegistry.WEB_SHOOT.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            if (level.isClientSide()) {
                return;
            }
            WebShot projectile;
            // Zip shots are built with the slot as well, unlike the other types.
            if (!type.equals("web_zip") && !type.equals("web_zip_point")) {
                projectile = new WebShot(level, player, type);
            } else {
                projectile = new WebShot(level, player, type, slot);
            }
            projectile.setOwner(player);
            projectile.setHolder(player);
            float yaw = player.getYRot();
            float pitch = player.getXRot();
            projectile.setPos(player.getX(), player.getEyeY() - 0.1, player.getZ());
            projectile.setYRot(yaw);
            projectile.setXRot(pitch);
            projectile.setNoGravity(true);
            projectile.setSilent(true);
            // Launched along the player's pitch and yaw at speed 5.5 with zero inaccuracy, from
            // 0.1 below eye height, with gravity off.
            projectile.shootFromRotation(player, pitch, yaw, 0f, 5.5f, 0f);
            player.level().addFreshEntity(projectile);
        }
    }

    /**
     * Fires a single WebImpact costing 14 fluid. A shortage only sets a 0.1 cooldown and does not
     * touch the active flag; success sets a 5.5 cooldown.
     */
    public static void fireImpactWeb(Player player, Level level, int slot) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA);
        ItemStack itemStack = CuriosSlotManager.getCuriosItem(player, new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_shoot_both"), AnimationLayerType.RIGHT_ARM));
        TickManager.schedule(6, () -> PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.RIGHT_ARM)));
        if (itemStack != null) {
            if (itemStack.getMaxDamage() - itemStack.getDamageValue() <= 0) {
                player.displayClientMessage(Component.literal("Out of web fluid!"), true);
                if (playerData.getActivePower(slot) != null) {
                    playerData.getActivePower(slot).setCooldown(0.1);
                }
                if (player instanceof ServerPlayer serverPlayer) {
                    PlayerData.sync(serverPlayer);
                }
                return;
            }
            // With max 100 and damage 90, 90 plus 14 is 104, which is over 100, so the shot is
            // refused while 10 fluid remains.
            if ((itemStack.getDamageValue() + 14) > itemStack.getMaxDamage()) {
                player.displayClientMessage(Component.literal("Not enough web fluid!"), true);
                if (playerData.getActivePower(slot) != null) {
                    playerData.getActivePower(slot).setCooldown(0.1);
                }
                if (player instanceof ServerPlayer serverPlayer) {
                    PlayerData.sync(serverPlayer);
                }
                return;
            }
            itemStack.setDamageValue(itemStack.getDamageValue() + 14);
            level.playSound(null, player.blockPosition(), SoundRegistry.WEB_SHOOT.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            if (level.isClientSide()) {
                return;
            }
            WebImpact projectile = new WebImpact(level, player);
            projectile.setOwner(player);
            float yaw = player.getYRot();
            float pitch = player.getXRot();
            projectile.setPos(player.getX(), player.getEyeY() - 0.1, player.getZ());
            projectile.setYRot(yaw);
            projectile.setXRot(pitch);
            projectile.setNoGravity(true);
            projectile.setSilent(true);
            projectile.shootFromRotation(player, pitch, yaw, 0f, 5.5f, 0f);
            player.level().addFreshEntity(projectile);
            if (playerData.getActivePower(slot) != null) {
                playerData.getActivePower(slot).setCooldown(5.5);
            }
            if (player instanceof ServerPlayer serverPlayer) {
                PlayerData.sync(serverPlayer);
            }
        }
    }

    /**
     * Fires four WebNetAnchor projectiles in a spread, costing 24 fluid, with a 0.5 cooldown on
     * success; the fluid checks follow fireImpactWeb.
     */
    public static void fireWebNet(Player player, Level level, int slot) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA);
        ItemStack itemStack = CuriosSlotManager.getCuriosItem(player, new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "web_shoot_both"), AnimationLayerType.RIGHT_ARM));
        TickManager.schedule(6, () -> PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.RIGHT_ARM)));
        if (itemStack != null) {
            if (itemStack.getMaxDamage() - itemStack.getDamageValue() <= 0) {
                player.displayClientMessage(Component.literal("Out of web fluid!"), true);
                if (playerData.getActivePower(slot) != null) {
                    playerData.getActivePower(slot).setCooldown(0.1);
                }
                if (player instanceof ServerPlayer serverPlayer) {
                    PlayerData.sync(serverPlayer);
                }
                return;
            }
            if ((itemStack.getDamageValue() + 24) > itemStack.getMaxDamage()) {
                player.displayClientMessage(Component.literal("Not enough web fluid!"), true);
                if (playerData.getActivePower(slot) != null) {
                    playerData.getActivePower(slot).setCooldown(0.1);
                }
                if (player instanceof ServerPlayer serverPlayer) {
                    PlayerData.sync(serverPlayer);
                }
                return;
            }
            itemStack.setDamageValue(itemStack.getDamageValue() + 24);
            level.playSound(null, player.blockPosition(), SoundRegistry.WEB_SHOOT.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            if (level.isClientSide()) {
                return;
            }
            float baseYaw = player.getYRot();
            float basePitch = player.getXRot();
            float yawSpread = 45f;
            float pitchSpread = 35f;
            WebNetAnchor projectileA = new WebNetAnchor(level, player);
            WebNetAnchor projectileB = new WebNetAnchor(level, player);
            WebNetAnchor projectileC = new WebNetAnchor(level, player);
            WebNetAnchor projectileD = new WebNetAnchor(level, player);
            // Only anchor A is given references to all four anchors, itself included; B, C and D
            // receive none here.
            projectileA.setA(projectileA);
            projectileA.setB(projectileB);
            projectileA.setC(projectileC);
            projectileA.setD(projectileD);
            // The offsets aim A up and left, B up and right, and C and D slightly down (35 times
            // 0.45, or 15.75 degrees) to the left and right, forming a wide upper edge and a
            // narrower lower one.
            spawnWebNetAnchor(projectileA, player, level, baseYaw, basePitch, -yawSpread, -pitchSpread);
            spawnWebNetAnchor(projectileB, player, level, baseYaw, basePitch, yawSpread, -pitchSpread);
            spawnWebNetAnchor(projectileC, player, level, baseYaw, basePitch, -yawSpread, (float) (pitchSpread * 0.45));
            spawnWebNetAnchor(projectileD, player, level, baseYaw, basePitch, yawSpread, (float) (pitchSpread * 0.45));
            if (playerData.getActivePower(slot) != null) {
                playerData.getActivePower(slot).setCooldown(0.5);
            }
            if (player instanceof ServerPlayer serverPlayer) {
                PlayerData.sync(serverPlayer);
            }
        }
    }

    /**
     * Aims one anchor along the offset direction and sets its rotation to match that direction,
     * not the player's view. It then gives it a fixed velocity of 5 blocks per tick without
     * inaccuracy and spawns it at the player's eye minus 0.1.
     */
    private static void spawnWebNetAnchor(WebNetAnchor projectile, Player player, Level level, float baseYaw, float basePitch, float yawOffsetDeg, float pitchOffsetDeg) {

        Vec3 dir = getLocalOffsetDirection(baseYaw, basePitch, yawOffsetDeg, pitchOffsetDeg);

        // Inverts the forward-vector formula in getLocalOffsetDirection: pitch from asin of -y and
        // yaw from atan2 of -x and z. For direction (0.634, 0.444, 0.634) this gives pitch -26.4
        // and yaw -45.
        float newPitch = (float) Math.toDegrees(Math.asin(-dir.y));

        float newYaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));

        projectile.setOwner(player);
        projectile.setHolder(player);
        projectile.setPos(
                player.getX(),
                player.getEyeY() - 0.1,
                player.getZ()
        );

        projectile.setYRot(newYaw);
        projectile.setXRot(newPitch);
        projectile.setNoGravity(true);
        projectile.setSilent(true);
        float speed = 5.0f;
        projectile.setDeltaMovement(dir.scale(speed));
        player.level().addFreshEntity(projectile);
    }

    /**
     * Turns angular offsets in the player's own view frame into a unit world direction: forward
     * plus right times tan(yaw offset) plus up times -tan(pitch offset). Negative pitch offsets
     * point up, matching the game's convention that negative pitch looks up.
     */
    private static Vec3 getLocalOffsetDirection(float baseYaw, float basePitch, float yawOffsetDeg, float pitchOffsetDeg) {
        double yawRad = Math.toRadians(baseYaw);
        double pitchRad = Math.toRadians(basePitch);

        // Unit look vector from yaw and pitch; yaw 0 and pitch 0 give (0, 0, 1), facing +z.
        Vec3 forward = new Vec3(
                -Math.sin(yawRad) * Math.cos(pitchRad),
                -Math.sin(pitchRad),
                Math.cos(yawRad) * Math.cos(pitchRad)
        );

        Vec3 worldUp = new Vec3(0, 1, 0);
        // forward cross world-up points to the player's right; at yaw 0 this is (-1, 0, 0).
        Vec3 right = forward.cross(worldUp);

        // Looking straight up or down makes forward parallel to world-up and the cross product
        // near zero, so the right vector falls back to one built from yaw alone.
        if (right.lengthSqr() < 1e-6) {
            right = new Vec3(-Math.cos(yawRad), 0, -Math.sin(yawRad));
        } else {
            right = right.normalize();
        }

        // Recomputes up perpendicular to both, so that pitching the view also tilts the up axis.
        Vec3 up = right.cross(forward).normalize();
        double yawRadOffset = Math.toRadians(yawOffsetDeg);
        double pitchRadOffset = Math.toRadians(pitchOffsetDeg);
        // Example at yaw 0 and pitch 0 for anchor A: (0,0,1) plus (-1,0,0) times tan(-45), which
        // is (1,0,0), plus up times 0.700 gives (1, 0.700, 1), normalized to (0.634, 0.444,
        // 0.634).
        Vec3 dir = forward
                .add(right.scale(Math.tan(yawRadOffset)))
                .add(up.scale(-Math.tan(pitchRadOffset)));

        return dir.normalize();
    }

    /**
     * One static flag shared by all players and both sides; each plain web shot flips it, so the
     * left and right arms alternate across every caller.
     */
    public static boolean left = false;

}
