// Small working replacement for playerAnimator's AbstractFadeModifier: fades the new animation in over a number of ticks.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Ease;

public class AbstractFadeModifier extends AbstractModifier {
    private final int length;
    private final Ease ease;
    private int time;
    /** The animation fading out (null when nothing played). */
    private IAnimation from;

    private AbstractFadeModifier(int length, Ease ease) {
        this.length = length;
        this.ease = ease;
    }

    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) {
        return new AbstractFadeModifier(length, ease);
    }

    public void setFrom(IAnimation from) {
        this.from = from;
    }

    public boolean isDone() {
        return time >= length;
    }

    @Override
    public void tick() {
        time++;
        if (from != null) from.tick();
        super.tick();
    }

    @Override
    public boolean isActive() {
        return !isDone() && from != null && from.isActive() || super.isActive();
    }
}
