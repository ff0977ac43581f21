// Stand-in for Minecraft's BlockPlaceContext: where a block being placed goes.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    /** The clicked block itself is the spot when it can be replaced (air, ...); otherwise the block beside the clicked face. */
    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        relativePos = getHitResult().getBlockPos().relative(getHitResult().getDirection());
        replaceClicked = getLevel().getBlockState(getHitResult().getBlockPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos getClickedPos() { return replaceClicked ? super.getClickedPos() : relativePos; }

    public boolean canPlace() { return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this); }
}
