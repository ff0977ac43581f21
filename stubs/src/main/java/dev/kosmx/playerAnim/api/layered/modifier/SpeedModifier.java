// Small working replacement for playerAnimator's SpeedModifier: plays what it wraps at speed ticks per tick.
package dev.kosmx.playerAnim.api.layered.modifier;

public class SpeedModifier extends AbstractModifier {
    public float speed;
    private float shift;

    public SpeedModifier(float speed) {
        this.speed = speed;
    }

    @Override
    public void tick() {
        shift += speed;
        while (shift >= 1) {
            shift--;
            super.tick();
        }
    }
}
