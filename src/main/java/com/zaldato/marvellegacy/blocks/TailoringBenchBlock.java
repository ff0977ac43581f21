/*
 * Implements a bench two blocks wide: the clicked cell becomes the RIGHT half and the cell on the
 * facing's counter-clockwise side becomes the LEFT half, and both share FACING. Placement checks
 * the left cell first, setPlacedBy fills it on the server, and updateShape together with
 * playerWillDestroy removes one half when the other goes. Each half carries a
 * TailoringBenchBlockEntity. On the RIGHT half it is a one-item display that can be emptied or,
 * with shears on wool, cut into four cloth; using the LEFT half opens its block entity's menu.
 * Removing a half spills its block entity's contents.
 */
package com.zaldato.marvellegacy.blocks;

import com.mojang.serialization.MapCodec;
import com.zaldato.marvellegacy.init.ItemRegistry;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

public class TailoringBenchBlock extends BaseEntityBlock {

    /**
     * Rebuilds the block from its Properties alone, which is what the codec() override hands out.
     */
    public static final MapCodec<TailoringBenchBlock> CODEC = simpleCodec(TailoringBenchBlock::new);

    /**
     * Limited to the four horizontal directions and taken from the player's facing at placement.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Serialized through TailoringBenchPart's lowercase names; it tells each cell which side its
     * partner is on.
     */
    public static final EnumProperty<TailoringBenchPart> PART = EnumProperty.create("part", TailoringBenchPart.class);

    public TailoringBenchBlock(Properties properties) {
        super(properties);
        // The default state is a north-facing RIGHT half; placement always overrides FACING.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, TailoringBenchPart.RIGHT));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    @Override
    protected boolean useShapeForLightOcclusion(BlockState state) {
        // Lets the block's shape, rather than a full cube, decide how it occludes light.
        return true;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // Returns full brightness, 1.0, for every state instead of a per-state value.
        return 1.0f;
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The bench faces the player's horizontal direction. For example, facing north the
        // counter-clockwise side is west, so the LEFT half goes one block west of the clicked
        // cell.
        Direction facing = context.getHorizontalDirection();
        BlockPos pos = context.getClickedPos();
        BlockPos leftPos = pos.relative(facing.getCounterClockWise());
        Level level = context.getLevel();

        // The left cell must be replaceable and inside the world border; otherwise returning null
        // cancels placement, so a lone half is never put down.
        if (level.getBlockState(leftPos).canBeReplaced(context)
                && level.getWorldBorder().isWithinBounds(leftPos)) {
            return this.defaultBlockState().setValue(FACING, facing).setValue(PART, TailoringBenchPart.RIGHT);
        }

        return null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);

        // Only the server creates the partner; clients receive it through the block update.
        if (!level.isClientSide) {
            BlockPos leftPos = pos.relative(state.getValue(FACING).getCounterClockWise());
            // The LEFT copy keeps the same FACING, and UPDATE_ALL sends it to clients and notifies
            // neighbours.
            level.setBlock(leftPos, state.setValue(PART, TailoringBenchPart.LEFT), Block.UPDATE_ALL);
            // Neighbours of the RIGHT cell are notified and their shapes refreshed now that the
            // pair is complete.
            level.blockUpdated(pos, Blocks.AIR);
            state.updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
        }
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction,
                                     BlockState neighborState, LevelAccessor level,
                                     BlockPos currentPos, BlockPos neighborPos) {
        Direction facing = state.getValue(FACING);
        TailoringBenchPart part = state.getValue(PART);
        // This is the direction from this half to its partner: LEFT looks clockwise and RIGHT
        // counter-clockwise. For a north-facing bench, the LEFT (west) cell checks east and the
        // RIGHT cell checks west.
        Direction expectedNeighborDir = part == TailoringBenchPart.LEFT
                ? facing.getClockWise()
                : facing.getCounterClockWise();

        // When the partner side becomes anything other than this block, or a bench half with the
        // same PART, this half turns to air, so losing one half collapses the other.
        if (direction == expectedNeighborDir
                && (!neighborState.is(this) || neighborState.getValue(PART) == part)) {
            return Blocks.AIR.defaultBlockState();
        }

        return super.updateShape(state, direction, neighborState, level, currentPos, neighborPos);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // The partner cell is found as in updateShape, and nothing happens unless a matching
        // opposite half is still there.
        if (!level.isClientSide) {
            TailoringBenchPart part = state.getValue(PART);
            Direction facing = state.getValue(FACING);
            boolean isRight = part == TailoringBenchPart.RIGHT;

            BlockPos otherPos = pos.relative(isRight ? facing.getCounterClockWise() : facing.getClockWise());
            TailoringBenchPart otherPart = isRight ? TailoringBenchPart.LEFT : TailoringBenchPart.RIGHT;
            BlockState otherState = level.getBlockState(otherPos);

            if (otherState.is(this) && otherState.getValue(PART) == otherPart) {
                // In creative, breaking the LEFT half clears the RIGHT half with drops suppressed
                // and fires level event 2001 with that half's state id. Breaking the RIGHT half in
                // creative leaves the LEFT half to collapse through updateShape.
                if (player.isCreative()) {
                    if (!isRight) {
                        level.setBlock(otherPos, Blocks.AIR.defaultBlockState(),
                                Block.UPDATE_SUPPRESS_DROPS | Block.UPDATE_ALL);
                        level.levelEvent(player, 2001, otherPos, Block.getId(otherState));
                    }
                } else {
                    // Outside creative the partner is destroyed with its drops, as if it had been
                    // broken as well.
                    level.destroyBlock(otherPos, true);
                }
            }
        }

        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Pure state changes of the same block are skipped, so contents are dropped, and super
        // runs, only when the block is actually replaced by another.
        if (!state.is(newState.getBlock())) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof TailoringBenchBlockEntity tailoringBenchBE) {
                tailoringBenchBE.dropContents(level, pos);
            }
            super.onRemove(state, level, pos, newState, movedByPiston);
        }
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Both halves get their own block entity; useItemOn uses the RIGHT half's as the display
        // and the LEFT half's as the menu.
        return new TailoringBenchBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Renders the block's model; without this override a base entity block renders nothing.
        return RenderShape.MODEL;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                              BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        BlockEntity be = level.getBlockEntity(pos);

        if (be instanceof TailoringBenchBlockEntity displayBE) {

            // Sneaking skips the bench so the held item acts normally.
            if (player.isCrouching()) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }

            if (state.getValue(PART) == TailoringBenchPart.RIGHT) {
                ItemStack currentDisplay = displayBE.getDisplayedItem();

                // A filled display always answers SUCCESS; only the server cuts wool or hands the
                // item back.
                if (!currentDisplay.isEmpty()) {
                    if (!level.isClientSide()) {
                        if (stack.getItem() instanceof ShearsItem) {
                            // Only items in the wool tag can be cut; anything else under shears
                            // just shows an action-bar message and stays on display.
                            if (displayBE.getDisplayedItem().is(ItemTags.WOOL)) {
                                level.playSound(null, pos, SoundEvents.SHEEP_SHEAR,
                                        SoundSource.BLOCKS, 1.0f, 1.0f);

                                if (!player.isCreative()) {
                                    // Outside creative, shears lose 2 durability per cut, and
                                    // hurtAndBreak breaks them if that uses up their durability.
                                    stack.hurtAndBreak(2, player, LivingEntity.getSlotForHand(hand));
                                }

                                // The wool maps to its cloth colour, so red wool yields four red
                                // cloth spawned one block above the bench; the display is then
                                // cleared.
                                ItemStack itemStack = getShearedWool(currentDisplay.getItem());
                                itemStack.setCount(4);
                                Block.popResource(level, pos.above(), itemStack);
                                displayBE.setDisplayedItem(ItemStack.EMPTY);
                            } else {
                                player.displayClientMessage(Component.literal("This item is not cuttable!"), true);
                            }
                        } else {
                            // Any other held item, or an empty hand, takes the displayed item
                            // back; creative players just clear it without a drop.
                            level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM,
                                    SoundSource.BLOCKS, 1.0f, 1.0f);
                            if (!player.isCreative()) {
                                Block.popResource(level, pos.above(), currentDisplay);
                            }
                            displayBE.setDisplayedItem(ItemStack.EMPTY);
                        }
                    }
                    return ItemInteractionResult.SUCCESS;
                }

                // With an empty display and a held item, a single copy is stored; unless the
                // player can instabuild, one item is taken from the stack.
                if (!stack.isEmpty()) {
                    if (!level.isClientSide()) {
                        level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM,
                                SoundSource.BLOCKS, 1.0f, 1.0f);
                        displayBE.setDisplayedItem(stack.copyWithCount(1));
                        if (!player.getAbilities().instabuild) {
                            stack.shrink(1);
                        }
                    }
                    return ItemInteractionResult.SUCCESS;
                }

                // This point is reached only with an empty hand and an empty display.
                if (stack.isEmpty()) {
                    return ItemInteractionResult.CONSUME;
                } else {
                    return ItemInteractionResult.SUCCESS;
                }
            } else {
                // On the LEFT half the server opens the menu provided by the block entity at this
                // position, and the client simply reports success.
                if (!level.isClientSide) {
                    if (level.getBlockEntity(pos) instanceof TailoringBenchBlockEntity tailoringBench) {
                        player.openMenu(tailoringBench);
                    }
                }
                return ItemInteractionResult.SUCCESS;
            }
        }

        // Without a bench block entity here, the default block interaction takes over.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    public ItemStack getShearedWool(Item item) {
        // The map is rebuilt on every call with fresh default cloth stacks, so the caller can
        // change the returned stack's count. Its keys are the sixteen dyed wool items.
        Map<Item, ItemStack> WOOL_TO_CLOTH = Map.ofEntries(
                Map.entry(Blocks.WHITE_WOOL.asItem(), ItemRegistry.CLOTH_WHITE.get().getDefaultInstance()),
                Map.entry(Blocks.LIGHT_GRAY_WOOL.asItem(), ItemRegistry.CLOTH_LIGHT_GRAY.get().getDefaultInstance()),
                Map.entry(Blocks.GRAY_WOOL.asItem(), ItemRegistry.CLOTH_GRAY.get().getDefaultInstance()),
                Map.entry(Blocks.BLACK_WOOL.asItem(), ItemRegistry.CLOTH_BLACK.get().getDefaultInstance()),
                Map.entry(Blocks.BROWN_WOOL.asItem(), ItemRegistry.CLOTH_BROWN.get().getDefaultInstance()),
                Map.entry(Blocks.RED_WOOL.asItem(), ItemRegistry.CLOTH_RED.get().getDefaultInstance()),
                Map.entry(Blocks.ORANGE_WOOL.asItem(), ItemRegistry.CLOTH_ORANGE.get().getDefaultInstance()),
                Map.entry(Blocks.YELLOW_WOOL.asItem(), ItemRegistry.CLOTH_YELLOW.get().getDefaultInstance()),
                Map.entry(Blocks.LIME_WOOL.asItem(), ItemRegistry.CLOTH_LIME.get().getDefaultInstance()),
                Map.entry(Blocks.GREEN_WOOL.asItem(), ItemRegistry.CLOTH_GREEN.get().getDefaultInstance()),
                Map.entry(Blocks.CYAN_WOOL.asItem(), ItemRegistry.CLOTH_CYAN.get().getDefaultInstance()),
                Map.entry(Blocks.LIGHT_BLUE_WOOL.asItem(), ItemRegistry.CLOTH_LIGHT_BLUE.get().getDefaultInstance()),
                Map.entry(Blocks.BLUE_WOOL.asItem(), ItemRegistry.CLOTH_BLUE.get().getDefaultInstance()),
                Map.entry(Blocks.PURPLE_WOOL.asItem(), ItemRegistry.CLOTH_PURPLE.get().getDefaultInstance()),
                Map.entry(Blocks.MAGENTA_WOOL.asItem(), ItemRegistry.CLOTH_MAGENTA.get().getDefaultInstance()),
                Map.entry(Blocks.PINK_WOOL.asItem(), ItemRegistry.CLOTH_PINK.get().getDefaultInstance())
        );
        ItemStack cloth = WOOL_TO_CLOTH.get(item);
        // Items without a cloth entry get ItemStack.EMPTY.
        if (cloth != null) {
            return cloth;
        }
        return ItemStack.EMPTY;
    }
}
