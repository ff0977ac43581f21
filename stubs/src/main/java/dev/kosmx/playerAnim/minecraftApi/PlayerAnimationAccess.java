// Small working replacement for playerAnimator's PlayerAnimationAccess: each player's animation layers.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import dev.kosmx.playerAnim.api.layered.IAnimation;

public class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    /** Made on first access, with one layer from every registered factory. */
    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        return DATA.computeIfAbsent(player, PlayerAssociatedAnimationData::new);
    }

    public static class PlayerAssociatedAnimationData {
        /** Lowest priority first. */
        private final Map<ResourceLocation, IAnimation> layers = new LinkedHashMap<>();

        PlayerAssociatedAnimationData(AbstractClientPlayer player) {
            for (PlayerAnimationFactory.FactoryHolder.Entry e : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.entries) {
                IAnimation layer = e.factory().invoke(player);
                if (layer != null) layers.put(e.id(), layer);
            }
        }

        public IAnimation get(ResourceLocation id) {
            return layers.get(id);
        }

        /** Plays every layer one client tick on; the client player's tick calls it. */
        public void tick() {
            layers.values().forEach(IAnimation::tick);
        }
    }
}
