// Small working replacement for playerAnimator's ModifierLayer: holds an animation and plays it through its modifiers.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractModifier;

import java.util.ArrayList;
import java.util.List;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    /** Outermost first: each modifier plays the next one, the last plays the animation. */
    private final List<AbstractModifier> modifiers = new ArrayList<>();
    private T animation;

    public T getAnimation() {
        return animation;
    }

    public void setAnimation(T animation) {
        this.animation = animation;
        link();
    }

    public void addModifierBefore(AbstractModifier modifier) {
        modifiers.addFirst(modifier);
        link();
    }

    /** Puts next in place of the playing animation; a playing one fades out under the fade. */
    public void replaceAnimationWithFade(AbstractFadeModifier fade, T next) {
        if (animation != null && animation.isActive()) {
            fade.setFrom(animation);
            modifiers.addFirst(fade);
        }
        setAnimation(next);
    }

    @Override
    public void tick() {
        IAnimation top = top();
        if (top != null) top.tick();
        if (modifiers.removeIf(m -> m instanceof AbstractFadeModifier fade && fade.isDone())) link();
    }

    @Override
    public boolean isActive() {
        IAnimation top = top();
        return top != null && top.isActive();
    }

    private IAnimation top() {
        return modifiers.isEmpty() ? animation : modifiers.getFirst();
    }

    private void link() {
        for (int i = 0; i < modifiers.size(); i++) {
            modifiers.get(i).setAnim(i + 1 < modifiers.size() ? modifiers.get(i + 1) : animation);
        }
    }
}
