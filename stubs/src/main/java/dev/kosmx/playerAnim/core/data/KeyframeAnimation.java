// Small working replacement for playerAnimator's KeyframeAnimation: an animation file's data.
package dev.kosmx.playerAnim.core.data;

import com.google.gson.JsonArray;

public class KeyframeAnimation {
    /** Length in ticks. */
    public final int length;
    /** The file's moves, as written. */
    public final JsonArray moves;

    public KeyframeAnimation(int length, JsonArray moves) {
        this.length = length;
        this.moves = moves;
    }
}
