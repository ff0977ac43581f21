package com.zaldato.marvellegacy.util;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Stateless helpers apart from MAX_TANGENTIAL_SPEED, which calculateSwingVelocity overwrites on
 * every call.
 */
public class SwingManager {
    
    // === SPRING PENDULUM CONSTANTS ===
    // Rope/spring simulation for swing dynamics
    
    // Spring force constants (Hooke's Law: F = -k*x)
    // k = stiffness, b = damping (energy loss per tick)
    private static final double SPRING_STIFFNESS = 0.25;   // k: Pulls the player back when the rope is stretched
    private static final double SPRING_DAMPING = 0.25;    // b: Base damping of the radial velocity

    
    // Rope physics behavior
    private static final double MAX_STRETCH_RATIO = 0.15;     // Stretch limit before the overstretch penalty applies
    private static final double AIR_RESISTANCE = 0.005;       // Subtle drag that slowly bleeds energy
    private static final double SLACK_THRESHOLD_RATIO = 0.95; // Below 95% length = slack
    private static final double OVERSTRETCH_PENALTY = 0.5;     // Extra force when stretched past MAX_STRETCH_RATIO
    private static final double COMPRESSION_DAMPING = 0.05;    // Damps movement towards the anchor while the rope is not stretched
    
    // Swing pumping - momentum accumulation
    private static final double PUMP_STRENGTH = 0.12;
    
    // Directional boost - steering towards the look direction
    private static final double DIRECTIONAL_BOOST = 0.075;
    
    // Momentum boost - help overcome arc limits at high speeds
    private static final double MOMENTUM_BOOST = 0.028;
    
    // Minimum speed threshold for pumping
    private static final double MIN_SWING_SPEED_FOR_PUMP = 0.2;
    
    // Momentum boost activation threshold (Speed before boosting)
    private static final double MOMENTUM_BOOST_SPEED_THRESHOLD = 0.7;
    
    // Momentum boost speed normalization (for speed grading in boost calculation)
    private static final double MOMENTUM_BOOST_NORMALIZER = 0.6;
    
    // Steering control - how much player rotation affects swing direction
    // Lower values = less horizontal redirection
    private static final double STEERING_BASE_SCALE = 0.4;      // Base steering strength
    private static final double STEERING_SPEED_SCALE = 0.9;      // Speed multiplier
    private static final double STEERING_SPEED_SCALE_CAP = 0.8;  // Max speed multiplier
    private static final double STEERING_UPWARD_LOOK_PENALTY = 0.35; // Upward look effect
    
    // Speed normalization constant for pumping calculations
    private static final double PUMP_SPEED_NORMALIZER = 0.3;
    
    // Speed cap
    private static double MAX_TANGENTIAL_SPEED = 7.5;

    
    // Length-based scaling - longer ropes get more forgiving physics
    private static final double LENGTH_SCALE_REFERENCE = 4.0;    // Reference length (blocks)
    private static final double LENGTH_SCALE_GAIN = 0.7;  // Gentle scaling for long ropes
    private static final double LENGTH_SCALE_CAP = 3.0;           // Maximum multiplier for long ropes
    
    // Ground proximity - disable pumping when near ground
    private static final double GROUND_DETECTION_THRESHOLD = 1.5;  // Blocks above the minimum build height
    private static final double NEAR_ANCHOR_HORIZONTAL_RATIO = 0.2;
    private static final double NEAR_ANCHOR_HEIGHT_RATIO = 0.5;
    
    // Rope behavior thresholds
    private static final double MIN_RADIAL_VELOCITY_THRESHOLD = 0.001;  // Below this, consider radial velocity stopped
    private static final double NEAR_REST_LENGTH_RATIO = 0.01;           // Within 1% of rest length = "at rest"
    
    // Short rope adjustment - extra damping on short ropes
    private static final double SHORT_ROPE_LENGTH = 5.0;                // Below this length = short rope (blocks)
    private static final double SHORT_ROPE_MAX_DAMPING_MULTIPLIER = 3.0; // Maximum extra damping for very short ropes
    
    // Gravity vector
    private static final Vec3 GRAVITY = new Vec3(0, -0.08, 0);
    
    // Constants to prevent magic numbers
    private static final double MIN_VECTOR_LENGTH_SQR = 1e-6;
    private static final double RELEASE_BOOST_FACTOR = 1.02;

    /**
     * ropeLength is the rest length. The player's delta movement is replaced on every call, with
     * gravity already included.
     */
    public static void calculateSwingVelocity(Player player, Vec3 anchorPos, double ropeLength) {
        if (player.isCrouching()) {
            // MAX_TANGENTIAL_SPEED is static, so this per-call value is shared by every player and
            // replaces the 7.5 initializer. At 0.001, pumping's speedGrading is 0 and the momentum
            // boost never runs, but spring and steering still act.
            MAX_TANGENTIAL_SPEED = 0.001;
        }
        else {
            MAX_TANGENTIAL_SPEED = 4.4;
        }
        // === SETUP ===
        // Get vector components and their magnitudes
        Vec3 anchorToPlayer = player.position().subtract(anchorPos);
        double currentDistance = anchorToPlayer.length();
        // When the player is at the anchor, currentDistance is 0, so the rope counts as slack for
        // any positive ropeLength.
        Vec3 ropeDirection = anchorToPlayer.normalize();
        
        // Apply gravity to current velocity
        Vec3 velocity = player.getDeltaMovement().add(GRAVITY);
        
        // Rope is taut once the player is near its full length
        boolean isTaut = currentDistance > ropeLength * SLACK_THRESHOLD_RATIO;
        
        Vec3 finalVelocity;
        if (isTaut) {
            // Rope is taut - apply all physics
            finalVelocity = computeTautRopeVelocity(player, anchorPos, ropeLength, ropeDirection, velocity, currentDistance - ropeLength);
            // Reset fall damage when the rope stops the player from falling
            if(finalVelocity.y > velocity.y){
                player.fallDistance = 0;
            }
        } else {
            // Rope is slack - simple slack arc physics
            finalVelocity = velocity;
        }
        
        // Set the final velocity
        player.setDeltaMovement(finalVelocity);
    }

    /**
     * Player receives a small boost when they release the web (letting go of the swing).
     */
    public static void applyReleaseBoost(Player player) {
        Vec3 currentVelocity = player.getDeltaMovement();
        // Example: horizontal speed 1.0 becomes 1.02.
        Vec3 boosted = new Vec3(
            currentVelocity.x * RELEASE_BOOST_FACTOR, // Horizontal boost
            currentVelocity.y,                       // Keep vertical unchanged
            currentVelocity.z * RELEASE_BOOST_FACTOR  // Horizontal boost
        );
        player.setDeltaMovement(boosted);
    }
    
    /**
     * Compute velocity for a taut rope using spring physics.
     */
    private static Vec3 computeTautRopeVelocity(
        Player player, Vec3 anchorPos, double ropeLength,
        Vec3 ropeDirection, Vec3 velocity, double stretch) {
        
        // Velocity direction for rope
        double radialVelocity = velocity.dot(ropeDirection);
        Vec3 tangentialVelocity = velocity.subtract(ropeDirection.scale(radialVelocity));
        tangentialVelocity = tangentialVelocity.scale(1 - AIR_RESISTANCE);
        // Measured after drag but before steering and boost; every later speed gate uses this
        // value.
        double tangentialSpeed = tangentialVelocity.length();
        
        // Apply spring/damping force to radial component
        double radialResponse = calculateSpringForce(stretch, radialVelocity, ropeLength);
        
        // Increased length behavior
        double normalizedLength = Math.sqrt(ropeLength / LENGTH_SCALE_REFERENCE);
        // Example: length 4 gives 1.0, length 16 gives 1.7, length 1 gives 0.65. There is no lower
        // bound, and the 3.0 cap is reached near length 59.5.
        double lengthScaleMultiplier = Math.min(LENGTH_SCALE_CAP, 1.0 + (normalizedLength - 1.0) * LENGTH_SCALE_GAIN);
        
        // Apply pumping only if conditions are met
        if (isPlayerPressingForward(player) && !isPlayerNearGround(player, anchorPos, ropeLength)) {
            // Calculate velocity based modifiers
            if (tangentialSpeed > MIN_SWING_SPEED_FOR_PUMP) {
                double heightAboveAnchor = player.position().y - anchorPos.y;
                
                // Calculate pumping efficiency based on swing position in arc
                // Maximum efficiency at arc bottom (θ = 0), reduces further up arc
                // Efficiency is proportional to cos(θ) where θ is angle from arc bottom: 1 directly
                // below the anchor, 0 level with it, and held at 0 above it
                double cosTheta = Math.clamp(-heightAboveAnchor / ropeLength, 0.0, 1.0);
                double efficiency = cosTheta;
                // The pump gate is 0.2, so this factor is never below about 0.67.
                efficiency *= Math.min(1, tangentialSpeed / PUMP_SPEED_NORMALIZER);
                double speedGrading = Math.max(0.0, 1-(tangentialSpeed / (MAX_TANGENTIAL_SPEED))); // Kill acceleration at high speeds
                // A negative radial response pulls toward the anchor. Example: multiplier 1,
                // efficiency 1, speed 2.2 with cap 4.4 gives 0.12 * 0.5 = 0.06.
                radialResponse -= PUMP_STRENGTH * lengthScaleMultiplier * efficiency * speedGrading;
            }

            // Steering
            tangentialVelocity = applySteering(player, ropeDirection, tangentialVelocity, tangentialSpeed, lengthScaleMultiplier);
            // Momentum boost
            if(tangentialSpeed > MOMENTUM_BOOST_SPEED_THRESHOLD && tangentialSpeed < MAX_TANGENTIAL_SPEED) {
                // Push along the current direction of motion, fading out towards the speed cap
                Vec3 scaledTangential = tangentialVelocity.normalize();
                double headroomFactor = (MAX_TANGENTIAL_SPEED - tangentialSpeed) / MAX_TANGENTIAL_SPEED;
                double speedGrading = tangentialSpeed / MOMENTUM_BOOST_NORMALIZER;
                // Example: cap 4.4, speed 2.2 gives headroom 0.5 and grading about 3.67, so the
                // push is about 0.051 times the length multiplier. The grading exceeds 1 whenever
                // the boost runs.
                tangentialVelocity = tangentialVelocity.add(scaledTangential.scale(MOMENTUM_BOOST * lengthScaleMultiplier * headroomFactor * speedGrading));
            }
        }

        // Stabilize rope if nearly stationary
        double newRadialVelocity = stabilizeRadialVelocity(radialVelocity + radialResponse, stretch, ropeLength);
        
        // Recombine radial and tangential velocity
        return ropeDirection.scale(newRadialVelocity).add(tangentialVelocity);
    }
    
    /**
     * Return restoring force for rope.
     */
    private static double calculateSpringForce(double stretch, double radialVelocity, double ropeLength) {
        if (stretch <= 0) {
            // Rope not stretched: only damp outward radial movement
            if(radialVelocity > 0){
                // Positive radial velocity moves away from the anchor. Inward motion is left
                // undamped here.
                return radialVelocity * -COMPRESSION_DAMPING;
            }
            return 0;
        }
        
        // Shorter ropes get stronger damping, up to SHORT_ROPE_MAX_DAMPING_MULTIPLIER extra
        double lengthFactor = Math.min(1.0, ropeLength / SHORT_ROPE_LENGTH);
        // Example: length 2 gives lengthFactor 0.4 and damping 0.25 * 2.8 = 0.7. Lengths of 5 or
        // more stay at 0.25, and length 0 reaches 4x base.
        double adaptiveDamping = SPRING_DAMPING * (1.0 + (1.0 - lengthFactor) * SHORT_ROPE_MAX_DAMPING_MULTIPLIER);
        // Hooke's law spring force + damping
        double force = -SPRING_STIFFNESS * stretch - adaptiveDamping * radialVelocity;
        
        // Overstretch penalty - prevents bungee-cord feel
        double maxStretch = ropeLength * MAX_STRETCH_RATIO;
        if (stretch > maxStretch) {
            // Example: length 10 allows 1.5 of stretch. A stretch of 2 adds -0.25, for a total of
            // -0.5 - 0.25 minus the damping term.
            force -= OVERSTRETCH_PENALTY * (stretch - maxStretch);
        }
        return force;
    }
    
    /**
     * Map player's look direction onto the tangent plane of the swing arc.
     */
    private static Vec3 applySteering(Player player, Vec3 ropeDirection, Vec3 tangentialVelocity, double speed, double lengthScaleMultiplier) {
        Vec3 lookDirection = player.getLookAngle().normalize();
        
        // Project look onto tangent plane
        // Removing radial component: lookTangent = look - (look . ropeDir) * ropeDir
        double radialComponent = lookDirection.dot(ropeDirection);
        Vec3 lookTangent = lookDirection.subtract(ropeDirection.scale(radialComponent));
        
        // Compares squared length, so this means a tangent under 0.001 blocks.
        if (lookTangent.lengthSqr() < MIN_VECTOR_LENGTH_SQR) {
            return tangentialVelocity;  // Looking along rope - no arc steering
        }
        // Looking up slightly reduces the steering
        double intensity = 1 - Math.max(0.0, lookDirection.y) * STEERING_UPWARD_LOOK_PENALTY;
        Vec3 steeringDirection = lookTangent.normalize().scale(intensity);
        // Ranges from 0.4 to 1.2, with the cap reached at a speed of about 0.89.
        double steeringScale = STEERING_BASE_SCALE + Math.min(STEERING_SPEED_SCALE_CAP, speed * STEERING_SPEED_SCALE);
        steeringDirection = steeringDirection.scale(DIRECTIONAL_BOOST * steeringScale * lengthScaleMultiplier);
        return tangentialVelocity.add(steeringDirection);
    }
    
    // Stop radial movement when the rope is near rest length and the radial velocity is negligible
    private static double stabilizeRadialVelocity(double radialVelocity, double stretch, double ropeLength) {
        boolean nearRestLength = Math.abs(stretch) < ropeLength * NEAR_REST_LENGTH_RATIO;
        boolean velocityNegligible = Math.abs(radialVelocity) < MIN_RADIAL_VELOCITY_THRESHOLD;
        // Zeroed only when both hold. Otherwise the radial velocity passes through unchanged.
        return (velocityNegligible && nearRestLength) ? 0 : radialVelocity;
    }
    /**
     * Determine if player is near the bottom of the world or close below the anchor.
     */
    private static boolean isPlayerNearGround(Player player, Vec3 anchorPos, double ropeLength) {
        double heightAboveGround = player.position().y - player.level().getMinBuildHeight();
        if (heightAboveGround < GROUND_DETECTION_THRESHOLD) {
            return true;
        }
        Vec3 anchorToPlayer = player.position().subtract(anchorPos);
        double horizontalDist = Math.sqrt(anchorToPlayer.x * anchorToPlayer.x + anchorToPlayer.z * anchorToPlayer.z);
        // Close below the anchor: near its vertical line and less than half the rope below it.
        return horizontalDist < ropeLength * NEAR_ANCHOR_HORIZONTAL_RATIO && anchorToPlayer.y <= 0 && -anchorToPlayer.y < ropeLength * NEAR_ANCHOR_HEIGHT_RATIO;
    }
    
    /**
     * Pumping and steering only occur when pressing forward.
     */
    private static boolean isPlayerPressingForward(Player player) {
        // Only positive zza counts, so backward or no input disables pumping, steering and the
        // momentum boost.
        return player.zza > 0;
    }
    
    /**
     * Get the swing angle of the player in degrees.
     * Accounts for player yaw rotation by transforming direction to player's local coordinate system.
     */
    
    public static float getSwingAngle(Player player, Vec3 anchorPos) {
        Vec3 playerPos = player.getEyePosition();
        // If the anchor coincides with the eye position, this yields a zero vector and the angle
        // is 0.
        Vec3 direction = anchorPos.subtract(playerPos).normalize();
        float playerYaw = player.getYRot();
        // Rotation adjustment - converts direction to player's local coordinate system
        double yawRadians = Math.toRadians(playerYaw);
        double localX = direction.x * Math.cos(yawRadians) + direction.z * Math.sin(yawRadians);
        double localZ = -direction.x * Math.sin(yawRadians) + direction.z * Math.cos(yawRadians);
        double localY = direction.y;
        // Angle of the rope in the player's local vertical/forward plane
        return (float) Math.toDegrees(Math.atan2(-localY, localZ));
    }
}
