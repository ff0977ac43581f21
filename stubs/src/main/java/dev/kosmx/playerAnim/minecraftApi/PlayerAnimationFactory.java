// Small working replacement for playerAnimator's PlayerAnimationFactory: makes one animation layer for a player.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import dev.kosmx.playerAnim.api.layered.IAnimation;

/**
 * Keeps factories sorted by ascending priority, so each player's layers are built lowest priority
 * first.
 */
public interface PlayerAnimationFactory {
    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    IAnimation invoke(AbstractClientPlayer player);

    class FactoryHolder {
        record Entry(ResourceLocation id, int priority, PlayerAnimationFactory factory) {}

        /** Lowest priority first. */
        final List<Entry> entries = new ArrayList<>();

        public void registerFactory(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
            entries.add(new Entry(id, priority, factory));
            entries.sort(Comparator.comparingInt(Entry::priority));
        }
    }
}
