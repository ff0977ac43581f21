/*
 * Gives players whose primary power is the spider power a set of movement, combat and sensing
 * effects, all as static event handlers. Server-side tick handlers adjust sprint speed and drive
 * the spider-sense state flags, and login and respawn apply or strip attribute bonuses. The jump
 * and fall handlers scale motion and fall distance on whichever side fires them. The client-only
 * wall climb handler runs each tick for the local player. It uses a raycast and block-shape scans
 * to choose between wall crawling, ceiling hanging, ledge climbing and cleanup, and reports each
 * change to the server as named state strings. The camera and input handlers then read those
 * strings from the player's data.
 */
package com.zaldato.marvellegacy.power;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.SoundRegistry;
import com.zaldato.marvellegacy.network.packet.ClientRequestAnimationPacket;
import com.zaldato.marvellegacy.network.packet.ClientRequestSetAnimationSpeedPacket;
import com.zaldato.marvellegacy.network.packet.ClientRequestStopAnimation;
import com.zaldato.marvellegacy.network.packet.PlayerDataStatePacket;
import com.zaldato.marvellegacy.network.packet.StopAnimationPacket;
import com.zaldato.marvellegacy.util.AttributeManager;
import com.zaldato.marvellegacy.util.LOSManager;
import com.zaldato.marvellegacy.util.TickManager;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * No instance state exists; everything shared between handlers lives in the PlayerData attachment
 * as named string states such as "WallClimbCeiling" and "CeilingCamera".
 */
@EventBusSubscriber(modid = "marvellegacy")
public class SpiderPowers {

    /**
     * Compared with PlayerData.getPrimaryPower() by every handler that gates on the power. The
     * camera and input handlers gate only on state flags, so they act for any player carrying
     * those flags.
     */
    public static final String POWER_ID = "spider_powers_peter_parker";

    @SubscribeEvent
    public static void speedModifier(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        // Attribute changes happen only on the logical server; the client pass of the tick returns
        // here.
        if (player.level().isClientSide()) {
            return;
        }
        // The bonus is reapplied on every sprinting tick and removed on any non-sprinting tick,
        // whatever the player's power; a sprinting player without the power is left as is.
        if (player.isSprinting()) {
            if(playerData.getPrimaryPower().equals(POWER_ID)) {
                AttributeManager.applySpeedModifier(player, 0.15);
            }
        } else {
            AttributeManager.removeSpeedModifier(player);
        }
    }

    @SubscribeEvent
    public static void fallDamageModifier(LivingFallEvent event) {
        if (event.getEntity() instanceof Player player) {
            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
            // Scales the distance that fall damage is computed from: a crouched landing cancels it
            // entirely, otherwise 15% remains, so a 20-block fall counts as 3 blocks.
            if(playerData.getPrimaryPower().equals(POWER_ID)) {
                if (player.isCrouching()) {
                    event.setDistance(event.getDistance() * 0.0f);
                } else {
                    event.setDistance(event.getDistance() * 0.15f);
                }
            }
        }
    }

    @SubscribeEvent
    public static void jumpModifier(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof Player player) {
            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
            // Both the primary power and the "super_jump" passive are required, and only
            // crouch-jumps are boosted; a plain jump keeps its normal motion.
            if(playerData.getPrimaryPower().equals(POWER_ID)
                    && playerData.hasPassivePower("super_jump")) {
                if(player.isCrouching()) {
                    double jumpMultiplier = 2.8;
                    // A crouch-jump breaks off a running wall crawl. The flag is dropped locally
                    // and the body animation is stopped, broadcast to trackers and self on the
                    // server, or requested from the server on the client.
                    if(playerData.hasState("crawl_animation_playing")){
                        playerData.removeState("crawl_animation_playing");
                        if (player instanceof ServerPlayer) PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                                new StopAnimationPacket(player.getId(), AnimationLayerType.BODY));
                        else PacketDistributor.sendToServer(new ClientRequestStopAnimation(player.getId(),
                                AnimationLayerType.BODY));
                    }
                    // Syncs after every boosted crouch-jump on the server, even when no crawl flag
                    // was removed.
                    if (player instanceof ServerPlayer serverPlayer) {
                        PlayerData.sync(serverPlayer);
                    }
                    if (player.isSprinting()) {
                        // nextInt(1, 3) yields 1 or 2, so each of the two flips is picked about
                        // half the time.
                        int randNum = new Random().nextInt(1, 3);
                        String anim = switch (randNum) {
                            case 1 -> "flip_both_2";
                            default -> "flip_low_2";
                        };
                        // Only the client pass sends the animation request, so the server pass of
                        // the same jump doesn't add a second one; "dodge_leap" suppresses it on
                        // both branches.
                        if(!playerData.hasState("dodge_leap")
                                && player.level().isClientSide()) {
                            PacketDistributor.sendToServer(new ClientRequestAnimationPacket(player.getId(),
                                    ResourceLocation.fromNamespaceAndPath("marvellegacy", anim),
                                    AnimationLayerType.BODY));
                        }

                    } else {
                        // A standing crouch-jump gets the larger vertical multiplier, 4.8 against
                        // 2.8 for a sprinting one.
                        jumpMultiplier = 4.8;
                        if(!playerData.hasState("dodge_leap")
                                && player.level().isClientSide()) {
                            PacketDistributor.sendToServer(new ClientRequestAnimationPacket(player.getId(),
                                    ResourceLocation.fromNamespaceAndPath("marvellegacy", "flip_low_1"),
                                    AnimationLayerType.BODY));
                        }
                    }
                    // Worked example: with an upward speed of 0.42 at the jump, a standing
                    // crouch-jump gives 2.016 and a sprinting one 1.176, while horizontal speed
                    // grows 5.5 times in both cases.
                    player.setDeltaMovement(
                            player.getDeltaMovement().x * 5.5,
                            player.getDeltaMovement().y * jumpMultiplier,
                            player.getDeltaMovement().z *  5.5
                    );
                }
            }
        }
    }

    @SubscribeEvent
    public static void wallClimb(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Only the locally controlled player on the client is handled, since the method reads the
        // jump, forward and strafe input. The server pass and copies of other players return at
        // once.
        if (!player.level().isClientSide() || player != Minecraft.getInstance().player) {
            return;
        }
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        // Swimming, elytra flight, creative flight and spectator mode all disable climbing and
        // send the player to the cleanup branch.
        final boolean stateCondition = !player.isSwimming()
                && !player.isFallFlying()
                && !player.getAbilities().flying
                && !player.isSpectator();
        if(playerData.getPrimaryPower().equals(POWER_ID)
                && playerData.hasPassivePower("wall_crawling")
                && stateCondition) {
            // Holding jump is what keeps the player on a wall or ceiling; releasing it ends in
            // animationCleanup.
            if (Minecraft.getInstance().options.keyJump.isDown()) {
                Direction wallDir = wallDetection(player);
                boolean ceilingDetection = ceilingDetection(player, 0.0);
                // A wall ahead is handled as a climb only while the player isn't already flagged
                // as hanging from a ceiling; otherwise the ceiling branches take over.
                if (wallDir != null && !playerData.hasState("WallClimbCeiling")) {
                    if(ceilingDetection){
                        // When the climb runs into a ceiling, the player is turned around to face
                        // away from the wall. Yaw 270 becomes 450 and wraps to 90, while -90
                        // becomes 90; only values above 360 are reduced.
                        float newYaw = player.getYRot() + 180F;
                        if (newYaw > 360F) newYaw = newYaw - 360F;
                        player.setXRot(0);
                        player.setYRot(newYaw);
                        player.setYHeadRot(newYaw);
                        playerData.addState("WallClimbCeilingTransitioned");
                    }
                    // The crawl animation and its flag are requested once; later ticks only change
                    // the animation speed.
                    if(!playerData.hasState("crawl_animation_playing")) {
                        PacketDistributor.sendToServer(new ClientRequestAnimationPacket(player.getId(),
                                ResourceLocation.fromNamespaceAndPath("marvellegacy", "wall_crawl"),
                                AnimationLayerType.BODY));
                        PacketDistributor.sendToServer(new PlayerDataStatePacket(player.getId(), "add",
                                "crawl_animation_playing"));
                        // Stores the same PlayerData object back on the player; no field of it was
                        // changed on this path.
                        player.setData(AttachmentsRegistry.PLAYER_DATA.get(), playerData);
                    }
                    // Turns the body toward the face the ray hit. A SOUTH face is seen by a player
                    // looking north, so the body yaw becomes 180, and likewise for the others; an
                    // UP or DOWN hit keeps the current body yaw.
                    float targetYaw = switch (wallDir) {
                        case SOUTH -> 180f;
                        case WEST -> -90f;
                        case NORTH -> 0f;
                        case EAST -> 90f;
                        default -> player.yBodyRot;
                    };
                    // Setting the previous-tick body yaw too stops the renderer from interpolating
                    // a turn between the old and new angles.
                    player.yBodyRotO = targetYaw;
                    player.setYBodyRot(targetYaw);
                    // Crouching on the wall holds the player vertically at 0 and pauses the
                    // animation at speed 0; otherwise they rise at 0.45 per tick with the
                    // animation at speed 1.
                    player.setDeltaMovement(player.getDeltaMovement().x, !player.isCrouching() ? 0.45 : 0, player.getDeltaMovement().z);
                    PacketDistributor.sendToServer(new ClientRequestSetAnimationSpeedPacket(player.getId(),
                            !player.isCrouching() ? 1.0F : 0.0F, AnimationLayerType.BODY));
                } else if(ceilingDetection) {
                    // Any forward or strafe input counts as moving; it decides between playing and
                    // pausing the ceiling animation and how much horizontal speed is kept.
                    boolean isMoving = Minecraft.getInstance().player.input.forwardImpulse != 0.0F
                            || Minecraft.getInstance().player.input.leftImpulse != 0.0F;
                    // The flag is added locally as well as on the server, so the input handlers
                    // stop sneaking on this same tick.
                    playerData.addState("WallClimbCeiling");
                    PacketDistributor.sendToServer(new PlayerDataStatePacket(player.getId(), "add",
                            "WallClimbCeiling"));
                    // The ceiling animation is started once; afterwards only its speed is switched
                    // between 1 and 0 with isMoving.
                    if(!playerData.hasState("ceiling_crawl_animation_playing")) {
                        PacketDistributor.sendToServer(new ClientRequestAnimationPacket(player.getId(),
                                ResourceLocation.fromNamespaceAndPath("marvellegacy", "wall_crawl_ceiling"),
                                AnimationLayerType.BODY));
                        PacketDistributor.sendToServer(new PlayerDataStatePacket(player.getId(), "add",
                                "ceiling_crawl_animation_playing"));
                    } else {
                        PacketDistributor.sendToServer(new ClientRequestSetAnimationSpeedPacket(player.getId(),
                                isMoving ? 1.0F : 0.0F, AnimationLayerType.BODY));
                    }
                    player.setDeltaMovement(player.getDeltaMovement().x, 0D, player.getDeltaMovement().z);
                    PacketDistributor.sendToServer(new PlayerDataStatePacket(player.getId(), "add",
                            "CeilingCamera"));
                     // Without movement input the horizontal speed is cut to 40% each tick, so the
                     // player settles under the ceiling. In both cases an upward speed of 4.5
                     // pushes the player into the ceiling block, whose collision stops the move.
                     if(!isMoving) {
                         player.setDeltaMovement(
                                 player.getDeltaMovement().x * 0.4,
                                 4.5,
                                 player.getDeltaMovement().z * 0.4
                         );
                     } else {
                         player.setDeltaMovement(
                                 player.getDeltaMovement().x,
                                 4.5,
                                 player.getDeltaMovement().z
                         );
                     }
                    // --- Stair detection logic ---
                    double currentCeiling = getCurrentCeilingHeight(player);
                    // Both heights use Double.MAX_VALUE when no colliding box is found in their
                    // scan range.
                    double forwardCeiling = getForwardCeilingHeight(player);
                    // The step move runs only when a box was found ahead, its bottom lies more
                    // than 0.1 below the ceiling over the player, and forward is held.
                    if (forwardCeiling != Double.MAX_VALUE
                            && forwardCeiling < currentCeiling - 0.1
                            && Minecraft.getInstance().options.keyUp.isDown()) {
                        // Allow upward movement only if there is enough room
                        double targetY = forwardCeiling - 1.8F;
                        // Example: a current ceiling at 67.0, one ahead at 66.5 and feet at 65.2
                        // give targetY 64.7 and deltaY -0.5.
                        double deltaY = targetY - player.getY();
                        // Move forward and up, but check for collision
                        float yawRadians = (float) Math.toRadians(player.yHeadRot);
                        double xDir = -Math.sin(yawRadians);
                        double zDir = Math.cos(yawRadians);
                        // Math.max leaves a negative deltaY unchanged and stretches a positive one
                        // by 1.4, so -0.5 stays -0.5 and +0.5 becomes 0.7.
                        double step = Math.max(deltaY, deltaY * 1.4);
                        double nextX = player.getX() + xDir * 0.3;
                        double nextY = player.getY() + step;
                        double nextZ = player.getZ() + zDir * 0.3;
                        // The moved box is shrunk by 0.05 on every side so touching neighbouring
                        // blocks doesn't count as a collision; when blocked, the player stays
                        // where they are this tick.
                        AABB targetBox = player.getBoundingBox().move(nextX - player.getX(), nextY - player.getY(), nextZ - player.getZ()).deflate(0.05);
                        if (player.level().noCollision(player, targetBox)) {
                            // Vertical speed is zeroed after the move, so the next tick starts
                            // from the new height without the 4.5 push.
                            player.setPos(nextX, nextY, nextZ);
                            player.setDeltaMovement(player.getDeltaMovement().x, 0.0, player.getDeltaMovement().z);
                        }
                    }
                } else if (playerData.hasState("WallClimbCeiling") && !ceilingDetection(player, 0.0) && !ceilingDetection(player, 1.3)) {
                    // Reached when the player is still flagged as hanging but neither probe finds
                    // a ceiling: none over the footprint and none 1.3 blocks behind it. That means
                    // the player has moved past the ceiling's edge.
                    PacketDistributor.sendToServer(new PlayerDataStatePacket(player.getId(), "remove",
                            "WallClimbCeiling"));
                    // A ceiling within 2 blocks above the head means there is more to climb, so
                    // the player rises at 0.45 and the ledge move is skipped for this tick.
                    if(nextCeilingDetection(player)){
                        player.setDeltaMovement(player.getDeltaMovement().x, 0.45, player.getDeltaMovement().z);
                        return;
                    }
                    // With nothing above, the player is moved 0.35 forward and launched at 1.5
                    // upward to get over the ledge. The yaw is then snapped to the cardinal
                    // direction opposite the facing, back toward the ledge's face, and the
                    // ceiling camera and animation are cleared.
                    if (!nextCeilingDetection(player)) {
                        // Move player forward slightly into empty space
                        float yawRadians = (float) Math.toRadians(player.yHeadRot);
                        double xDir = -Math.sin(yawRadians);
                        double zDir = Math.cos(yawRadians);
                        // Clearing the speed first means the launch below keeps zero horizontal
                        // speed, so only the 0.35 teleport moves the player sideways.
                        player.setDeltaMovement(0.0D, 0.0D, 0.0D);

                        player.setPos(
                                player.getX() + xDir * 0.35,
                                player.getY(),
                                player.getZ() + zDir * 0.35
                        );
                        player.setDeltaMovement(player.getDeltaMovement().x, 1.5, player.getDeltaMovement().z);
                        Direction playerDirection = Direction.fromYRot(player.yHeadRot);
                        switch (playerDirection) {
                            case SOUTH -> {
                                player.setYRot(180F);
                                player.setYHeadRot(180F);
                            }
                            case WEST -> {
                                player.setYRot(270F);
                                player.setYHeadRot(270F);
                            }
                            case NORTH -> {
                                player.setYRot(0F);
                                player.setYHeadRot(0F);
                            }
                            case EAST -> {
                                player.setYRot(90F);
                                player.setYHeadRot(90F);
                            }
                        }
                        PacketDistributor.sendToServer(new PlayerDataStatePacket(player.getId(), "remove",
                                "WallClimbCeiling"));
                        PacketDistributor.sendToServer(new PlayerDataStatePacket(player.getId(), "remove",
                                "CeilingCamera"));
                        animationCleanup(player);
                    }
                } else if(nextCeilingDetection(player)) {
                    // With no wall ahead and no ceiling at head level but a ceiling higher up, the
                    // player keeps rising at 0.45 toward it.
                    player.setDeltaMovement(player.getDeltaMovement().x, 0.45, player.getDeltaMovement().z);
                } else {
                    // Nothing to hold on to: the crawl states and animation are dropped and normal
                    // physics take over.
                    animationCleanup(player);
                }
            } else {
                // Jump released, climbing disabled, power missing or the "wall_crawling" passive
                // absent all end any running crawl here.
                animationCleanup(player);
            }
        }
    }

    public static void animationCleanup(Player player) {
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        // Does nothing unless one of the two crawl animation flags is set, so the per-tick calls
        // while idle send no packets.
        boolean wasAnimating = playerData.hasState("crawl_animation_playing")
                || playerData.hasState("ceiling_crawl_animation_playing");
        if (wasAnimating) {
            // Removed locally at once so the input handlers stop forcing the sneak key off before
            // the server's state returns.
            playerData.removeState("WallClimbCeiling");
            PacketDistributor.sendToServer(new PlayerDataStatePacket(player.getId(), "remove",
                    "crawl_animation_playing"));
            PacketDistributor.sendToServer(new PlayerDataStatePacket(player.getId(), "remove",
                    "ceiling_crawl_animation_playing"));
            PacketDistributor.sendToServer(new PlayerDataStatePacket(player.getId(), "remove",
                    "WallClimbCeiling"));
            PacketDistributor.sendToServer(new PlayerDataStatePacket(player.getId(), "remove",
                    "CeilingCamera"));
            // Syncs only when given a server player; the client calls from wallClimb skip it and
            // rely on the packets above.
            if (player instanceof ServerPlayer serverPlayer) {
                PlayerData.sync(serverPlayer); // Sync the state change to clients
            }
            // Request the server to stop the animation
            PacketDistributor.sendToServer(new ClientRequestStopAnimation(
                    player.getId(), AnimationLayerType.BODY
            ));
        }
    }

    /**
     * Casts a ray 0.6 blocks ahead along the head yaw, starting 1.2 below the eyes, and returns
     * the face of the first colliding block hit, or null. Yaw 0 gives the direction (0, 1) along
     * +Z, and yaw 90 gives (-1, 0).
     */
    private static Direction wallDetection(Player player) {
        Level level = player.level();
        float yawRadians = (float) Math.toRadians(player.yHeadRot);
        double xDir = -Math.sin(yawRadians);
        double zDir = Math.cos(yawRadians);
        Vec3 eyePos = player.getEyePosition().subtract(0, 1.2, 0);
        Vec3 endPos = eyePos.add(xDir * 0.6, 0, zDir * 0.6);

        ClipContext ctx = new ClipContext(
                eyePos,
                endPos,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        );
        BlockHitResult hit = level.clip(ctx);
        if (hit.getType() == HitResult.Type.BLOCK) {
            return hit.getDirection();
        }
        return null; // No wall detected
    }

    /**
     * Reports whether a colliding box lies at or above head level over the player's footprint,
     * shifted distance blocks backward along the facing; a distance of 1.3 probes behind the
     * player. Block lookups stay in the player's own column, and only the overlap test uses the
     * shifted footprint.
     */
    private static boolean ceilingDetection(Player player, double distance) {
        Level level = player.level();

        // The player's AABB top is at getY() + getBbHeight()
        double playerHeadY = player.getY() + player.getBbHeight();

        // Compute the forward direction
        float yawRadians = (float) Math.toRadians(player.yHeadRot);
        double xDir = -Math.sin(yawRadians);
        double zDir = Math.cos(yawRadians);

        // Calculate the player's horizontal bounds (slightly shrunk for tolerance)
        double playerMinX = player.getX() - xDir * distance - player.getBbWidth() / 2.0F + 0.1;
        double playerMaxX = player.getX() - xDir * distance + player.getBbWidth() / 2.0F - 0.1;
        double playerMinZ = player.getZ() - zDir * distance - player.getBbWidth() / 2.0F + 0.1;
        double playerMaxZ = player.getZ() - zDir * distance + player.getBbWidth() / 2.0F - 0.1;

        // For each possible Y offset above player's feet, perform the check
        for (double yOffset : new double[]{1.8, 1.9, 2.0, 2.1, 2.2}) {
            // Find the block position at this Y offset
            net.minecraft.core.BlockPos blockPos = net.minecraft.core.BlockPos.containing(
                    player.getX(),
                    player.getY() + yOffset,
                    player.getZ()
            );
            net.minecraft.world.level.block.state.BlockState blockState = level.getBlockState(blockPos);

            // If the block is air, skip
            if (blockState.isAir()) {
                continue;
            }

            // Get the block's collision shape
            net.minecraft.world.phys.shapes.VoxelShape collisionShape = blockState.getCollisionShape(level, blockPos);

            // If there is no collision shape, skip
            if (collisionShape.isEmpty()) {
                continue;
            }

            // Each box in the shape, in block-local coordinates, gets added to blockPos.getX/Y/Z for world coords
            for (net.minecraft.world.phys.AABB box : collisionShape.toAabbs()) {
                double boxBottomWorldY = blockPos.getY() + box.minY;
                double boxMinWorldX = blockPos.getX() + box.minX;
                double boxMaxWorldX = blockPos.getX() + box.maxX;
                double boxMinWorldZ = blockPos.getZ() + box.minZ;
                double boxMaxWorldZ = blockPos.getZ() + box.maxZ;

                // The box bottom should be above player's head
                if (boxBottomWorldY < playerHeadY - 0.1) {
                    continue;
                }

                // The box's horizontal bounds must overlap the player's
                boolean overlapsX = boxMaxWorldX > playerMinX && boxMinWorldX < playerMaxX;
                boolean overlapsZ = boxMaxWorldZ > playerMinZ && boxMinWorldZ < playerMaxZ;

                if (overlapsX && overlapsZ) {
                    // Ceiling detected
                    return true;
                }
            }
        }

        // No ceiling detected
        return false;
    }

    /**
     * Looks further up than ceilingDetection: from 0.1 to 2.0 above the head in 0.1 steps, over
     * the unshifted footprint. A box counts only if its bottom is at or above the head.
     */
    private static boolean nextCeilingDetection(Player player) {
        Level level = player.level();

        double playerHeadY = player.getY() + player.getBbHeight();
        double playerMinX = player.getX() - player.getBbWidth() / 2.0F + 0.1;
        double playerMaxX = player.getX() + player.getBbWidth() / 2.0F - 0.1;
        double playerMinZ = player.getZ() - player.getBbWidth() / 2.0F + 0.1;
        double playerMaxZ = player.getZ() + player.getBbWidth() / 2.0F - 0.1;

        // Iterate only above the player's current total height
        double baseHeight = player.getBbHeight() + 0.1;
        double maxCheck = player.getBbHeight() + 2.0;
        double checkStep = 0.1;

        for (double yOffset = baseHeight; yOffset <= maxCheck; yOffset += checkStep) {
            BlockPos blockPos = BlockPos.containing(
                    player.getX(),
                    player.getY() + yOffset,
                    player.getZ()
            );
            BlockState blockState = level.getBlockState(blockPos);
            if (blockState.isAir()) continue;

            VoxelShape collisionShape = blockState.getCollisionShape(level, blockPos);
            if (collisionShape.isEmpty()) continue;

            for (AABB box : collisionShape.toAabbs()) {
                double boxBottomWorldY = blockPos.getY() + box.minY;
                double boxMinWorldX = blockPos.getX() + box.minX;
                double boxMaxWorldX = blockPos.getX() + box.maxX;
                double boxMinWorldZ = blockPos.getZ() + box.minZ;
                double boxMaxWorldZ = blockPos.getZ() + box.maxZ;

                boolean overlapsX = boxMaxWorldX > playerMinX && boxMinWorldX < playerMaxX;
                boolean overlapsZ = boxMaxWorldZ > playerMinZ && boxMinWorldZ < playerMaxZ;

                // Only consider blocks that are *above* the player's head
                if (overlapsX && overlapsZ && boxBottomWorldY >= playerHeadY) {
                    return true;
                }
            }
        }
        return false;
    }

    // Helper: Returns the bottom Y of the first collision box above the player's feet, slightly ahead of the player, or Double.MAX_VALUE if none
    private static double getForwardCeilingHeight(Player player) {
        Level level = player.level();
        float yawRadians = (float) Math.toRadians(player.yHeadRot);
        double xDir = -Math.sin(yawRadians);
        double zDir = Math.cos(yawRadians);
        // Probes 0.38 blocks ahead along the head yaw. Any colliding box there whose bottom is
        // above the feet is returned, a wall block as well as a lower ceiling.
        double checkX = player.getX() + xDir * 0.38;
        double checkZ = player.getZ() + zDir * 0.38;
        for (double yOffset = 0.1; yOffset <= 3.0; yOffset += 0.1) {
            BlockPos blockPos = BlockPos.containing(checkX, player.getY() + yOffset, checkZ);
            BlockState blockState = level.getBlockState(blockPos);
            if (!blockState.isAir()) {
                VoxelShape shape = blockState.getCollisionShape(level, blockPos);
                if (!shape.isEmpty()) {
                    for (AABB box : shape.toAabbs()) {
                        double boxBottomWorldY = blockPos.getY() + box.minY;
                        if (boxBottomWorldY > player.getY()) {
                            return boxBottomWorldY;
                        }
                    }
                }
            }
        }
        return Double.MAX_VALUE;
    }

    // Helper: Returns the bottom Y of the first collision box directly above the player's head, or Double.MAX_VALUE if none
    private static double getCurrentCeilingHeight(Player player) {
        Level level = player.level();
        // Scans from 0.1 to 2.5 above the head in 0.1 steps, in the player's column only, with no
        // horizontal overlap test.
        for (double yOffset = player.getBbHeight() + 0.1; yOffset <= player.getBbHeight() + 2.5; yOffset += 0.1) {
            BlockPos blockPos = BlockPos.containing(player.getX(), player.getY() + yOffset, player.getZ());
            BlockState blockState = level.getBlockState(blockPos);
            if (!blockState.isAir()) {
                VoxelShape shape = blockState.getCollisionShape(level, blockPos);
                if (!shape.isEmpty()) {
                    for (AABB box : shape.toAabbs()) {
                        double boxBottomWorldY = blockPos.getY() + box.minY;
                        if (boxBottomWorldY >= player.getY() + player.getBbHeight()) {
                            return boxBottomWorldY;
                        }
                    }
                }
            }
        }
        return Double.MAX_VALUE;
    }
    
    @SubscribeEvent
    public static void ceilingCameraRotate(ViewportEvent.ComputeCameraAngles event) {
        // A spectator may view the world through another entity, which never hangs from a ceiling.
        if (!(event.getCamera().getEntity() instanceof Player player)) return;
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if(playerData.hasState("CeilingCamera")) {
            // A roll of 180 turns the view upside down while the player hangs from a ceiling.
            event.setRoll(180f);
        }
    }

    @SubscribeEvent
    public static void ceilingCameraMove(MovementInputUpdateEvent event) {
        Player player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        if(playerData.hasState("CeilingCamera")) {
            // The upside-down view swaps left and right on screen, so the strafe input is negated
            // to keep each key moving toward its side of the screen.
            event.getInput().leftImpulse = -event.getInput().leftImpulse;
        }

        if(playerData.hasState("WallClimbCeiling")) {
            // Sneaking is blocked while hanging; the same rule is set again in sneakingPrevention,
            // and since both only write false, the order of the two handlers doesn't matter.
            event.getInput().shiftKeyDown = false;
        }
    }

    @SubscribeEvent
    public static void sneakingPrevention(MovementInputUpdateEvent event) {
        Player player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        if(playerData.hasState("WallClimbCeiling")){
            event.getInput().shiftKeyDown = false;
        }
    }

    @SubscribeEvent
    public static void spiderSense(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }
        // Runs on every sixth tick, about 3.3 times a second at 20 ticks per second.
        if (player.tickCount % 6 != 0) {
            return;
        }
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if(POWER_ID.equals(playerData.getPrimaryPower())
                && playerData.hasPassivePower("spider_sense")) {
            // Both queries get the same arguments, 25 and 90, and only whether each result is
            // empty is used.
            boolean hasHostileInSight = !LOSManager.getEntitiesInLineOfSight(player, 25, 90).isEmpty();
            boolean hasHostileOutOfSight = !LOSManager.getEntitiesOutOfSight(player, 25, 90).isEmpty();

            if (hasHostileInSight) {
                // Each flag is changed and synced only when its value flips, so a steady situation
                // sends no syncs.
                if (!playerData.hasState("SpiderSenseFront")) {
                    playerData.addState("SpiderSenseFront");
                    if (player instanceof ServerPlayer serverPlayer) {
                        PlayerData.sync(serverPlayer); // Sync the state change to clients
                    }
                }
            } else {
                if (playerData.hasState("SpiderSenseFront")) {
                    playerData.removeState("SpiderSenseFront");
                    if (player instanceof ServerPlayer serverPlayer) {
                        PlayerData.sync(serverPlayer); // Sync the state change to clients
                    }
                }
            }

            if (hasHostileOutOfSight) {
                if (!playerData.hasState("SpiderSenseBack")) {
                    playerData.addState("SpiderSenseBack");
                    if (player instanceof ServerPlayer serverPlayer) {
                        PlayerData.sync(serverPlayer); // Sync the state change to clients
                    }
                }
            } else {
                if (playerData.hasState("SpiderSenseBack")) {
                    playerData.removeState("SpiderSenseBack");
                    if (player instanceof ServerPlayer serverPlayer) {
                        PlayerData.sync(serverPlayer); // Sync the state change to clients
                    }
                }
            }

            if (!hasHostileInSight && !hasHostileOutOfSight) {
                if (playerData.hasState("SpiderSenseModel")) {
                    playerData.removeState("SpiderSenseModel");
                    if (player instanceof ServerPlayer serverPlayer) {
                        PlayerData.sync(serverPlayer); // Sync the state change to clients
                    }
                }
                if (playerData.hasState("SpiderSenseModelOut")) {
                    playerData.removeState("SpiderSenseModelOut");
                    if (player instanceof ServerPlayer serverPlayer) {
                        PlayerData.sync(serverPlayer); // Sync the state change to clients
                    }
                }
            } else {
                // A new alert starts only when neither model flag is set, so the sound plays once
                // per episode, not on every sixth tick.
                if (!playerData.hasState("SpiderSenseModel") && !playerData.hasState("SpiderSenseModelOut")) {
                    playerData.addState("SpiderSenseModel");
                    if (player instanceof ServerPlayer serverPlayer) {
                        PlayerData.sync(serverPlayer); // Sync the state change to clients
                    }
                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundRegistry.SPIDER_SENSE.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                    // After 80 ticks, 4 seconds at 20 ticks per second, the model flag is swapped
                    // for the out flag. While the out flag stays set no new alert starts, until
                    // both queries come back empty and clear it.
                    TickManager.schedule(80, () -> {
                        playerData.removeState("SpiderSenseModel");
                        playerData.addState("SpiderSenseModelOut");
                        if (player instanceof ServerPlayer serverPlayer) {
                            PlayerData.sync(serverPlayer); // Sync the state change to clients
                        }
                    });
                }
            }
        } else {
            // Without the power or the "spider_sense" passive, every spider-sense flag is cleared,
            // so a player who loses either doesn't keep them.
            if (playerData.hasState("SpiderSenseFront")) {
                playerData.removeState("SpiderSenseFront");
                if (player instanceof ServerPlayer serverPlayer) {
                    PlayerData.sync(serverPlayer); // Sync the state change to clients
                }
            }
            if (playerData.hasState("SpiderSenseBack")) {
                playerData.removeState("SpiderSenseBack");
                if (player instanceof ServerPlayer serverPlayer) {
                    PlayerData.sync(serverPlayer); // Sync the state change to clients
                }
            }
            if (playerData.hasState("SpiderSenseModel")) {
                playerData.removeState("SpiderSenseModel");
                if (player instanceof ServerPlayer serverPlayer) {
                    PlayerData.sync(serverPlayer); // Sync the state change to clients
                }
            }
            if (playerData.hasState("SpiderSenseModelOut")) {
                playerData.removeState("SpiderSenseModelOut");
                if (player instanceof ServerPlayer serverPlayer) {
                    PlayerData.sync(serverPlayer); // Sync the state change to clients
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Get the player who just logged in
        Player player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        // Any primary power other than this one or "none" leaves the modifiers as they are.
        if(playerData.getPrimaryPower().equals(POWER_ID)) {
            AttributeManager.applyHealthModifier(player, 10);
            AttributeManager.applyAttackModifier(player, 9);
            AttributeManager.applyArmorModifier(player, 8);
            AttributeManager.applyKnockbackModifier(player, 0.5);
            AttributeManager.applyStepHeightModifier(player, 0.5);
        } else if(playerData.getPrimaryPower().equals("none")) {
            AttributeManager.removeHealthModifier(player);
            AttributeManager.removeAttackModifier(player);
            AttributeManager.removeArmorModifier(player);
            AttributeManager.removeKnockbackModifier(player);
            AttributeManager.removeStepHeightModifier(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Get the player who just respawned
        Player player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        // Applies the same rules as login when the player respawns.
        if(playerData.getPrimaryPower().equals(POWER_ID)) {
            AttributeManager.applyHealthModifier(player, 10);
            AttributeManager.applyAttackModifier(player, 9);
            AttributeManager.applyArmorModifier(player, 8);
            AttributeManager.applyKnockbackModifier(player, 0.5);
            AttributeManager.applyStepHeightModifier(player, 0.5);
        } else if(playerData.getPrimaryPower().equals("none")) {
            AttributeManager.removeHealthModifier(player);
            AttributeManager.removeAttackModifier(player);
            AttributeManager.removeArmorModifier(player);
            AttributeManager.removeKnockbackModifier(player);
            AttributeManager.removeStepHeightModifier(player);
        }

    }
}
