// Stand-in for Minecraft's ServerPlayerGameMode: a player breaking a block on the server.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    /**
     * The player breaks the block at pos: the block's playerWillDestroy, then the block turns to
     * air (Level.setBlock runs its onRemove and the neighbours' updateShape). Unbreakable blocks
     * (destroy time -1) only break in creative. Outside creative, a block the player removed drops what its loot table gives.
     */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.getDestroySpeed() < 0 && !player.isCreative()) return false;
        state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean removed = level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (removed && !player.isCreative()) Block.dropResources(state, level, pos);
        return removed;
    }
}
