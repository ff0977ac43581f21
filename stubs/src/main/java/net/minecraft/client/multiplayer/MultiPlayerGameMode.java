// Stand-in for Minecraft's MultiPlayerGameMode: the client's actions (use, use on a block, release, attack, menu clicks), done on the client and on its server player.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;
    private BlockPos destroyBlockPos;
    private float destroyProgress;

    public MultiPlayerGameMode(ClientPacketListener connection) { this.connection = connection; }

    /** Item.use on both sides; a different stack handed back replaces the one in hand. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult result = use(player, hand);
        use(connection.serverPlayer, hand);
        return result;
    }

    private static InteractionResult use(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> r = stack.use(player.level(), player, hand);
        if (r.getObject() != stack) player.setItemInHand(hand, r.getObject());
        return r.getResult();
    }

    /** The block's use with the item, then its use without one (main hand), then the item's useOn; on both sides. */
    public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = useOn(player, hand, hit);
        useOn(connection.serverPlayer, hand, hit);
        return result;
    }

    private static InteractionResult useOn(Player player, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = player.level().getBlockState(pos);
        ItemStack stack = player.getItemInHand(hand);
        boolean skipBlock = player.isShiftKeyDown() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        if (!skipBlock) {
            ItemInteractionResult r = state.useItemOn(stack, player.level(), player, hand, hit);
            if (r.consumesAction()) return r.result();
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult r2 = state.useWithoutItem(player.level(), player, hit);
                if (r2.consumesAction()) return r2;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hit));
    }

    /**
     * One tick of holding attack on a block: the breaking progress grows by the block's destroy
     * progress (all at once in creative); at 1 the server player breaks the block.
     */
    public boolean continueDestroyBlock(Player player, BlockPos pos) {
        if (player.level().getBlockState(pos).isAir()) return false;
        if (!pos.equals(destroyBlockPos)) {
            destroyBlockPos = pos;
            destroyProgress = 0;
        }
        destroyProgress += player.isCreative() ? 1 : player.level().getBlockState(pos).getDestroyProgress(player, player.level(), pos);
        if (destroyProgress < 1) return false;
        destroyBlockPos = null;
        return connection.serverPlayer.gameMode.destroyBlock(pos);
    }

    public void stopDestroyBlock() { destroyBlockPos = null; }

    public void releaseUsingItem(Player player) {
        connection.serverPlayer.releaseUsingItem();
        player.releaseUsingItem();
    }

    public void attack(Player player, Entity target) {
        Entity serverTarget = connection.serverPlayer.level().getEntity(target.getId());
        if (serverTarget != null) connection.serverPlayer.attack(serverTarget);
        player.attack(target);
    }

    /** The click on both sides; it carries the client's resulting slots and cursor, so the server sends back only where its result differs. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        click(player, containerId, slotId, button, type);
        click(connection.serverPlayer, containerId, slotId, button, type);
        AbstractContainerMenu client = player.containerMenu, server = connection.serverPlayer.containerMenu;
        if (client.containerId != containerId || server.containerId != containerId) return;
        for (int i = 0; i < client.slots.size(); i++) server.setRemoteSlot(i, client.slots.get(i).getItem());
        server.setRemoteCarried(client.getCarried());
    }

    private static void click(Player player, int containerId, int slotId, int button, ClickType type) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId == containerId) menu.clicked(slotId, button, type, player);
    }
}
