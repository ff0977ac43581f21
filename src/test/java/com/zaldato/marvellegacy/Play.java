package com.zaldato.marvellegacy;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.lwjgl.glfw.GLFW;
import standin.Game;

/** Test helper: a stand-in game with a stone floor and one player, driven through its input as a player would. */
final class Play {
    private Play() {
    }

    /** A new game with a 21x21 stone floor at y=0 and the player standing on it at (0.5, 1, 0.5). */
    static Game start() {
        Game game = Game.boot();
        for (int x = -10; x <= 10; x++)
            for (int z = -10; z <= 10; z++)
                game.serverLevel.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
        game.join(new Vec3(0.5, 1, 0.5));
        game.tick(2);
        return game;
    }

    static void press(Game game, int key) {
        game.minecraft.keyboardHandler.keyPress(0, key, 0, GLFW.GLFW_PRESS, 0);
    }

    static void release(Game game, int key) {
        game.minecraft.keyboardHandler.keyPress(0, key, 0, GLFW.GLFW_RELEASE, 0);
    }

    /** Presses and releases a key, with a tick in between. */
    static void tap(Game game, int key) {
        press(game, key);
        game.tick();
        release(game, key);
        game.tick();
    }

    /** Holds the use (right) mouse button for this many ticks, then lets go and ticks once more. */
    static void holdUse(Game game, int ticks) {
        game.minecraft.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS, 0);
        game.tick(ticks);
        game.minecraft.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE, 0);
        game.tick();
    }
}
