// Host part of the stand-in: the single-player game (integrated server and client in one process), its tick, the client twins and the player's movement sync.
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import top.theillusivec4.curios.CuriosInventory;

public final class Game {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel serverLevel = server.overworld();
    public final Minecraft minecraft;
    public final ClientLevel clientLevel = new ClientLevel();
    public ServerPlayer serverPlayer;
    public LocalPlayer player;
    /** Each server entity's client twin, by id. */
    private final Map<Integer, Entity> twins = new HashMap<>();
    /** Which server player tracks which entity: (player id, entity id). */
    private final Set<List<Integer>> tracking = new HashSet<>();

    private Game() {
        minecraft = new Minecraft();
        Loader.startClient(minecraft);
    }

    /** Loads the mod (once per process) and makes a new server and client, with no player yet. */
    public static Game boot() {
        Loader.load();
        return new Game();
    }

    /** The player joins at pos: a server player with its connection, the client's own player with the same id, PlayerLoggedInEvent. */
    public LocalPlayer join(Vec3 pos) {
        connect(pos);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        syncTwins();
        return player;
    }

    /** After death: a new server player (PlayerEvent.Clone from the old one, then PlayerRespawnEvent) and a new client player, at pos. */
    public LocalPlayer respawn(Vec3 pos) {
        ServerPlayer old = serverPlayer;
        old.discard();
        player.discard();
        connect(pos);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(serverPlayer, old, old.isDeadOrDying()));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(serverPlayer));
        syncTwins();
        return player;
    }

    private void connect(Vec3 pos) {
        serverPlayer = new ServerPlayer(server, serverLevel);
        serverPlayer.moveTo(pos.x, pos.y, pos.z, 0, 0);
        ClientPacketListener connection = new ClientPacketListener(clientLevel, serverPlayer);
        serverPlayer.connection = new ServerGamePacketListenerImpl(serverPlayer, connection);
        serverLevel.addFreshEntity(serverPlayer);
        serverLevel.sendLevelTo(serverPlayer);
        player = new LocalPlayer(minecraft, clientLevel);
        player.setId(serverPlayer.getId());
        player.setUUID(serverPlayer.getUUID());
        player.moveTo(pos.x, pos.y, pos.z, 0, 0);
        minecraft.join(clientLevel, player, connection);
        PacketDistributor.connect(serverPlayer);
    }

    /** A mob of this type at pos on the server, its spawn finished (FinalizeSpawnEvent); null if a listener cancelled it. */
    public <T extends Mob> T spawn(EntityType<T> type, Vec3 pos) {
        T mob = type.create(serverLevel);
        mob.moveTo(pos.x, pos.y, pos.z, 0, 0);
        if (!mob.finalizeSpawn()) return null;
        serverLevel.addFreshEntity(mob);
        return mob;
    }

    /** One game tick: the client's tick, its player's movement to the server, the server's tick, then the twins. */
    public void tick() {
        minecraft.tick();
        PacketDistributor.onServerThread = true;
        try {
            if (player != null) pushPlayer();
            server.tickServer();
        } finally {
            PacketDistributor.onServerThread = false;
        }
        syncTwins();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Draws one frame at this fraction of a tick. */
    public void render(float partialTick) {
        minecraft.timer.frame(partialTick);
        minecraft.gameRenderer.render(minecraft.getTimer(), true);
    }

    /** The player leaves and the server stops (the client's LoggingOut, PlayerLoggedOutEvent, ServerStoppingEvent). */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        if (serverPlayer != null) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        PacketDistributor.connect(null);
    }

    /**
     * The client moved its player: the server player takes its position, rotation, motion, crouching, sprinting and held slot.
     * A jump off the ground is the server player's jump too; its fall follows the client's, and landing hurts it here.
     */
    private void pushPlayer() {
        ServerPlayer s = serverPlayer;
        LocalPlayer c = player;
        double dy = c.getY() - s.getY();
        if (s.onGround() && !c.onGround() && dy > 0) s.jumpFromGround();
        s.setPos(c.position());
        s.setYRot(c.getYRot());
        s.setXRot(c.getXRot());
        s.setYHeadRot(c.getYHeadRot());
        s.setYBodyRot(c.yBodyRot);
        s.setDeltaMovement(c.getDeltaMovement());
        s.setShiftKeyDown(c.isShiftKeyDown());
        if (s.isSprinting() != c.isSprinting()) s.setSprinting(c.isSprinting());
        s.getInventory().selected = c.getInventory().selected;
        if (!c.onGround()) s.fallDistance = c.fallDistance;
        else if (!s.onGround()) s.checkFallDamage(dy, true);
        s.setOnGround(c.onGround());
    }

    /**
     * End of the server tick: each new server entity gets a twin in the client level (made by its type, same id and UUID;
     * another player's twin is a RemotePlayer), every twin takes its entity's state, every server player starts tracking
     * each other entity of the level it does not track yet (StartTracking), and twins of removed entities go.
     * The client's own player takes the server player's data, and a motion the server gave it.
     */
    private void syncTwins() {
        for (Entity e : serverLevel.entitiesForRendering()) {
            if (e == serverPlayer) {
                serverPlayer.copyDataTo(player);
                CuriosInventory.sync(serverPlayer, player);
                if (serverPlayer.hurtMarked) player.setDeltaMovement(serverPlayer.getDeltaMovement());
            } else if (!twins.containsKey(e.getId())) {
                Entity twin = e instanceof ServerPlayer ? new RemotePlayer(clientLevel) : e.getType().create(clientLevel);
                twins.put(e.getId(), twin);
                if (twin == null) continue;
                twin.setId(e.getId());
                twin.setUUID(e.getUUID());
                twin.moveTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
                clientLevel.addFreshEntity(twin);
                e.copyStateTo(twin);
                if (e instanceof LivingEntity living) CuriosInventory.sync(living, (LivingEntity) twin);
            } else if (twins.get(e.getId()) instanceof Entity twin && !twin.isRemoved()) {
                e.copyStateTo(twin);
                if (e instanceof LivingEntity living) CuriosInventory.sync(living, (LivingEntity) twin);
            }
            e.hurtMarked = false;
        }
        tracking.removeIf(t -> serverLevel.getEntity(t.get(0)) == null || serverLevel.getEntity(t.get(1)) == null);
        for (ServerPlayer p : serverLevel.players())
            for (Entity e : serverLevel.entitiesForRendering())
                if (e != p && tracking.add(List.of(p.getId(), e.getId()))) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, e));
        twins.entrySet().removeIf(t -> {
            if (serverLevel.getEntity(t.getKey()) != null) return false;
            if (t.getValue() != null) t.getValue().discard();
            return true;
        });
    }
}
