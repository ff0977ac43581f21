// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update tag for the client's copy.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) { this.pos = pos; this.tag = tag; }

    public static ClientboundBlockEntityDataPacket create(BlockEntity be) {
        return new ClientboundBlockEntityDataPacket(be.getBlockPos(), be.getUpdateTag(be.getLevel().registryAccess()));
    }

    public void handle(ClientGamePacketListener listener) {
        BlockEntity be = listener.getLevel().getBlockEntity(pos);
        // Here the tag goes to handleUpdateTag, while in NeoForge the client passes a data packet
        // to onDataPacket, which skips an empty tag.
        if (be != null) be.handleUpdateTag(tag, listener.getLevel().registryAccess());
    }
}
