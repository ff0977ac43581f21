// Small working replacement for playerAnimator's AbstractModifier: wraps an animation and plays it.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.api.layered.IAnimation;

public abstract class AbstractModifier implements IAnimation {
    /** What it plays: the next modifier of its layer, or the layer's animation (null when none). */
    protected IAnimation anim;

    public void setAnim(IAnimation anim) {
        this.anim = anim;
    }

    @Override
    public void tick() {
        if (anim != null) anim.tick();
    }

    @Override
    public boolean isActive() {
        return anim != null && anim.isActive();
    }
}
