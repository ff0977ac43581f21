// Stand-in for Minecraft's InteractionResultHolder: only what this mod calls.
package net.minecraft.world;

/**
 * Lacks the game's success and fail factories; pass, consume and sidedSuccess match it.
 */
public record InteractionResultHolder<T>(InteractionResult getResult, T getObject) {
    public static <T> InteractionResultHolder<T> pass(T v) { return new InteractionResultHolder<>(InteractionResult.PASS, v); }
    public static <T> InteractionResultHolder<T> consume(T v) { return new InteractionResultHolder<>(InteractionResult.CONSUME, v); }
    public static <T> InteractionResultHolder<T> sidedSuccess(T v, boolean clientSide) { return new InteractionResultHolder<>(InteractionResult.sidedSuccess(clientSide), v); }
}
