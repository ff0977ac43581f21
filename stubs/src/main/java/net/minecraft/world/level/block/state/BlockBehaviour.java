// Stand-in for Minecraft's BlockBehaviour: a block's properties and the overridable behaviour of its states.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    /** A codec that decodes a block made with fresh default properties. */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return fields -> factory.apply(Properties.of());
    }

    protected boolean useShapeForLightOcclusion(BlockState state) { return false; }

    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // The collision flag alone decides this, so a block with a partial collision shape, such
        // as the glass pane post, gets 0.2, while Minecraft gives 0.2 only when the collision
        // shape is a full cube.
        return properties.hasCollision ? 0.2F : 1.0F;
    }

    /** The state this block takes after its neighbour in the given direction became neighborState. */
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                                     BlockPos currentPos, BlockPos neighborPos) {
        return state;
    }

    /** Called when the block at pos is replaced: a block entity goes with its block. */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    /** A tick the level scheduled for this block (Level.scheduleTick). */
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Any colliding block gets a full cube unless it overrides this, while Minecraft's default
        // returns the state's outline shape.
        return properties.hasCollision ? Shapes.block() : Shapes.empty();
    }

    /** Replaceable blocks (air) give way to a placed block, unless it is the same block's item. */
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        return properties.replaceable && (context.getItemInHand().isEmpty() || !context.getItemInHand().is(state.getBlock().asItem()));
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.STONE;

        public static Properties of() { return new Properties(); }

        public Properties noCollission() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        public Properties air() {
            isAir = true;
            return this;
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties destroyTime(float time) {
            destroyTime = time;
            return this;
        }

        public Properties explosionResistance(float resistance) {
            explosionResistance = Math.max(0.0F, resistance);
            return this;
        }

        public Properties strength(float time) { return destroyTime(time).explosionResistance(time); }
    }
}
