/*
 * Server and client event handlers, plus two ability entry points, for the primary power
 * weapon_x_logan. Passive handlers give sprint speed, reduced fall distance, timed healing, stat
 * bonuses on login and respawn, and a chance to bleed on attack. scentTracking and activateClaws
 * take an active slot and are called from elsewhere. They set cooldowns on that slot's Power and
 * sync PlayerData to the client. The string states in PlayerData link the parts: activateClaws
 * sets claws_active, which onAttackEntity and wallClimb read. wallClimb also needs key_jump and
 * tracks wolverine_crawl_animation_playing so it starts and stops the climb animation only once
 * per climb.
 */
package com.zaldato.marvellegacy.power;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.entity.effects.BloodSplatterEffect;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.EffectRegistry;
import com.zaldato.marvellegacy.init.SoundRegistry;
import com.zaldato.marvellegacy.network.packet.ClientRequestAnimationPacket;
import com.zaldato.marvellegacy.network.packet.ClientRequestSetAnimationSpeedPacket;
import com.zaldato.marvellegacy.network.packet.ClientRequestStopAnimation;
import com.zaldato.marvellegacy.network.packet.PlayAnimationPacket;
import com.zaldato.marvellegacy.network.packet.PlayerDataStatePacket;
import com.zaldato.marvellegacy.network.packet.StopAnimationPacket;
import com.zaldato.marvellegacy.util.AttributeManager;
import com.zaldato.marvellegacy.util.TickManager;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "marvellegacy")
public class WolverinePowers {

    /**
     * Primary power id compared with PlayerData.getPrimaryPower() by every handler that grants
     * passive bonuses.
     */
    public static final String POWER_ID = "weapon_x_logan";

    @SubscribeEvent
    public static void speedModifier(PlayerTickEvent.Pre event){ // Increase player movement speed when sprinting
        Player         player     = event.getEntity();
        PlayerData     playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // Attributes are only changed on the server side. The client's copy of the tick returns
        // here.
        if (player.level().isClientSide) return;

        if (player.isSprinting()){
            if (playerData.getPrimaryPower().equals(POWER_ID)){
                AttributeManager.applySpeedModifier(player, 0.05);
            }
        }else{
            // Removal does not check the power, so a leftover speed modifier is cleared on the
            // first tick without sprinting. While sprinting with another power, the modifier is
            // not touched.
            AttributeManager.removeSpeedModifier(player);
        }
    }

    @SubscribeEvent
    public static void fallDamageModifier(LivingFallEvent event){

        // The event fires for every living entity, so non-players are filtered out first.
        if (event.getEntity() instanceof Player player){

            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

            if (playerData.getPrimaryPower().equals(POWER_ID)){

                if (player.isCrouching()){
                    // Crouching keeps a quarter of the fall distance and standing keeps half. A
                    // 20-block fall is counted as 5 or 10 blocks.
                    event.setDistance(event.getDistance() * 0.25f);
                }else{
                    event.setDistance(event.getDistance() * 0.5f);
                }

            }
        }
    }

    @SubscribeEvent
    public static void regenerationTick(PlayerTickEvent.Post event){
        Player     player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // Healing is done on the server only, so health is not changed twice.
        if (player.level().isClientSide) return;

        if (playerData.getPrimaryPower().equals(POWER_ID)){

            int currentTick = player.tickCount;
            // Both values are in ticks, so their difference is the number of ticks since a mob
            // last hurt the player.
            int lastHurtTick = player.getLastHurtByMobTimestamp();

            // 300 or more ticks since they were last attacked
            if ((lastHurtTick + 300) <= currentTick){

                // Out of combat, 2 health every 30 ticks. A 10-health gap closes in 5 steps, about
                // 150 ticks.
                if (currentTick % 30 == 0 && player.getHealth() < player.getMaxHealth()){

                    player.setHealth(player.getHealth() + 2f);
                    // Clamped because a step can overshoot: 19 of 20 health plus 2 becomes 21 and
                    // is set back to 20.
                    if (player.getHealth() > player.getMaxHealth()){
                        player.setHealth(player.getMaxHealth());
                    }

                }

            }else{
                // In combat the rate drops to 1 health every 50 ticks.
                if (currentTick % 50 == 0 && player.getHealth() < player.getMaxHealth()){

                    player.setHealth(player.getHealth() + 1f);
                    if (player.getHealth() > player.getMaxHealth()){
                        player.setHealth(player.getMaxHealth());
                    }
                }
            }

        }
    }

    /**
     * Sniff ability for an active slot. Within 20 blocks, a blood splatter owned by a living
     * entity makes that entity glow and sets a cooldown of 7. An ownerless splatter or nothing in
     * sight shows a message and sets 1.5. Any other hit entity, including a splatter whose owner
     * is not living, also sets 7.
     */
    public static void scentTracking(Player player, int slot){

        Level           level          = player.level();
        PlayerData      playerData     = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // Checked before the sound, so a press during cooldown makes no sound.
        if (playerData.getActivePower(slot).getCooldown() > 0) return; // If on cooldown

        level.playSound(null, player.blockPosition(), SoundRegistry.SNIFF.get(), SoundSource.PLAYERS, 1f, 1f);

        // The sound call runs on both sides, but targeting, effects and cooldowns only happen on
        // the server.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        Entity entity = getLookedAtEntity(serverPlayer, 20d);

        if (entity != null){
            if (entity instanceof BloodSplatterEffect bloodSplatterEffect){
                if (bloodSplatterEffect.getOwner() != null && bloodSplatterEffect.getOwner() instanceof LivingEntity target){
                    // Glowing for 400 ticks at amplifier 0; the flags make it ambient, with no
                    // particles and no icon.
                    target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 400, 0, true, false, false));
                }else if (bloodSplatterEffect.getOwner() == null){
                    // Returns early so the cooldown of 7 below is skipped in favour of the short
                    // one.
                    player.displayClientMessage(Component.literal("§oScent's gone cold..."), true);
                    playerData.getActivePower(slot).setCooldown(1.5d);
                    PlayerData.sync(serverPlayer);
                    return;
                }
            }
            playerData.getActivePower(slot).setCooldown(7d);
        }else{
            player.displayClientMessage(Component.literal("§oNothing to track here..."), true);
            playerData.getActivePower(slot).setCooldown(1.5d);
        }
        // One sync covers each branch that set a cooldown, so the client sees the new value.
        PlayerData.sync(serverPlayer);
    }

    /**
     * Toggles the claws for an active slot. Arming sets claws_active, marks the slot active and
     * passes berserker_barrage and pounce to addActivePowers with slot 1. Disarming removes the
     * claw moves. A press during cooldown does nothing. When disarming is refused, no state or
     * cooldown changes, but the player is still synced.
     */
    public static void activateClaws(Player player, int slot) {

        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        Level      level      = player.level();

        if (playerData.getActivePower(slot).getCooldown() > 0) return; // If on cooldown

        if (!playerData.hasState("claws_active")){
            if (player.isCrouching()){
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new PlayAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "x_unsheathe_claws"), AnimationLayerType.BODY)); // Unsheathe claws animation

                // A crouching player plays the unsheathe animation, so arming waits 5 ticks. The
                // animation is stopped at tick 15. The cooldown starts at the press, so a second
                // press in the wait changes nothing.
                playerData.getActivePower(slot).setCooldown(0.5d);  // Add a short cooldown for this power
                // The task keeps this playerData and level and runs 5 ticks later through
                // TickManager.
                TickManager.schedule(5, () -> {
                    playerData.addState("claws_active");

                    // The Power found by id is given the cooldown stored under that id before it
                    // is added, so arming the claws again keeps that move's remaining cooldown.
                    Power berserker = ActivePowerList.activePowerList.get("berserker_barrage");
                    berserker.setCooldown(playerData.getCooldown("berserker_barrage"));
                    playerData.addActivePowers(berserker, 1); // Add Berserker Barrage

                    Power pounce = ActivePowerList.activePowerList.get("pounce");
                    pounce.setCooldown(playerData.getCooldown("pounce"));
                    playerData.addActivePowers(pounce, 1); // Add Pounce

                    playerData.getActivePower(slot).setActive(true);    // Set this power to active
                    level.playSound(null, player.blockPosition(), SoundRegistry.CLAW_UNSHEATHE.get(), SoundSource.PLAYERS, 1f, 1f); // Play unsheathe claws sound

                    // The sync runs inside the task because the state only changes here, after the
                    // sync at the end of the method has already run.
                    if (!(player instanceof ServerPlayer serverPlayer)) return;
                    PlayerData.sync(serverPlayer);

                });

                // Stops the body-layer animation 10 ticks after the claws are armed.
                TickManager.schedule(15, () -> PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new StopAnimationPacket(player.getId(), AnimationLayerType.BODY))); // Stop Animation

            }else{

                // A standing press arms at once with no animation, doing the same steps as the
                // delayed branch.
                playerData.addState("claws_active");

                Power berserker = ActivePowerList.activePowerList.get("berserker_barrage");
                berserker.setCooldown(playerData.getCooldown("berserker_barrage"));

                playerData.addActivePowers(berserker, 1); // Add Berserker Barrage

                Power pounce = ActivePowerList.activePowerList.get("pounce");
                pounce.setCooldown(playerData.getCooldown("pounce"));

                playerData.addActivePowers(pounce, 1); // Add Pounce
                playerData.getActivePower(slot).setActive(true);    // Set this power to active
                playerData.getActivePower(slot).setCooldown(0.5d);  // Add a short cooldown for this power
                level.playSound(null, player.blockPosition(), SoundRegistry.CLAW_UNSHEATHE.get(), SoundSource.PLAYERS, 1f, 1f); // Play unsheathe claws sound

            }
        }else if (!playerData.hasState("berserker_barrage") && !playerData.hasState("drill_claw") && !playerData.hasState("tornado_claw") && !playerData.hasState("pounce")){

            playerData.removeState("claws_active");
            // All four move ids are removed, whichever of them are present.
            playerData.removeActivePowers("berserker_barrage");
            playerData.removeActivePowers("drill_claw");
            playerData.removeActivePowers("tornado_claw");
            playerData.removeActivePowers("pounce");

            level.playSound(null, player.blockPosition(), SoundRegistry.CLAW_SHEATH.get(), SoundSource.PLAYERS, 1f, 1f); // Play sheathe claws sound
            playerData.getActivePower(slot).setActive(false);

            playerData.getActivePower(slot).setCooldown(0.5d);

        }
        // This sync covers the immediate branches. The delayed branch syncs in its own task.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        PlayerData.sync(serverPlayer);

    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (event.getEntity() instanceof Player player){

            // Only the server adds the effect.
            if (player.level().isClientSide()) return;

            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

            Entity target = event.getTarget();

            if (playerData.hasState("claws_active") && target instanceof LivingEntity) {
                if (ThreadLocalRandom.current().nextFloat() <= 0.10f){ // 10% chance to bleed target
                    LivingEntity livingTarget = (LivingEntity) target;

                    // Bleed for 80 ticks at amplifier 0; ambient, with no particles but with an
                    // icon.
                    livingTarget.addEffect(new MobEffectInstance(EffectRegistry.BLEED_EFFECT, 80, 0, true, false, true));
                }
            }
        }
    }

    /**
     * Client-side wall climb for the local player. It needs claws_active and key_jump, and the
     * player must not be swimming, gliding with an elytra, flying or spectating. With a wall just
     * ahead, it asks the server once for the climb animation, turns the body to face the wall,
     * then climbs or holds still. Every other case goes to animationCleanup.
     */
    @SubscribeEvent
    public static void wallClimb(PlayerTickEvent.Post event) {
        Player     player     = event.getEntity();
        if (!player.level().isClientSide) return;
        // Player ticks fire for every player in the client world, and only the local player's
        // movement is set here.
        if (player != Minecraft.getInstance().player) return;

        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        boolean stateCondition = !player.isSwimming() && !player.isFallFlying() && !player.getAbilities().flying && !player.isSpectator();

        if (playerData.hasState("claws_active") && stateCondition){

            if (playerData.hasState("key_jump")){
                Direction direction = wallDetection(player);

                if (direction != null) {
                    // The animation request and the state add are sent only while the flag is
                    // missing, so they are not sent again on every tick of a climb.
                    if (!playerData.hasState("wolverine_crawl_animation_playing")) {
                        PacketDistributor.sendToServer(new ClientRequestAnimationPacket(player.getId(), ResourceLocation.fromNamespaceAndPath("marvellegacy", "claw_climb"), AnimationLayerType.BODY));
                        PacketDistributor.sendToServer(new PlayerDataStatePacket(player.getId(), "add", "wolverine_crawl_animation_playing"));
                        player.setData(AttachmentsRegistry.PLAYER_DATA.get(), playerData);
                    }

                    // Maps the face that was hit to a body yaw. A wall to the north is hit on its
                    // SOUTH face, which gives 180, the yaw that faces north. Up or down faces keep
                    // the current rotation.
                    float targetYaw = switch (direction) {
                        case NORTH -> 0;
                        case SOUTH -> 180;
                        case EAST  -> 90;
                        case WEST  -> -90;
                        default    -> player.yBodyRot;
                    };

                    // Setting the previous-tick rotation too means the body turns at once instead
                    // of easing across the turn.
                    player.yBodyRotO = targetYaw;
                    player.setYBodyRot(targetYaw);

                    if (!player.isCrouching()) {
                        // A 20-tick cycle: for tick values 0 to 9 the vertical speed is set to
                        // 0.45, and for 10 to 19 it is set to 0. The animation speed follows the
                        // same split.
                        int cycle = player.tickCount % 20;
                        double upwardVelocity = (cycle < 10 ? 0.45 : 0);
                        PacketDistributor.sendToServer(new ClientRequestSetAnimationSpeedPacket(player.getId(), cycle < 10 ? 1f : 0f, AnimationLayerType.BODY));    // Animate only during the upward half of the cycle
                        // Horizontal speed is cut to 1% so the player stays against the wall while
                        // rising.
                        player.setDeltaMovement(player.getDeltaMovement().x * 0.01, upwardVelocity, player.getDeltaMovement().z * 0.01);

                    } else {
                        // Crouching stops all motion and pauses the animation, so the player hangs
                        // on the wall.
                        player.setDeltaMovement(0, 0, 0);
                        PacketDistributor.sendToServer(new ClientRequestSetAnimationSpeedPacket(player.getId(), 0, AnimationLayerType.BODY));    // Set the animation speed to 0
                    }
                } else {
                    // Reached when no wall is ahead, without key_jump, or when the claw and
                    // movement conditions fail. Each case ends the climb animation if it is
                    // playing.
                    animationCleanup(player);
                }
            }else{
                animationCleanup(player);
            }
        } else {
            animationCleanup(player);
        }
    }

    /**
     * Acts only when the crawl flag is set. It asks the server to clear the flag and to stop the
     * body animation layer, and sends nothing otherwise, so it can be called on every tick.
     */
    public static void animationCleanup(Player player){
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        boolean wasAnimating = playerData.hasState("wolverine_crawl_animation_playing");
        if (wasAnimating) {
            PacketDistributor.sendToServer(new PlayerDataStatePacket(player.getId(), "remove", "wolverine_crawl_animation_playing"));

            if (player instanceof ServerPlayer serverPlayer) {
                PlayerData.sync(serverPlayer);
            }

            PacketDistributor.sendToServer(new ClientRequestStopAnimation(player.getId(), AnimationLayerType.BODY));
        }
    }

    private static Direction wallDetection(Player player) {
        Level level = player.level();

        // Uses head yaw, so the wall must be in the direction the player looks, not the direction
        // the body faces.
        float yawRadians = (float) Math.toRadians(player.yHeadRot);

        // Minecraft yaw 0 faces +Z and 90 faces -X, hence -sin for x and cos for z. At yaw 90,
        // xDir is -1 and zDir is about 0.
        double xDir = -Math.sin(yawRadians);
        double zDir = Math.cos(yawRadians);

        // Starts 1.2 below the eyes and reaches 0.6 blocks out, so the ray tests for a solid
        // collider at about chest height.
        Vec3 start = player.getEyePosition().subtract(0, 1.2, 0);
        Vec3 end = start.add(xDir * 0.6, 0, zDir * 0.6);

        ClipContext context = new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        );

        BlockHitResult result = level.clip(context);

        if (result.getType() == HitResult.Type.BLOCK) {
            // Returns the face of the block that faces the player, which wallClimb turns into a
            // yaw.
            return result.getDirection();
        }

        return null;
    }

    /**
     * Grants the power's stat bonuses on login. A primary power of none removes them, and any
     * other power leaves the attributes as they are.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event){
        Player player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (playerData.getPrimaryPower().equals(POWER_ID)){
            // Amounts given to AttributeManager: 16 health, 5 attack, 12 armor, 0.2 knockback and
            // 0.5 step height.
            AttributeManager.applyHealthModifier(player, 16d);
            AttributeManager.applyAttackModifier(player, 5d);
            AttributeManager.applyArmorModifier(player, 12d);
            AttributeManager.applyKnockbackModifier(player, 0.2d);
            AttributeManager.applyStepHeightModifier(player, 0.5d);
        }else if (playerData.getPrimaryPower().equals("none")){
            AttributeManager.removeHealthModifier(player);
            AttributeManager.removeAttackModifier(player);
            AttributeManager.removeArmorModifier(player);
            AttributeManager.removeKnockbackModifier(player);
            AttributeManager.removeStepHeightModifier(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event){
        Player player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (playerData.getPrimaryPower().equals(POWER_ID)){
            AttributeManager.applyHealthModifier(player, 16d);
            AttributeManager.applyAttackModifier(player, 5d);
            AttributeManager.applyArmorModifier(player, 12d);
            AttributeManager.applyKnockbackModifier(player, 0.2d);
            AttributeManager.applyStepHeightModifier(player, 0.5d);
        }else if (playerData.getPrimaryPower().equals("none")){
            AttributeManager.removeHealthModifier(player);
            AttributeManager.removeAttackModifier(player);
            AttributeManager.removeArmorModifier(player);
            AttributeManager.removeKnockbackModifier(player);
            AttributeManager.removeStepHeightModifier(player);
        }
    }

    /**
     * Returns the entity the player looks at within maxDistance, or null. Entities behind the
     * first block outline on the look ray count as unseen.
     */
    public static Entity getLookedAtEntity(ServerPlayer player, double maxDistance) {
        Vec3 eye   = player.getEyePosition(1.0F);
        Vec3 look  = player.getViewVector(1.0F);
        Vec3 reach = eye.add(look.x * maxDistance, look.y * maxDistance, look.z * maxDistance);

        BlockHitResult blockHit = player.level().clip(new ClipContext(
                eye, reach,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player
        ));

        // A miss keeps the full range, so entities up to maxDistance can be chosen.
        double blockDist = (blockHit.getType() != HitResult.Type.MISS)
                ? blockHit.getLocation().distanceTo(eye)
                : maxDistance;

        // The player's box is stretched along the look vector and grown by 1, so entities close to
        // the ray are checked too.
        AABB searchBox = player.getBoundingBox()
                .expandTowards(look.scale(maxDistance))
                .inflate(1.0D);

        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
                player.level(), player,
                eye, reach,
                searchBox,
                entity -> (!entity.isSpectator() && (entity.isPickable() || entity instanceof BloodSplatterEffect))
        );

        if (entityHit != null) {
            double entDist = entityHit.getLocation().distanceTo(eye);
            // Strict less-than: an entity at exactly the block distance counts as hidden.
            if (entDist < blockDist) return entityHit.getEntity();
        }

        return null;
    }
}
