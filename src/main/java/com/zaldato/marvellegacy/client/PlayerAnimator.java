package com.zaldato.marvellegacy.client;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.SpeedModifier;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Manages player animation layers and speed modifiers for different entities.
 */
@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class PlayerAnimator {

    // Resource locations for different animation layers
    public static final ResourceLocation BODY_ANIMATION_ID = ResourceLocation.fromNamespaceAndPath("marvellegacy", "body_animation");
    public static final ResourceLocation LEFT_ARM_ANIMATION_ID = ResourceLocation.fromNamespaceAndPath("marvellegacy", "left_arm_animation");
    public static final ResourceLocation RIGHT_ARM_ANIMATION_ID = ResourceLocation.fromNamespaceAndPath("marvellegacy", "right_arm_animation");

    // Stores speed modifiers for each entity by its ID and animation type
    private static final Map<Integer, EnumMap<AnimationLayerType, SpeedModifier>> SPEED_MODIFIERS = new HashMap<>();

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Register animation factories for each layer
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(BODY_ANIMATION_ID, 1000, player -> new ModifierLayer<>());
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LEFT_ARM_ANIMATION_ID, 2000, player -> new ModifierLayer<>());
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(RIGHT_ARM_ANIMATION_ID, 3000, player -> new ModifierLayer<>());
    }

    /**
     * Gets the body animation layer for a player.
     * @param player The player.
     * @return The body animation layer.
     */
    public static ModifierLayer<IAnimation> getBodyAnimationLayer(AbstractClientPlayer player) {
        // The cast holds because every factory registered in onClientSetup creates a
        // ModifierLayer. The same applies to the other two getters.
        return (ModifierLayer<IAnimation>) PlayerAnimationAccess.getPlayerAssociatedData(player).get(BODY_ANIMATION_ID);
    }

    /**
     * Gets the left arm animation layer for a player.
     * @param player The player.
     * @return The left arm animation layer.
     */
    public static ModifierLayer<IAnimation> getLeftArmAnimationLayer(AbstractClientPlayer player) {
        return (ModifierLayer<IAnimation>) PlayerAnimationAccess.getPlayerAssociatedData(player).get(LEFT_ARM_ANIMATION_ID);
    }

    /**
     * Gets the right arm animation layer for a player.
     * @param player The player.
     * @return The right arm animation layer.
     */
    public static ModifierLayer<IAnimation> getRightArmAnimationLayer(AbstractClientPlayer player) {
        return (ModifierLayer<IAnimation>) PlayerAnimationAccess.getPlayerAssociatedData(player).get(RIGHT_ARM_ANIMATION_ID);
    }

    /**
     * Sets the speed modifier for a specific entity and animation type.
     * @param entityId The entity ID.
     * @param type The animation layer type.
     * @param modifier The speed modifier.
     */
    public static void setSpeedModifier(int entityId, AnimationLayerType type, SpeedModifier modifier) {
        // The first call for an entity creates its EnumMap. Later calls replace that layer's
        // modifier. Putting null stores null, which getSpeedModifier cannot tell apart from an
        // unset modifier.
        SPEED_MODIFIERS.computeIfAbsent(entityId, id -> new EnumMap<>(AnimationLayerType.class)).put(type, modifier);
    }

    /**
     * Gets the speed modifier for a specific entity and animation type.
     * @param entityId The entity ID.
     * @param type The animation layer type.
     * @return The speed modifier, or null if not set.
     */
    public static SpeedModifier getSpeedModifier(int entityId, AnimationLayerType type) {
        EnumMap<AnimationLayerType, SpeedModifier> map = SPEED_MODIFIERS.get(entityId);
        // Null both when the entity has no entry and when this layer type was never set.
        return map == null ? null : map.get(type);
    }
}
