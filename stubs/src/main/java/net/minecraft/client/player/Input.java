// Stand-in for Minecraft's Input (with KeyboardInput folded in): the movement keys read each tick.
package net.minecraft.client.player;

import net.minecraft.client.Options;

public class Input {
    private final Options options;
    public float leftImpulse, forwardImpulse;
    public boolean up, down, left, right, jumping, shiftKeyDown;

    public Input(Options options) { this.options = options; }

    /** Reads the keys; moving slowly (crouching) scales the impulses by the factor. */
    public void tick(boolean slow, float factor) {
        up = options.keyUp.isDown();
        down = options.keyDown.isDown();
        left = options.keyLeft.isDown();
        right = options.keyRight.isDown();
        forwardImpulse = up == down ? 0 : up ? 1 : -1;
        leftImpulse = left == right ? 0 : left ? 1 : -1;
        jumping = options.keyJump.isDown();
        shiftKeyDown = options.keyShift.isDown();
        if (slow) {
            leftImpulse *= factor;
            forwardImpulse *= factor;
        }
    }
}
