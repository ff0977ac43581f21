// Small working replacement for playerAnimator's IAnimation: something played tick by tick on a player.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
    /** Advances the animation by one client tick. */
    void tick();

    /** Whether it still plays (a finished animation is not active). */
    boolean isActive();
}
