/*
 * Holds a seven-slot item handler for each bench half, saves it under the "inventory" tag and
 * sends it to clients so the renderer can draw slot 0. Any slot change marks the entity dirty and,
 * on the server, triggers a block update. The client then receives getUpdatePacket's packet, whose
 * tag is getUpdateTag's full saved data, inventory included. createMenu hands the same handler to
 * the menu, so menu slots and the displayed item share one store. dropContents spills every slot
 * into the world.
 */
package com.zaldato.marvellegacy.blocks;

import com.zaldato.marvellegacy.client.gui.menu.TailoringBenchMenu;
import com.zaldato.marvellegacy.init.BlockRegistry;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Each half of the bench has one. Handler slot 0 holds the item shown on the RIGHT half; slots 1
 * to 6 are the menu's shears, sewing kit and HEAD/CHEST/LEGS/FEET outputs.
 */
public class TailoringBenchBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Seven slots: index 0 is the displayed item and indices 1 to 6 back the menu.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(7) {
        @Override
        protected void onContentsChanged(int slot) {
            // Flags the block entity as needing a save, so edits made while it is loaded are
            // written out with the chunk.
            setChanged();
            // Clients only learn the displayed item through this block update.
            if (level != null && !level.isClientSide()) {
                // Old and new state are the same, so no block changes; the call only makes the
                // level resend this block entity's data to watching clients.
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    public TailoringBenchBlockEntity(BlockPos pos, BlockState state) {
        super(BlockRegistry.TAILORING_BENCH_BE.get(), pos, state);
    }

    /**
     * Reads the handler's slot 0 directly. Changes that bypass the handler do not fire
     * onContentsChanged, so they are not synced.
     */
    public ItemStack getDisplayedItem() {
        return itemHandler.getStackInSlot(0);
    }

    /**
     * Goes through the handler, so it fires onContentsChanged(0), saving and syncing the new item.
     */
    public void setDisplayedItem(ItemStack stack) {
        itemHandler.setStackInSlot(0, stack);
    }

    /**
     * Drops every slot, the displayed item included. Called just before the block entity is
     * removed.
     */
    public void dropContents(Level level, BlockPos pos) {
        // Empty slots are passed too; popResource spawns nothing for an empty stack.
        for (int i = 0; i < itemHandler.getSlots(); i++) {
            Block.popResource(level, pos, itemHandler.getStackInSlot(i));
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.marvellegacy.tailoring_bench");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The menu gets the handler itself, so items moved in the menu land directly in this block
        // entity. The level access ties the menu to this position.
        return new TailoringBenchMenu(containerId, playerInventory, itemHandler, ContainerLevelAccess.create(level, worldPosition));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The key must match the one read in loadAdditional.
        tag.put("inventory", itemHandler.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Replaces the whole handler content with the saved list under the same key used in
        // saveAdditional.
        itemHandler.deserializeNBT(registries, tag.getCompound("inventory"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the full saved data, inventory included, so a client loading the chunk sees the
        // displayed item straight away.
        return saveWithoutMetadata(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
