/*
 * Applies the Webbed effect to mobs on the server each tick. It rescales their movement speed
 * through one fixed-id attribute modifier and, at high amplifiers, also blocks goal-driven
 * movement and jumping.
 */
package com.zaldato.marvellegacy.event;

import com.zaldato.marvellegacy.init.EffectRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Creeper;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "marvellegacy")
public class EffectTickEvent {

    private static final String WEBBED_MODIFIER_UUID = "5b3e9dcb-d233-4c89-ac4b-7dfb1cf3074c";
    private static final ResourceLocation WEBBED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("marvellegacy", "webbed_slow");

    @SubscribeEvent
    public static void webbedTick(EntityTickEvent.Pre event) {
        Entity entity = event.getEntity();

        if (entity.level().isClientSide()) {
            return;
        }

        if (entity instanceof Mob mob) {
            AttributeInstance attr = mob.getAttribute(Attributes.MOVEMENT_SPEED);
            if (attr == null) {
                return;
            }
            MobEffectInstance effect = mob.getEffect(EffectRegistry.WEBBED_EFFECT);

            // The modifier is removed every tick before any re-add, so its amount follows the
            // current amplifier and disappears when the effect ends; the same id cannot be applied
            // twice.
            attr.removeModifier(WEBBED_MODIFIER_ID);
            if (effect != null) {
                int amp = effect.getAmplifier();
                // Amplifier 5 and above stops movement completely
                double multiplier = (amp >= 5 ? -1.0 : -(0.08 + amp * 0.08));
                attr.addTransientModifier(
                    new AttributeModifier(WEBBED_MODIFIER_ID, multiplier, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                );

                if (amp >= 5) {
                    mob.goalSelector.disableControlFlag(Goal.Flag.JUMP);
                    mob.goalSelector.disableControlFlag(Goal.Flag.MOVE);

                    if (mob instanceof Creeper creeper) {
                        // A negative swell direction makes the creeper's fuse count down instead
                        // of building toward an explosion.
                        creeper.setSwellDir(-1);
                    }

                    // Force them to stop eating/using items
                    if (mob.isUsingItem()) {
                        mob.stopUsingItem();
                    }
                } else {
                    mob.goalSelector.enableControlFlag(Goal.Flag.JUMP);
                    mob.goalSelector.enableControlFlag(Goal.Flag.MOVE);
                }
            } else {
                // No Webbed effect
                mob.goalSelector.enableControlFlag(Goal.Flag.JUMP);
                mob.goalSelector.enableControlFlag(Goal.Flag.MOVE);
            }
        }
    }
}
