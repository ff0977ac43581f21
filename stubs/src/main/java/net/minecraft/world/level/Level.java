// Stand-in for Minecraft's Level: a map of block states (air where unset), block entities, entities, ray clips and collisions, recorded sounds and events.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public abstract class Level implements LevelAccessor {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final WorldBorder worldBorder = new WorldBorder();
    /** Every sound played in this level, in order. */
    public final List<PlayedSound> sounds = new ArrayList<>();
    /** Every level event (block breaking and the like), in order. */
    public final List<LevelEventRecord> levelEvents = new ArrayList<>();

    public record PlayedSound(Player except, Vec3 pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public record LevelEventRecord(Player except, int type, BlockPos pos, int data) {}

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    public boolean isClientSide() { return isClientSide; }
    public HolderLookup.Provider registryAccess() { return REGISTRIES; }
    public DamageSources damageSources() { return damageSources; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public int getMinBuildHeight() { return -64; }
    public int getMaxBuildHeight() { return 320; }

    // ---- blocks ----
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    /** Sets the state; the old block is told it was replaced, a block entity is made for a block that has one, and the neighbours update. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        old.onRemove(this, pos, state, false);
        BlockEntity be = blockEntities.get(pos);
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock eb) setBlockEntity(eb.newBlockEntity(pos, state));
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) state.updateNeighbourShapes(this, pos, flags & ~Block.UPDATE_SUPPRESS_DROPS);
        return true;
    }

    /** Replaces the block with air, with the break event; with drop, what its loot table gives drops. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        levelEvent(null, 2001, pos, Block.getId(state));
        if (drop) Block.dropResources(state, this, pos);
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** A block tick after delay ticks; only the server runs them. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {}

    /** A block changed in a way its client should see (its block entity's data): the server sends it. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /** Nothing in this stand-in reacts to a neighbour's change, so there is nobody to tell. */
    public void blockUpdated(BlockPos pos, Block block) {}

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity be) {
        if (be == null) return;
        be.setLevel(this);
        blockEntities.put(be.getBlockPos(), be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    public Collection<BlockEntity> blockEntities() { return blockEntities.values(); }

    /** A block-local shape placed in the world. */
    private List<AABB> collisionBoxes(BlockPos pos) {
        List<AABB> list = new ArrayList<>();
        for (AABB box : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) list.add(box.move(pos.getX(), pos.getY(), pos.getZ()));
        return list;
    }

    /** The block boxes and collidable entity boxes that touch area (not the entity's own). */
    public List<AABB> getCollisions(Entity entity, AABB area) {
        List<AABB> list = new ArrayList<>();
        for (int x = Mth.floor(area.minX) - 1; x <= Mth.floor(area.maxX); x++)
            for (int y = Mth.floor(area.minY) - 1; y <= Mth.floor(area.maxY); y++)
                for (int z = Mth.floor(area.minZ) - 1; z <= Mth.floor(area.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (blocks.containsKey(pos)) for (AABB box : collisionBoxes(pos)) if (box.intersects(area)) list.add(box);
                }
        for (Entity e : getEntities(entity, area, Entity::canBeCollidedWith)) {
            if (entity == null || e != entity.getVehicle()) list.add(e.getBoundingBox());
        }
        return list;
    }

    public boolean noCollision(Entity entity, AABB area) { return getCollisions(entity, area).isEmpty(); }

    public boolean noCollision(AABB area) { return noCollision(null, area); }

    /** Walks the ray block by block and answers the first block whose shape it meets, or a miss at the end. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 d = to.subtract(from);
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / d.x, tdy = sy == 0 ? Double.MAX_VALUE : sy / d.y, tdz = sz == 0 ? Double.MAX_VALUE : sz / d.z;
        double tx = tdx * (sx > 0 ? 1 - Mth.frac(from.x) : Mth.frac(from.x));
        double ty = tdy * (sy > 0 ? 1 - Mth.frac(from.y) : Mth.frac(from.y));
        double tz = tdz * (sz > 0 ? 1 - Mth.frac(from.z) : Mth.frac(from.z));
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
            BlockHitResult hit = shape.isEmpty() ? null : shape.clip(from, to, pos);
            if (hit != null) return hit;
            if (tx > 1 && ty > 1 && tz > 1) break;
            if (tx < ty && tx < tz) { x += sx; tx += tdx; }
            else if (ty < tz) { y += sy; ty += tdy; }
            else { z += sz; tz += tdz; }
        }
        return BlockHitResult.miss(to, Direction.getNearest(-d.x, -d.y, -d.z), BlockPos.containing(to));
    }

    // ---- entities ----
    /** Ticks every entity that rides nothing (posting EntityTickEvent.Pre/Post around it), then its passengers. */
    public void tickEntities() {
        for (Entity e : List.copyOf(entities.values())) {
            if (!e.isRemoved() && !e.isPassenger()) tickEntity(e, false);
        }
    }

    private void tickEntity(Entity e, boolean passenger) {
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e));
        if (passenger) e.rideTick();
        else e.tick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        for (Entity p : e.getPassengers()) if (!p.isRemoved() && p.getVehicle() == e) tickEntity(p, true);
    }

    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        return true;
    }

    /** Host-internal: called by Entity.discard. */
    public void removeEntity(Entity entity) { entities.remove(entity.getId(), entity); }

    public Entity getEntity(int id) { return entities.get(id); }

    public Iterable<Entity> entitiesForRendering() { return List.copyOf(entities.values()); }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(area) && filter.test(e)) list.add(e);
        }
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> list = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(area) && filter.test(type.cast(e))) list.add(type.cast(e));
        }
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) { return getEntitiesOfClass(type, area, e -> true); }

    // ---- sounds, events, light ----
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(except, new Vec3(x, y, z), sound, source, volume, pitch));
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void levelEvent(Player except, int type, BlockPos pos, int data) { levelEvents.add(new LevelEventRecord(except, type, pos, data)); }

    /** Sky light is full where no block stands above; no block of this stand-in gives off light. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) return 0;
        for (BlockPos p : blocks.keySet()) {
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY()) return 0;
        }
        return 15;
    }
}
