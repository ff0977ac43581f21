package com.zaldato.marvellegacy.client;

/**
 * Enum representing different layers of player animations.
 */
public enum AnimationLayerType {
    /**
     * Declared in the same order as the layer priorities in PlayerAnimator: body, then left arm,
     * then right arm.
     */
    BODY,
    LEFT_ARM,
    RIGHT_ARM
}
