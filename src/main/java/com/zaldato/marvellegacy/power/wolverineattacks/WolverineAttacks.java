/*
 * Runs four claw powers: pounce, berserker barrage, drill claw and tornado claw. A request enters
 * through determineWolverineAttacks, which checks cooldown and footing and then calls one starter.
 * On the server, each starter plays the opening effects, sets the slot's cooldown, adds a named
 * state to PlayerData and schedules that state's removal through TickManager. While a state is
 * present, the post-tick handler applies its per-tick movement, hit search and damage, and the
 * incoming-damage listener cancels damage for some states. LAST_POS links each tick to the one
 * before it, so moving hitboxes can be swept across the distance travelled.
 */
package com.zaldato.marvellegacy.power.wolverineattacks;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.EffectRegistry;
import com.zaldato.marvellegacy.init.ParticleRegistry;
import com.zaldato.marvellegacy.init.SoundRegistry;
import com.zaldato.marvellegacy.network.packet.PlayAnimationPacket;
import com.zaldato.marvellegacy.network.packet.StopAnimationPacket;
import com.zaldato.marvellegacy.util.TickManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "marvellegacy")
public class WolverineAttacks {

    /**
     * Position at the end of the previous tick, per player. Weak keys let an entry go once nothing
     * else holds that player object. Synchronized, as the client and the integrated server tick
     * their players on two threads.
     */
    private static final Map<Player, Vec3> LAST_POS = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Entry point for all four powers. It does nothing while the slot's cooldown is above zero or
     * the player is airborne, so every power starts from the ground. A name that matches none of
     * the four starts nothing, but a server player is still synced.
     */
    public static void determineWolverineAttacks(Player player, String powerName, int activePowerSlot) {
        PlayerData data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (data.getActivePower(activePowerSlot).getCooldown() > 0 || !player.onGround()) {
            return;
        }

        if (powerName.equals("pounce")) {
            pounce(player, activePowerSlot);
        }

        else if (powerName.equals("berserker_barrage")) {
            berserkerBarrage(player, activePowerSlot);
        }

        else if (powerName.equals("drill_claw")) {
            drillClaw(player, activePowerSlot);
        }

        else if (powerName.equals("tornado_claw")) {
            tornadoClaw(player, activePowerSlot);
        }

        // Sends the cooldown and state changes made by the starter to the client. Some starters
        // set the cooldown after their own sync, so this final sync is the one that carries it.
        if(player instanceof ServerPlayer){
            PlayerData.sync((ServerPlayer) player);
        }
    }

    /**
     * Launches the player along the look direction. Looking level along +x gives a motion of (3.8,
     * 0.4, 0). Looking up with y = 0.8 gives (0.8 + 0.2) × 2 = 2.0, capped to 1.8, with horizontal
     * speed 0.6 × 3.8 = 2.28.
     */
    public static void pounce(Player player, int activePowerSlot) {
        PlayerData data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        // Only the server runs the effects. On the client the method returns before changing
        // anything.
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        player.level().playSound(
                null,
                player.blockPosition(),
                SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS,
                1.0F,
                1.0F
        );

        Vec3 jumpMotion = new Vec3(
                player.getLookAngle().x * 3.8,
                Math.min((player.getLookAngle().y + 0.2) * 2, 1.8),
                player.getLookAngle().z * 3.8
        );

        serverPlayer.setDeltaMovement(jumpMotion);
        // A player's own client controls its movement, so the new velocity is sent to it directly.
        serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));

        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new PlayAnimationPacket(
                        player.getId(),
                        ResourceLocation.fromNamespaceAndPath("marvellegacy", "wolverine_pounce"),
                        AnimationLayerType.BODY
                )
        );

        // When the player looks steeply down, the launch and animation still happen, but the
        // cooldown is only 0.5 and no "pounce" state is added. The tick handler therefore finds no
        // hits, and incoming damage is not cancelled.
        if (player.getLookAngle().y < -0.85) {
            data.getActivePower(activePowerSlot).setCooldown(0.5);
        }

        else {
            data.getActivePower(activePowerSlot).setCooldown(7);

            // For the next 40 ticks the tick handler sweeps for hits and onIncomingDamage cancels
            // damage. The first hit replaces this state early.
            data.addState("pounce");
            PlayerData.sync(serverPlayer);

            TickManager.schedule(40, () -> {
                data.removeState("pounce");

                // The stop-animation packet is sent only if the player has landed by the time the
                // task runs.
                if(player.onGround()) {
                    PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                            new StopAnimationPacket(
                                    player.getId(),
                                    AnimationLayerType.BODY
                            )
                    );
                }

                PlayerData.sync(serverPlayer);
            });
        }
    }

    /**
     * A horizontal dash that holds a level path while the state lasts. Its damage goes with bleed
     * and no knockback.
     */
    public static void drillClaw(Player player, int activePowerSlot) {
        PlayerData data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        // If the look is steeper than 0.75 up or down, the slot gets a 0.5 cooldown and the method
        // returns with no dash.
        if (player.getLookAngle().y < -0.75 || player.getLookAngle().y > 0.75) {
            data.getActivePower(activePowerSlot).setCooldown(0.5);
            return;
        }

        player.level().playSound(
                null,
                player.blockPosition(),
                SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS,
                1.0F,
                1.0F
        );

        // Only the horizontal part of the look is scaled; the current vertical speed is kept.
        // Looking level along +z gives (0, vy, 2.8) before the 0.3 lift below.
        Vec3 jumpMotion = new Vec3(
                player.getLookAngle().x * 2.8,
                player.getDeltaMovement().y,
                player.getLookAngle().z * 2.8
        );

        serverPlayer.setDeltaMovement(jumpMotion.add(0.0, 0.3, 0.0));
        serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));

        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new PlayAnimationPacket(
                        player.getId(),
                        ResourceLocation.fromNamespaceAndPath("marvellegacy", "wolverine_drill_claw"),
                        AnimationLayerType.BODY
                )
        );

        // For 16 ticks the tick handler holds vertical speed at zero and hits anything in the
        // swept box. All incoming damage is cancelled during that time.
        data.addState("drill_claw");
        PlayerData.sync(serverPlayer);

        data.getActivePower(activePowerSlot).setCooldown(12);

        TickManager.schedule(16, () -> {
            data.removeState("drill_claw");

            PlayerData.sync(serverPlayer);
        });
    }

    /**
     * Adds no sound or motion of its own at the start. For its 10 ticks the tick handler lifts the
     * player and drags nearby entities along.
     */
    public static void tornadoClaw(Player player, int activePowerSlot) {
        final PlayerData data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new PlayAnimationPacket(
                        player.getId(),
                        ResourceLocation.fromNamespaceAndPath("marvellegacy", "wolverine_tornado_claw"),
                        AnimationLayerType.BODY
                )
        );

        data.addState("tornado_claw");
        PlayerData.sync(serverPlayer);

        data.getActivePower(activePowerSlot).setCooldown(12);

        TickManager.schedule(10, () -> {
            data.removeState("tornado_claw");

            PlayerData.sync(serverPlayer);
        });
    }

    /**
     * Opens with a left-arm slash and hits every target in the view cone once. The
     * "berserker_barrage" state then keeps slashing from the tick handler.
     */
    public static void berserkerBarrage(Player player, int activePowerSlot) {
        PlayerData data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new PlayAnimationPacket(
                        player.getId(),
                        ResourceLocation.fromNamespaceAndPath("marvellegacy", "wolverine_slash_left"),
                        AnimationLayerType.LEFT_ARM
                )
        );
        // getBerserkerTargets runs a fresh world query on each call. This check and the loop below
        // each run their own query.
        if (getBerserkerTargets(player).isEmpty()) {
            player.level().playSound(
                    null,
                    player.blockPosition(),
                    SoundRegistry.CLAW_WHOOSH.get(),
                    SoundSource.PLAYERS,
                    0.25F,
                    1.0F
            );
        }
        // The particle appears 2.5 blocks ahead of the player horizontally, 0.2 below the top of
        // the bounding box.
        if (player.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(
                    ParticleRegistry.CLAW_SLASH_RIGHT_PARTICLE.get(),
                    player.getX() + player.getLookAngle().x() * 2.5,
                    player.getY() + player.getBbHeight() - 0.2,
                    player.getZ() + player.getLookAngle().z() * 2.5,
                    1, 0, 0, 0, 0
            );
        }

        for (LivingEntity target : getBerserkerTargets(player)) {
            // Clearing the hurt-immunity timer lets the 2.0 damage land even if the target was hit
            // a moment earlier.
            target.invulnerableTime = 0;
            target.hurt(player.damageSources().playerAttack(player), 2.0F);
            player.level().playSound(
                    null,
                    player.blockPosition(),
                    SoundRegistry.CLAW_SLASH.get(),
                    SoundSource.PLAYERS,
                    0.15F,
                    1.0F
            );
            // knockback pushes a target opposite to the (x, z) it is given. Passing player minus
            // target therefore drives each target away from the player.
            target.knockback(0.53F, player.getX() - target.getX(), player.getZ() - target.getZ());
        }

        data.addState("berserker_barrage");
        PlayerData.sync(serverPlayer);

        // The cooldown is 25 and the state lasts 60 ticks. During that time the tick handler adds
        // slash pairs.
        data.getActivePower(activePowerSlot).setCooldown(25);

        TickManager.schedule(60, () -> {
            data.removeState("berserker_barrage");

            PlayerData.sync(serverPlayer);
        });
    }


    /**
     * Runs after every player's tick. At most one branch runs per tick, tried in this order:
     * pounce or drill claw, then tornado, then barrage. Velocity overrides and packets only run
     * for ServerPlayer, but the hit searches are not limited to one side.
     */
    @SubscribeEvent
    public static void WolverineAttacksTick(PlayerTickEvent.Post event) {

        Player player = event.getEntity();
        PlayerData data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        Vec3 currentPos = player.position();
        // On a player's first tick, lastPos equals currentPos. The swept box is then just the
        // current box, and travelDir falls back to the look direction.
        Vec3 lastPos = LAST_POS.getOrDefault(player, currentPos);


        // pounce / drill_claw

        if (data.hasState("pounce") || data.hasState("drill_claw")) {


            // Zeroing the vertical speed every tick keeps the drill dash level for its whole
            // duration.
            if (data.hasState("drill_claw") && player instanceof ServerPlayer serverPlayer) {
                serverPlayer.setDeltaMovement(player.getDeltaMovement().x, 0.0, player.getDeltaMovement().z);
                serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));
            }

            // Drill claw reaches slightly further around the body than pounce: 0.21 against 0.15.
            double inflateValue = (data.hasState("drill_claw")) ? 0.21 : 0.15;

            // Sweep the hitbox across this tick's movement so fast dashes don't skip targets
            AABB currentBox = player.getBoundingBox().inflate(inflateValue);
            AABB previousBox = currentBox.move(lastPos.subtract(currentPos));
            // If the player moved 3 blocks along +x this tick, previousBox sits 3 blocks back.
            // minmax spans both boxes, so anything passed during the move is found.
            AABB sweptBox = currentBox.minmax(previousBox);

            List<LivingEntity> targets = player.level().getEntitiesOfClass(
                    LivingEntity.class,
                    sweptBox,
                    e -> e != player && e.isAlive()
            );
            Vec3 travelDir = currentPos.subtract(lastPos);
            // A movement shorter than 0.01 blocks (lengthSqr below 0.0001) gives no usable
            // direction, so the look vector is used instead.
            if (travelDir.lengthSqr() < 0.0001) travelDir = player.getLookAngle();
            Vec3 knockDir = travelDir.normalize();

            for (LivingEntity target : targets) {
                player.level().playSound(
                        null,
                        player.blockPosition(),
                        SoundRegistry.CLAW_SLASH.get(),
                        SoundSource.PLAYERS,
                        0.15F,
                        1.0F
                );

                // invulnerableTime is not cleared here. On later ticks of the same dash, the
                // target's normal post-hit immunity decides whether more damage lands.
                target.hurt(player.damageSources().playerAttack(player), 6.0f);

                if (!data.hasState("drill_claw")) {
                    target.setDeltaMovement(
                            target.getDeltaMovement().add(0.0, 0.1, 0.0)
                    );

                    // The direction is negated because knockback pushes opposite to its arguments.
                    // A player travelling along +x passes (-1, 0), which sends the target further
                    // along +x.
                    target.knockback(
                            2.0,
                            -knockDir.x,
                            -knockDir.z
                    );

                    // A struck player's own client controls its motion, so the knockback is sent
                    // to it explicitly.
                    if (target instanceof ServerPlayer targetPlayer) {
                        targetPlayer.connection.send(
                                new ClientboundSetEntityMotionPacket(targetPlayer)
                        );
                    }

                    if (ThreadLocalRandom.current().nextFloat() <= 0.25f) {
                        // There is a 25% chance of bleed for 100 ticks at amplifier 0, marked
                        // ambient, with hidden particles and a shown icon.
                        target.addEffect(new MobEffectInstance(EffectRegistry.BLEED_EFFECT, 100, 0, true, false, true));
                    }
                }

                else {
                    // Drill claw skips the lift and knockback. It has a higher bleed chance, 65%,
                    // for a longer 160 ticks.
                    if (ThreadLocalRandom.current().nextFloat() <= 0.65f) {
                        target.addEffect(new MobEffectInstance(EffectRegistry.BLEED_EFFECT, 160, 0, true, false, true));
                    }
                }
            }

            // The first tick of a pounce that hits anything ends it. The player then gets the
            // slash animation and particle, the speed cut and the short "pounce_slash" state.
            // Because "pounce" is removed, later ticks neither hit again nor cancel incoming
            // damage.
            if (!targets.isEmpty() && player instanceof ServerPlayer serverPlayer && !data.hasState("drill_claw")) {
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                        new PlayAnimationPacket(
                                player.getId(),
                                ResourceLocation.fromNamespaceAndPath("marvellegacy", "wolverine_pounce_slash"),
                                AnimationLayerType.BODY
                        )
                );
                if(player.level() instanceof ServerLevel serverLevel){
                    serverLevel.sendParticles(
                            ParticleRegistry.CLAW_SLASH_BOTH_PARTICLE.get(),
                            player.getX(),
                            player.getY() + (player.getBbHeight()  / 2.0),
                            player.getZ(),
                            1,
                            0, 0, 0, 0
                    );
                }
                // Keeps a quarter of the speed. A 3.8 horizontal launch drops to 0.95.
                serverPlayer.setDeltaMovement(serverPlayer.getDeltaMovement().scale(0.25));
                serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));

                data.removeState("pounce");
                data.addState("pounce_slash");

                PlayerData.sync(serverPlayer);

                TickManager.schedule(20, () -> {

                    data.removeState("pounce_slash");

                    PlayerData.sync(serverPlayer);

                });
            }
        }

        else if (data.hasState("tornado_claw")) {

            if (player instanceof ServerPlayer serverPlayer) {
                // Setting vertical speed to 0.7 on every tick of the state carries the player
                // steadily upward.
                serverPlayer.setDeltaMovement(player.getDeltaMovement().x, 0.7, player.getDeltaMovement().z);

                serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));
            }

            // The box is much wider than the dash boxes, at 1.3 blocks on every side, so the spin
            // catches entities around the player.
            AABB currentBox = player.getBoundingBox().inflate(1.3);
            AABB previousBox = currentBox.move(lastPos.subtract(currentPos));
            AABB sweptBox = currentBox.minmax(previousBox);

            List<LivingEntity> targets = player.level().getEntitiesOfClass(
                    LivingEntity.class,
                    sweptBox,
                    e -> e != player && e.isAlive()
            );

            // With nothing caught, a whoosh plays on every other tick instead of every tick.
            if(targets.isEmpty() && player.tickCount % 2 == 0){
                player.level().playSound(
                        null,
                        player.blockPosition(),
                        SoundRegistry.CLAW_WHOOSH.get(),
                        SoundSource.PLAYERS,
                        0.25F,
                        1.0F
                );
            }

            for (LivingEntity target : targets) {
                // Caught entities take the player's horizontal velocity and the same 0.7 lift, so
                // they rise along with the player.
                target.setDeltaMovement(player.getDeltaMovement().x, 0.7, player.getDeltaMovement().z);
                // Marked so the new motion also reaches a caught player's client on ticks without a hit.
                target.hurtMarked = true;

                // Damage lands only on ticks where the target's own tickCount is a multiple of 3,
                // which is about one tick in three. Motion is still applied every tick.
                if(target.tickCount % 3 == 0) {
                    player.level().playSound(
                            null,
                            player.blockPosition(),
                            SoundEvents.PLAYER_ATTACK_STRONG,
                            SoundSource.PLAYERS,
                            1.0F,
                            1.0F
                    );

                    // Clearing the immunity timer lets each 1.0 hit land even though the target
                    // was hit three ticks earlier.
                    target.invulnerableTime = 0;

                    target.hurt(player.damageSources().playerAttack(player), 1.0f);

                    player.level().playSound(
                            null,
                            player.blockPosition(),
                            SoundRegistry.CLAW_SLASH.get(),
                            SoundSource.PLAYERS,
                            0.15F,
                            1.0F
                    );

                    // Each hit has a 15% chance of bleed for 100 ticks.
                    if (ThreadLocalRandom.current().nextFloat() <= 0.15f) {
                        target.addEffect(new MobEffectInstance(EffectRegistry.BLEED_EFFECT, 100, 0, true, false, true));
                    }
                }
            }
        }

        else if(data.hasState("berserker_barrage")) {

            if (player instanceof ServerPlayer serverPlayer) {
                // Horizontal speed is set to half the look vector each tick and vertical speed is
                // kept. The player moves forward at a fixed pace while slashing.
                serverPlayer.setDeltaMovement(player.getLookAngle().x() * .5, player.getDeltaMovement().y(), player.getLookAngle().z() * .5);

                serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));
            }

            // The slash pair is timed from the player's tickCount, not from when the power
            // started. The first right slash therefore comes 1 to 14 ticks after the opening left
            // slash, and any 60 ticks hold 4 or 5 multiples of 14.
            if(player.tickCount % 14 == 0){
                if (player instanceof ServerPlayer) PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                        new PlayAnimationPacket(
                                player.getId(),
                                ResourceLocation.fromNamespaceAndPath("marvellegacy", "wolverine_slash_right"),
                                AnimationLayerType.RIGHT_ARM
                        )
                );
                if (player.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(
                            ParticleRegistry.CLAW_SLASH_LEFT_PARTICLE.get(),
                            player.getX() + player.getLookAngle().x() * 2.5,
                            player.getY() + player.getBbHeight() - 0.2,
                            player.getZ() + player.getLookAngle().z() * 2.5,
                            1, 0, 0, 0, 0
                    );
                }
                if (getBerserkerTargets(player).isEmpty()) {
                    player.level().playSound(
                            null,
                            player.blockPosition(),
                            SoundRegistry.CLAW_WHOOSH.get(),
                            SoundSource.PLAYERS,
                            0.25F,
                            1.0F
                    );
                }
                for (LivingEntity target : getBerserkerTargets(player)) {
                    target.invulnerableTime = 0;
                    target.hurt(player.damageSources().playerAttack(player), 2.0F);
                    player.level().playSound(
                            null,
                            player.blockPosition(),
                            SoundRegistry.CLAW_SLASH.get(),
                            SoundSource.PLAYERS,
                            0.15F,
                            1.0F
                    );
                    // Knockback here is 0.58, a little above the opening slash's 0.53. Each hit
                    // has a 35% chance of bleed for 240 ticks.
                    target.knockback(0.58F, player.getX() - target.getX(), player.getZ() - target.getZ());
                    if (ThreadLocalRandom.current().nextFloat() <= 0.35f) {
                        target.addEffect(new MobEffectInstance(EffectRegistry.BLEED_EFFECT, 240, 0, true, false, true));
                    }
                }

                // The left slash follows 6 ticks after the right one, completing the pair. The
                // task does not check the state again, so a pair started just before the state
                // ends still finishes.
                TickManager.schedule(6, () -> {
                    if (player instanceof ServerPlayer) PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                            new PlayAnimationPacket(
                                    player.getId(),
                                    ResourceLocation.fromNamespaceAndPath("marvellegacy", "wolverine_slash_left"),
                                    AnimationLayerType.LEFT_ARM
                            )
                    );
                    if (player.level() instanceof ServerLevel serverLevel) {
                        serverLevel.sendParticles(
                                ParticleRegistry.CLAW_SLASH_RIGHT_PARTICLE.get(),
                                player.getX() + player.getLookAngle().x() * 2.5,
                                player.getY() + player.getBbHeight() - 0.2,
                                player.getZ() + player.getLookAngle().z() * 2.5,
                                1, 0, 0, 0, 0
                        );
                    }
                    if (getBerserkerTargets(player).isEmpty()) {
                        player.level().playSound(
                                null,
                                player.blockPosition(),
                                SoundRegistry.CLAW_WHOOSH.get(),
                                SoundSource.PLAYERS,
                                0.25F,
                                1.0F
                        );
                    }
                    for (LivingEntity target : getBerserkerTargets(player)) {
                        target.invulnerableTime = 0;

                        target.hurt(player.damageSources().playerAttack(player), 2.0F);

                        player.level().playSound(
                                null,
                                player.blockPosition(),
                                SoundRegistry.CLAW_SLASH.get(),
                                SoundSource.PLAYERS,
                                0.15F,
                                1.0F
                        );

                        target.knockback(0.58F, player.getX() - target.getX(), player.getZ() - target.getZ());

                        if (ThreadLocalRandom.current().nextFloat() <= 0.35f) {
                            target.addEffect(new MobEffectInstance(EffectRegistry.BLEED_EFFECT, 240, 0, true, false, true));
                        }
                    }
                });
            }
        }


        // Stored after all branches and for every player on every tick, so the next tick's sweep
        // starts from where this tick ended.
        LAST_POS.put(player, currentPos);
    }

    /**
     * Makes the player immune to damage during the dash states and partly immune during the
     * barrage.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {

        if (!(event.getEntity() instanceof Player player)) return;

        final PlayerData data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // During the barrage, only damage whose source entity is a Mob is cancelled. A skeleton's
        // arrow resolves to the skeleton and is blocked, while a player attacker's hit goes
        // through.
        if (data.hasState("pounce") || data.hasState("drill_claw") || (data.hasState("berserker_barrage") && event.getSource().getEntity() instanceof Mob)) {
            event.setCanceled(true);
        }
    }

    /**
     * Finds living entities in a forward cone within reach, for the barrage slashes.
     */
    private static List<LivingEntity> getBerserkerTargets(Player player) {
        Vec3 viewVector = player.getViewVector(1.0F).normalize();
        Vec3 eyes = player.getEyePosition(1.0F);

        // The search box stretches 1.5 blocks along the view and then 3.5 blocks on every side.
        // The filter below decides which entities in it are hit.
        AABB searchAABB = player.getBoundingBox().expandTowards(viewVector.scale(1.5)).inflate(3.5);

        // Minimum dot product between the view direction and the direction to the target
        double minDot = 0.4;

        return player.level().getEntitiesOfClass(LivingEntity.class, searchAABB, (entity -> {
            if (entity == player || !entity.isAlive()) return false;

            // The aim point is the target's mid-height, measured from the player's eyes.
            Vec3 toEntity = entity.position().add(0.0, entity.getBbHeight() * 0.5, 0.0).subtract(eyes);

            if (!player.hasLineOfSight(entity)) return false;
            // Targets whose feet are more than 2.5 blocks above or below the player's feet are
            // ignored.
            if (Math.abs(player.position().y() - entity.position().y()) > 2.5) return false;

            Vec3 dirNorm = toEntity.normalize();
            // A dot product above 0.4 means within about 66 degrees of the view. A target straight
            // ahead gives 1.0, and one directly to the side gives 0 and is skipped.
            return dirNorm.dot(viewVector) > minDot;
        }));
    }

}
