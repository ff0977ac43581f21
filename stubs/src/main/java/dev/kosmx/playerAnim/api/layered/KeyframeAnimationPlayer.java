// Small working replacement for playerAnimator's KeyframeAnimationPlayer: plays a KeyframeAnimation tick by tick to its end.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation data;
    private int tick;

    public KeyframeAnimationPlayer(KeyframeAnimation data) {
        this.data = data;
    }

    public KeyframeAnimation getData() {
        return data;
    }

    /** Ticks played so far. */
    public int getTick() {
        return tick;
    }

    @Override
    public void tick() {
        if (isActive()) tick++;
    }

    @Override
    public boolean isActive() {
        return tick < data.length;
    }
}
