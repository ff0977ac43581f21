// Small working replacement for playerAnimator's Ease: easing curves over a progress of 0..1.
package dev.kosmx.playerAnim.core.util;

public enum Ease {
    LINEAR;

    public float invoke(float progress) {
        return progress;
    }
}
