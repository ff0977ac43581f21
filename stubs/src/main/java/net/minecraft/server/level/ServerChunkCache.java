// Stand-in for Minecraft's ServerChunkCache: only what this mod calls.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) { this.level = level; }

    /** Sends the packet to every player who sees the entity (every player of the level), the entity itself included. */
    public void broadcastAndSend(Entity entity, Packet<?> packet) {
        for (ServerPlayer p : level.players()) p.connection.send(packet);
    }
}
