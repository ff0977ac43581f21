// Stand-in for Minecraft's ServerLevel: the server's level; block ticks, entity ticks, and what it sends to its players (block changes, particles).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private long gameTime;
    /** Every sendParticles call, in order. */
    public final List<SentParticles> particles = new ArrayList<>();

    public record SentParticles(ParticleOptions options, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {}

    private record ScheduledTick(BlockPos pos, Block block, long due) {}

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    public ServerChunkCache getChunkSource() { return chunkSource; }

    public List<ServerPlayer> players() { return getEntitiesOfClass(ServerPlayer.class, new net.minecraft.world.phys.AABB(-3e7, -3e7, -3e7, 3e7, 3e7, 3e7)); }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entitiesForRendering()) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    private void sendToPlayers(Packet<ClientGamePacketListener> packet) {
        for (ServerPlayer p : players()) p.connection.send(packet);
    }

    /** A player who arrives receives the level's blocks and block entity data. */
    public void sendLevelTo(ServerPlayer player) {
        blocks.forEach((pos, state) -> player.connection.send((Packet<ClientGamePacketListener>) listener -> listener.getLevel().setBlock(pos, state, Block.UPDATE_KNOWN_SHAPE)));
        for (BlockEntity be : blockEntities()) {
            Packet<ClientGamePacketListener> packet = be.getUpdatePacket();
            if (packet != null) player.connection.send(packet);
        }
    }

    /** Block ticks that are due, then the entities. */
    public void tick() {
        gameTime++;
        for (ScheduledTick t : List.copyOf(scheduledTicks)) {
            if (t.due() > gameTime) continue;
            scheduledTicks.remove(t);
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), random);
        }
        tickEntities();
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) { scheduledTicks.add(new ScheduledTick(pos, block, gameTime + delay)); }

    /** The client's copy of the level changes too. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!super.setBlock(pos, state, flags)) return false;
        // Every change that succeeds reaches the clients whatever the flags, while Minecraft sends
        // block changes only when the flags include UPDATE_CLIENTS (2).
        sendToPlayers(listener -> listener.getLevel().setBlock(pos, state, flags));
        return true;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = getBlockEntity(pos);
        Packet<ClientGamePacketListener> packet = be == null ? null : be.getUpdatePacket();
        if (packet != null) sendToPlayers(packet);
    }

    /**
     * Sends particles to the players' clients: with count 0 one particle moving by speed times the distances,
     * otherwise count particles spread around the point by the distances (gaussian), moving by speed.
     */
    public int sendParticles(ParticleOptions options, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        particles.add(new SentParticles(options, x, y, z, count, xDist, yDist, zDist, speed));
        sendToPlayers(listener -> {
            var level = listener.getLevel();
            if (count == 0) {
                level.addParticle(options, x, y, z, speed * xDist, speed * yDist, speed * zDist);
                return;
            }
            for (int i = 0; i < count; i++) {
                level.addParticle(options, x + level.random.nextGaussian() * xDist, y + level.random.nextGaussian() * yDist, z + level.random.nextGaussian() * zDist,
                        level.random.nextGaussian() * speed, level.random.nextGaussian() * speed, level.random.nextGaussian() * speed);
            }
        });
        // All players of the level get the particles and are counted, at any distance, while
        // Minecraft only sends to, and counts, players within 32 blocks of the point.
        return players().size();
    }
}
