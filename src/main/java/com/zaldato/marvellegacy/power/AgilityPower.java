/*
 * Client-side movement handlers for players with the agility passive power: a stronger jump, a
 * mid-air ledge climb, wall cling and wall slide, double-tap dashes and leaps, a timed crouch
 * slide, and a sprinting wall run. Each handler reads keybind state from the client options and
 * checks the power through the player's attached PlayerData. It then writes velocity directly and
 * usually sets hurtMarked. State between ticks and key events lives in static fields, so the whole
 * client shares one set. A slide spans three handlers: dash starts it, slideMovement drives and
 * ends it, and slideResizing shrinks the hitbox while it lasts.
 */
package com.zaldato.marvellegacy.power;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.network.packet.ClientRequestAnimationPacket;
import com.zaldato.marvellegacy.network.packet.ClientRequestStopAnimation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * Registered only on the client dist, so every handler below runs in the client process and shares
 * the static fields.
 */
@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class AgilityPower {

    /**
     * Every handler returns early unless PlayerData lists this key; wall_crawling and super_jump
     * only add variants on top of it.
     */
    private static final String POWER_ID = "agility"; // passive power key

    // ──────────────── Wall‑cling fields ────────────────
    private static int wallClingTicks = 0;        // ticks currently clinging
    /**
     * Counted down once per client tick in wallSlide and zeroed on landing, so it only blocks
     * re-clinging while the player stays airborne.
     */
    private static int wallJumpCooldown = 0;      // prevents instant re‑cling on same wall
    /**
     * Holds the facing-relative side detected at the moment of the wall jump, not a world
     * direction or block position; cleared on landing.
     */
    private static WallDirection lastWallJumpDirection = null; // last wall jumped from
    /**
     * Number of ticks velocity is zeroed before the cling turns into a slide.
     */
    private static final int CLING_HOLD_DURATION = 20;        // 1 s at 20 tps
    private static final int WALL_JUMP_COOLDOWN = 30;         // 1.5 s cooldown
    /**
     * Used as a lower bound on vertical velocity, so upward motion is left untouched.
     */
    private static final double SLIDE_SPEED = -0.15;          // max downward velocity while sliding down a wall

    // ──────────────── Dash / Slide fields ────────────────
    private static int lastWPressTime = 0;
    /**
     * These hold the player tickCount of the last release of each key, or 0 right after a dash
     * fired, so the next release starts a fresh pair.
     */
    private static int lastSPressTime = 0;
    private static int lastAPressTime = 0;
    private static int lastDPressTime = 0;
    private static int lastShiftPressTime = 0;
    /**
     * Remaining ticks of an active slide: set to 10 by dashMovement and counted down in
     * slideMovement; any positive value makes slideResizing shrink the hitbox.
     */
    private static int slideTicks = 0;
    /**
     * Stays true from slide start until slideMovement sends the animation stop packets, on the
     * tick slideTicks reaches 0.
     */
    private static boolean sliding = false;
    /**
     * Unit direction from the head yaw at slide start; it is kept fixed, so turning the camera
     * mid-slide does not steer the slide.
     */
    private static double xSlideDir = 0, zSlideDir = 0;
    /**
     * The view-bobbing setting saved when a slide starts and written back when it ends.
     */
    private static boolean wasBobbingEnabled = false;

    /**
     * Largest gap in ticks between two releases of the same key that still counts as a double tap;
     * a gap of 0 is excluded, so the second release must come 1 to 3 ticks later.
     */
    private static final int DOUBLE_TAP_THRESHOLD = 3;
    /**
     * A wider 10-tick window for the Shift double tap that triggers a slide.
     */
    private static final int DOUBLE_TAP_SHIFT_THRESHOLD = 10;
    /**
     * Track which wall-run animation was requested, so wallRun sends a stop packet once when the
     * run ends.
     */
    public static boolean WALL_RUN_L_PLAYING = false;
    public static boolean WALL_RUN_R_PLAYING = false;

    // ──────────────── Agility jump ────────────────
    @SubscribeEvent
    public static void agilityJump(LivingEvent.LivingJumpEvent event) {
        // Only players are affected; other living entities that jump pass through untouched.
        if (!(event.getEntity() instanceof Player player)) return;
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (!playerData.hasPassivePower(POWER_ID)) return;

        // Adds 0.1 to the current vertical velocity instead of setting it, so it stacks on
        // whatever motion the player has when the event fires.
        player.setDeltaMovement(player.getDeltaMovement().add(0.0, 0.1, 0.0));
    }

    @SubscribeEvent
    public static void ledgeClimb (InputEvent.Key event) {
        // Key events also fire on repeat and release; only the initial press can trigger a climb.
        if (event.getAction() != GLFW.GLFW_PRESS) return; // only on key down
        if (!Minecraft.getInstance().options.keyJump.matches(event.getKey(), event.getScanCode())) return;

        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;
        if (!mc.options.keyJump.isDown()) return; // only on jump


        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        // Swimming, elytra flight, creative flight and spectator mode all disable the climb.
        boolean stateCondition = (!player.isSwimming() && !player.isFallFlying() &&
                !player.getAbilities().flying && !player.isSpectator());
        // The climb fires only in mid-air; pressing jump on the ground falls through to the normal
        // jump.
        if (!playerData.hasPassivePower(POWER_ID) || player.onGround() || !ledgeDetection(player) || !stateCondition) return;

        // Yaw to direction: x = -sin and z = cos, so yaw 0 points along +Z and yaw 90 along -X.
        float yawRadians = (float) Math.toRadians(player.yHeadRot);
        double xDir = -Math.sin(yawRadians);
        double zDir = Math.cos(yawRadians);
        // Replaces velocity outright, cancelling any fall speed: 0.65 upward plus 0.1 horizontally
        // along the head yaw.
        player.setDeltaMovement(xDir * 0.1, 0.65, zDir * 0.1);
        player.hurtMarked = true;
    }

    /**
     * Samples 12 points: three headings (head yaw and ±3 degrees) one block ahead, each at four
     * heights above the feet. It returns true at the first block with a collision shape whose
     * block above has none. Because collision shapes are tested rather than air, non-colliding
     * blocks such as flowers neither count as a ledge nor fill the landing space.
     */
    private static boolean ledgeDetection (Player player) {
        Level level = player.level();
        float baseYaw = player.yHeadRot;
        float[] yawOffsets = { -3, 0, 3 };
        double[] yOffsets = { 0.5, 1.0, 1.5, 2.0 };
        double[] depths = { 1.0 };

        for (float yawOffset : yawOffsets) {
            float yawRadians = (float) Math.toRadians(baseYaw + yawOffset);
            double xDir = -Math.sin(yawRadians);
            double zDir = Math.cos(yawRadians);

            for (double depth : depths) {
                Vec3 targetPos = player.position().add(xDir * depth, 0, zDir * depth);

                for (double yOffset : yOffsets) {
                    // Example: with feet at y = 64.0, the offsets land in blocks 64, 65, 65 and
                    // 66, so the ledge can sit up to two blocks above the feet.
                    BlockPos ledgeBlock = BlockPos.containing(targetPos.x, player.getY() + yOffset, targetPos.z);
                    BlockPos aboveLedge = ledgeBlock.above();
                    boolean isSolidLedge = !level.getBlockState(ledgeBlock).getCollisionShape(level, ledgeBlock).isEmpty();
                    boolean hasLandingSpace = level.getBlockState(aboveLedge).getCollisionShape(level, aboveLedge).isEmpty();

                    if (isSolidLedge && hasLandingSpace) return true;
                }
            }
        }
        return false;
    }

    // ──────────────── Wall cling logic ────────────────
    @SubscribeEvent
    public static void wallSlide(ClientTickEvent.Pre event) {

        // Cooldown bookkeeping runs before the power check, so the timer keeps counting even on
        // ticks when no cling is possible.
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null || mc.level == null) return;

        if (wallJumpCooldown > 0) {
            wallJumpCooldown--;
        }

        // Landing clears the same-wall lock, so the player can re-cling to the wall they just
        // left.
        if (player.onGround()) {
            lastWallJumpDirection = null;
            wallJumpCooldown = 0;
        }

        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        boolean stateCondition = (!player.isSwimming() && !player.isFallFlying() &&
                !player.getAbilities().flying && !player.isSpectator());
        // Resetting the counter here ends any cling when the power is lost or the player starts
        // swimming or flying, and a later Shift release then cannot trigger a wall jump.
        if (!playerData.hasPassivePower(POWER_ID) || !stateCondition) {
            wallClingTicks = 0;
            return;
        }

        boolean shiftHeld = mc.options.keyShift.isDown();
        boolean offGround = !player.onGround();
        var wallDirection = wallDetection(player);
        // wallDetection returns sides relative to facing, so this compares the side detected now
        // with the side recorded at the last jump, while the cooldown runs.
        boolean sameWallBlocked = (wallDirection != null && wallDirection == lastWallJumpDirection && wallJumpCooldown > 0);

        // A cling needs Shift held, the player airborne, a non-air block beside them one block
        // above the feet, and no same-side lock.
        if (shiftHeld && offGround && wallDirection != null && wallDirection != WallDirection.NONE && !sameWallBlocked) {
            // Snaps body yaw to the player's cardinal facing; for example, 93 degrees maps to WEST
            // and becomes 90.
            player.setYBodyRot(player.getDirection().toYRot());

            // For the first 20 ticks the player hangs still; the counter then stays at 20 while
            // Shift is held.
            if (wallClingTicks < CLING_HOLD_DURATION) {
                player.setDeltaMovement(0.0, 0.0, 0.0);
                wallClingTicks++;
            } else if (playerData.hasPassivePower("wall_crawling") && Minecraft.getInstance().options.keyJump.isDown()) {
                player.setDeltaMovement(0.0, 0.0, 0.0);
            } else {
                // Horizontal motion is dropped and fall speed is capped: -0.08 stays -0.08, while
                // -0.4 becomes -0.15.
                double clampedY = Math.max(player.getDeltaMovement().y, SLIDE_SPEED);
                player.setDeltaMovement(0.0, clampedY, 0.0);
            }

            player.hurtMarked = true; // force movement sync
        } else {
            // Shift released after clinging while holding forward: jump off the wall
            if (!shiftHeld && wallClingTicks > 0 && mc.options.keyUp.isDown()) {
                float yawRad = (float) Math.toRadians(player.yHeadRot);
                double xDir = -Math.sin(yawRad);
                double zDir = Math.cos(yawRad);
                if (playerData.hasPassivePower("super_jump") && Minecraft.getInstance().options.keyJump.isDown()) {
                    // With super_jump and jump held, the launch is five times stronger
                    // horizontally (2 vs 0.4) and 1.65 instead of 0.65 upward.
                    player.setDeltaMovement(xDir * 2, 1.65, zDir * 2);
                } else {
                    player.setDeltaMovement(xDir * 0.4, 0.65, zDir * 0.4);
                }
                player.hurtMarked = true;

                // Records the side the jump left from and starts the 30-tick lock against
                // re-clinging on that side.
                lastWallJumpDirection = wallDirection != null ? wallDirection : lastWallJumpDirection;
                wallJumpCooldown = WALL_JUMP_COOLDOWN;
            }
            wallClingTicks = 0;
        }
    }

    // ────── Wall cling determination logic ─────
    public enum WallDirection { FRONT, LEFT, BACK, RIGHT, NONE }

    /**
     * Probes four points 0.65 blocks out, one block above the feet: ahead along the cardinal
     * facing, behind, left and right. Any non-air block counts, including non-colliding ones.
     * Because the sides are relative to facing, the same wall reads as FRONT or LEFT depending on
     * where the player looks.
     */
    private static WallDirection wallDetection(Player player) {
        Level level = player.level();
        double range = 0.65;
        double px = player.getX();
        double py = player.getY();
        double pz = player.getZ();

        Direction facing = player.getDirection();
        Direction facingBackwards = player.getDirection().getOpposite();
        Direction left = facing.getCounterClockWise();
        Direction right = facing.getClockWise();

        // FRONT
        double frontX = px + facing.getStepX() * range;
        double frontZ = pz + facing.getStepZ() * range;
        // Example: at x = 10.5 facing east, frontX = 11.15, which is block 11; from x = 10.2 the
        // probe reaches 10.85 and stays in block 10.
        BlockPos frontPos = BlockPos.containing(frontX, py + 1, frontZ);
        boolean frontSolid = !level.getBlockState(frontPos).isAir();

        // Back
        double backX = px + facingBackwards.getStepX() * range;
        double backZ = pz + facingBackwards.getStepZ() * range;
        BlockPos backPos = BlockPos.containing(backX, py + 1, backZ);
        boolean backSolid = !level.getBlockState(backPos).isAir();

        // LEFT
        double leftX = px + left.getStepX() * range;
        double leftZ = pz + left.getStepZ() * range;
        BlockPos leftPos = BlockPos.containing(leftX, py + 1, leftZ);
        boolean leftSolid = !level.getBlockState(leftPos).isAir();

        // RIGHT
        double rightX = px + right.getStepX() * range;
        double rightZ = pz + right.getStepZ() * range;
        BlockPos rightPos = BlockPos.containing(rightX, py + 1, rightZ);
        boolean rightSolid = !level.getBlockState(rightPos).isAir();

        // Fixed priority: in a corner with walls ahead and to the left, FRONT is returned.
        if (frontSolid) return WallDirection.FRONT;
        else if (backSolid) return WallDirection.BACK;
        else if (leftSolid) return WallDirection.LEFT;
        else if (rightSolid) return WallDirection.RIGHT;

        return WallDirection.NONE;
    }

    // ──────────────── Dash / Slide input ────────────────
    @SubscribeEvent
    public static void dash(InputEvent.Key event) {
        // Double taps are measured between key releases, with the player's tickCount as the clock.
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        Options options = mc.options;
        if (player == null || mc.level == null) return;
        // Runs on every key event before any filtering, so each key event recomputes the player's
        // size.
        player.refreshDimensions();

        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        boolean stateCondition = (!player.isSwimming() && !player.isFallFlying() &&
                !player.getAbilities().flying && !player.isSpectator());
        // The ground check comes before the release filter, so a release in mid-air neither dashes
        // nor records a first tap.
        if (!playerData.hasPassivePower(POWER_ID) || !player.onGround() || !stateCondition) return;
        if (event.getAction() != GLFW.GLFW_RELEASE) return; // only on key release

        if (options.keyUp.matches(event.getKey(), event.getScanCode())) {
            // W
            int currentTick = Minecraft.getInstance().player.tickCount;
            // Example: a W release at tick 100 stores 100; a release at 102 gives 2 and dashes; a
            // release at 104 instead gives 4, so 104 becomes the new first tap.
            int timePassed = currentTick - lastWPressTime;
            if (timePassed <= DOUBLE_TAP_THRESHOLD && timePassed > 0) {
                // Holding Shift turns the dash into a leap with upward motion.
                if (options.keyShift.isDown()) {
                    dashMovement(player, "leapForward");
                } else {
                    dashMovement(player, "forward");
                }
                // After this reset the next release compares against 0 and counts as a new first
                // tap, so a triple tap yields only one dash.
                lastWPressTime = 0;
            } else {
                lastWPressTime = currentTick;
            }
        } else if (options.keyDown.matches(event.getKey(), event.getScanCode())) {
            // S
            int currentTick = Minecraft.getInstance().player.tickCount;
            // S, A and D follow the W scheme, each with its own timestamp, so releases of
            // different keys never pair.
            int timePassed = currentTick - lastSPressTime;
            if (timePassed <= DOUBLE_TAP_THRESHOLD && timePassed > 0) {
                if (options.keyShift.isDown()) {
                    dashMovement(player, "leapBackward");
                } else {
                    dashMovement(player, "backward");
                }
                lastSPressTime = 0;
            } else {
                lastSPressTime = currentTick;
            }
        } else if (options.keyLeft.matches(event.getKey(), event.getScanCode())) {
            // A
            int currentTick = Minecraft.getInstance().player.tickCount;
            int timePassed = currentTick - lastAPressTime;
            if (timePassed <= DOUBLE_TAP_THRESHOLD && timePassed > 0) {
                if (options.keyShift.isDown()) {
                    dashMovement(player, "leapLeft");
                } else {
                    dashMovement(player, "left");
                }
                lastAPressTime = 0;
            } else {
                lastAPressTime = currentTick;
            }
        } else if (options.keyRight.matches(event.getKey(), event.getScanCode())) {
            // D
            int currentTick = Minecraft.getInstance().player.tickCount;
            int timePassed = currentTick - lastDPressTime;
            if (timePassed <= DOUBLE_TAP_THRESHOLD && timePassed > 0) {
                if (options.keyShift.isDown()) {
                    dashMovement(player, "leapRight");
                } else {
                    dashMovement(player, "right");
                }
                lastDPressTime = 0;
            } else {
                lastDPressTime = currentTick;
            }
        } else if (options.keyShift.matches(event.getKey(), event.getScanCode())) {
            // SHIFT
            int currentTick = Minecraft.getInstance().player.tickCount;
            int timePassed = currentTick - lastShiftPressTime;
            // A slide needs two Shift releases 1 to 10 ticks apart while sprinting on the ground.
            if ((timePassed <= DOUBLE_TAP_SHIFT_THRESHOLD) && timePassed > 0 && player.isSprinting()) {
                // The slide cooldown comes from PlayerData; if it has not expired, the tap pair is
                // still used up and nothing happens.
                if(playerData.getCooldown("slide") <= 0) {
                    dashMovement(player, "slide");
                }
                lastShiftPressTime = 0;
            } else {
                lastShiftPressTime = currentTick;
            }
        }
    }

    /**
     * Builds velocities from the head-yaw unit vector (x = -sin, z = cos). Backward negates it,
     * left uses (z, -x) and right uses (-z, x), so at yaw 0 forward is +Z, left is +X and right is
     * -X. Plain dashes set a horizontal speed of 2 and keep vertical velocity; leaps use 1.25
     * horizontally and 0.8 upward.
     */
    private static void dashMovement(Player player, String type) {
        float yawRad = (float) Math.toRadians(player.yHeadRot);
        double xDir = -Math.sin(yawRad);
        double zDir = Math.cos(yawRad);
        // A type string with no matching case changes no velocity, though hurtMarked is still set
        // below.
        switch (type) {
            case "forward":
                player.setDeltaMovement(xDir * 2, player.getDeltaMovement().y, zDir * 2);
                break;
            case "leapForward":
                player.setDeltaMovement(xDir * 1.25, 0.8, zDir * 1.25);
                break;
            case "backward":
                player.setDeltaMovement(-xDir * 2, player.getDeltaMovement().y, -zDir * 2);
                break;
            case "leapBackward":
                player.setDeltaMovement(-xDir * 1.25, 0.8, -zDir * 1.25);
                break;
            case "left":
                player.setDeltaMovement(zDir * 2, player.getDeltaMovement().y, -xDir * 2);
                break;
            case "leapLeft":
                player.setDeltaMovement(zDir * 1.25, 0.8, -xDir * 1.25);
                break;
            case "right":
                player.setDeltaMovement(-zDir * 2, player.getDeltaMovement().y, xDir * 2);
                break;
            case "leapRight":
                player.setDeltaMovement(-zDir * 1.25, 0.8, xDir * 1.25);
                break;
            case "slide":
                // The direction is stored rather than applied, because slideMovement applies it on
                // each slide tick.
                float yawSlideRad = (float) Math.toRadians(player.yHeadRot);
                xSlideDir = -Math.sin(yawSlideRad);
                zSlideDir = Math.cos(yawSlideRad);
                // 10 ticks is half a second of forced slide motion at 20 tps.
                slideTicks = 10;
                sliding = true;
                // refreshDimensions runs after slideTicks is set, so the Size event sees a
                // positive count and applies the small hitbox at once.
                PacketDistributor.sendToServer(new ClientRequestAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "slide"), AnimationLayerType.BODY)); player.refreshDimensions();
                if(player.level().isClientSide()) {
                    // The current bobbing setting is saved before bobbing is disabled, so
                    // slideMovement can restore it when the slide ends.
                    wasBobbingEnabled = Minecraft.getInstance().options.bobView().get();
                    Minecraft.getInstance().options.bobView().set(false);
                }
                break;
        }
        player.hurtMarked = true; // force movement sync
    }

    @SubscribeEvent
    public static void slideMovement(PlayerTickEvent.Pre event) {
        // The event fires for every player the client ticks; only the local player is driven,
        // matched by identity.
        if(event.getEntity() == Minecraft.getInstance().player) {
            Player player = event.getEntity();
            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
            if(slideTicks > 0) {
                // Horizontal speed is forced to 0.8 along the stored direction, and min(0, y)
                // keeps only downward motion: 0.2 becomes 0, while -0.3 stays.
                player.setDeltaMovement(xSlideDir * 0.8, Math.min(0, player.getDeltaMovement().y), zSlideDir * 0.8);
                player.hurtMarked = true;
                slideTicks--;
                // On the last tick the size is recomputed; with slideTicks now 0, slideResizing no
                // longer overrides it, so the normal hitbox returns.
                if(slideTicks == 0) {
                    event.getEntity().refreshDimensions();
                    if (player.level().isClientSide()) {
                        Minecraft.getInstance().options.bobView().set(wasBobbingEnabled);
                    }
                }

            }
            // Runs on the same tick slideTicks reaches 0 and stops the body and both arm layers;
            // the flag makes this happen once per slide.
            if(slideTicks <= 0 && sliding) {
                PacketDistributor.sendToServer(new ClientRequestStopAnimation(player.getId(), AnimationLayerType.BODY));
                PacketDistributor.sendToServer(new ClientRequestStopAnimation(player.getId(), AnimationLayerType.LEFT_ARM));
                PacketDistributor.sendToServer(new ClientRequestStopAnimation(player.getId(), AnimationLayerType.RIGHT_ARM));
                sliding = false;
            }
        }
    }

    @SubscribeEvent
    public static void slideResizing (EntityEvent.Size event) {
        // slideTicks is one client-wide counter, so any Player whose size is recomputed during a
        // slide gets the small box, not only the local one.
        if(event.getEntity() instanceof Player && slideTicks > 0) {
            EntityDimensions customDimensions = EntityDimensions.scalable(0.6f, 0.8f).withEyeHeight(0.7f);
            event.setNewSize(customDimensions); // shrink hitbox while sliding
        }
    }

    // ──────────────── Wall run logic ────────────────
    public enum WallSide {LEFT, RIGHT, NONE}

    @SubscribeEvent
    public static void wallRun(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null || mc.level == null) return;

        boolean spaceHeld = mc.options.keyJump.isDown();
        double wallRunSpeed = 1.05;
        boolean stateCondition = (!player.isSwimming() && !player.isFallFlying() &&
                !player.isSpectator());

        if (spaceHeld && player.isSprinting() && !player.onGround()
                && sideWallDetection(player) != WallSide.NONE && player.getDeltaMovement().y < 0){
            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
            // Returning here leaves the wall-run flags as they were; stop packets are sent only
            // once the run conditions fail.
            if (!playerData.hasPassivePower(POWER_ID) || !stateCondition) return;

            // Left wins when both sides have blocks.
            if(sideWallDetection(player) == WallSide.LEFT) {
                // The start packet is sent on every tick of the run, not only the first.
                PacketDistributor.sendToServer(new ClientRequestAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "wall_run_l"), AnimationLayerType.BODY));
                WALL_RUN_L_PLAYING = true;
            } else {
                PacketDistributor.sendToServer(new ClientRequestAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "wall_run_r"), AnimationLayerType.BODY));
                WALL_RUN_R_PLAYING = true;
            }
            // Horizontal speed grows 5% per tick of the run (0.3 becomes 0.315, then about 0.331),
            // and vertical speed is pinned at -0.08, so the falling condition keeps holding.
            player.setDeltaMovement(player.getDeltaMovement().x * wallRunSpeed, -0.08, player.getDeltaMovement().z * wallRunSpeed);
            player.hurtMarked = true;
        } else {
            // Each flag sends one body-layer stop packet and then clears, so later ticks send
            // nothing.
            if(WALL_RUN_L_PLAYING) {
                WALL_RUN_L_PLAYING = false;
                PacketDistributor.sendToServer(new ClientRequestStopAnimation(player.getId(), AnimationLayerType.BODY));
            }
            if(WALL_RUN_R_PLAYING) {
                WALL_RUN_R_PLAYING = false;
                PacketDistributor.sendToServer(new ClientRequestStopAnimation(player.getId(), AnimationLayerType.BODY));
            }
        }
    }

    /**
     * Uses the same probe as wallDetection, limited to the cardinal left and right of facing: 0.65
     * blocks out, one block above the feet, any non-air block counting, left checked first.
     */
    private static AgilityPower.WallSide sideWallDetection(Player player) {
        Level level = player.level();
        double range = 0.65;
        double px = player.getX();
        double py = player.getY();
        double pz = player.getZ();

        Direction facing = player.getDirection();
        Direction left = facing.getCounterClockWise();
        Direction right = facing.getClockWise();

        // LEFT
        double leftX = px + left.getStepX() * range;
        double leftZ = pz + left.getStepZ() * range;
        BlockPos leftPos = BlockPos.containing(leftX, py + 1, leftZ);
        boolean leftSolid = !level.getBlockState(leftPos).isAir();

        // RIGHT
        double rightX = px + right.getStepX() * range;
        double rightZ = pz + right.getStepZ() * range;
        BlockPos rightPos = BlockPos.containing(rightX, py + 1, rightZ);
        boolean rightSolid = !level.getBlockState(rightPos).isAir();

        if (leftSolid) return AgilityPower.WallSide.LEFT;
        else if (rightSolid) return AgilityPower.WallSide.RIGHT;

        return AgilityPower.WallSide.NONE;
    }

}
