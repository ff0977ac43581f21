// Stand-in for Minecraft's ButtonBlock: pressed by hand or by the mod, it stays powered for a while.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ButtonBlock extends Block {
    /**
     * Only POWERED is kept, while Minecraft's button also has facing and attach-face properties.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    private final int ticksToStayPressed;
    private final SoundEvent clickOn;
    private final SoundEvent clickOff;

    public ButtonBlock(int ticksToStayPressed, SoundEvent clickOn, SoundEvent clickOff, Properties properties) {
        super(properties);
        this.ticksToStayPressed = ticksToStayPressed;
        this.clickOn = clickOn;
        this.clickOff = clickOff;
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(POWERED); }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (state.getValue(POWERED)) return InteractionResult.CONSUME;
        press(state, level, pos, player);
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /** Powers the button, plays its click and lets it spring back after its press time. */
    public void press(BlockState state, Level level, BlockPos pos, @Nullable Player player) {
        // Unlike Minecraft's button, neither this press nor the release in tick updates the
        // neighbours' redstone or sends a game event.
        level.setBlock(pos, state.setValue(POWERED, true), UPDATE_ALL);
        level.scheduleTick(pos, this, ticksToStayPressed);
        level.playSound(player, pos, clickOn, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /** The scheduled release. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!state.getValue(POWERED)) return;
        level.setBlock(pos, state.setValue(POWERED, false), UPDATE_ALL);
        level.playSound(null, pos, clickOff, SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
