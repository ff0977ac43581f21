// Stand-in for Minecraft's Block: only what this mod calls, plus placing and breaking hooks the level uses.
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import standin.ClassPathFiles;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    /** Every block state made, in order; a state's index is its id. */
    public static final List<BlockState> BLOCK_STATE_REGISTRY = new ArrayList<>();
    /** The blocks' loot tables (data/<ns>/loot_table/blocks/<name>.json), keyed by block id. */
    private static final Map<ResourceLocation, JsonObject> LOOT_TABLES = ClassPathFiles.readJson("data", "loot_table/blocks");

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void registerDefaultState(BlockState state) { defaultBlockState = state; }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    public static int getId(@Nullable BlockState state) { return state == null ? 0 : Math.max(BLOCK_STATE_REGISTRY.indexOf(state), 0); }

    /** The item of this block, or air when it has none. */
    @Override
    public Item asItem() {
        Item air = Items.AIR;
        return Item.BY_BLOCK.getOrDefault(this, air);
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}

    /** Before a player breaks the block: the break effect (level event 2001) is sent. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        level.levelEvent(player, 2001, pos, getId(state));
        return state;
    }

    /** Drops a stack as an item entity at a random spot inside the block (server only). */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        double half = 0.25;
        double x = pos.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 2 * half;
        double y = pos.getY() + 0.5 + (level.random.nextDouble() - 0.5) * 2 * half - 0.125;
        double z = pos.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 2 * half;
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        entity.setPickUpDelay(10);
        level.addFreshEntity(entity);
    }

    /** Drops what the block's loot table gives for the state: each roll of a pool whose conditions hold, one of its item entries whose conditions hold. */
    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        JsonObject table = LOOT_TABLES.get(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
        if (table == null) return;
        for (JsonElement p : table.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!holds(pool, state)) continue;
            List<JsonObject> entries = new ArrayList<>();
            for (JsonElement e : pool.getAsJsonArray("entries")) if (holds(e.getAsJsonObject(), state)) entries.add(e.getAsJsonObject());
            for (int i = pool.get("rolls").getAsInt(); i > 0 && !entries.isEmpty(); i--) {
                JsonObject entry = entries.get(level.random.nextInt(entries.size()));
                popResource(level, pos, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()))));
            }
        }
    }

    /** Whether each loot condition holds for a block broken (by no explosion, so survives_explosion always does). */
    private static boolean holds(JsonObject lootPart, BlockState state) {
        if (!lootPart.has("conditions")) return true;
        for (JsonElement c : lootPart.getAsJsonArray("conditions")) {
            JsonObject condition = c.getAsJsonObject();
            switch (condition.get("condition").getAsString()) {
                case "minecraft:survives_explosion" -> {}
                case "minecraft:block_state_property" -> {
                    if (!BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString().equals(condition.get("block").getAsString())) return false;
                    for (Map.Entry<String, JsonElement> want : condition.getAsJsonObject("properties").entrySet())
                        if (state.getValues().entrySet().stream().noneMatch(v -> v.getKey().getName().equals(want.getKey())
                                && (v.getValue() instanceof StringRepresentable s ? s.getSerializedName() : v.getValue().toString()).equals(want.getValue().getAsString()))) return false;
                }
                default -> throw new IllegalArgumentException("Unknown loot condition " + condition);
            }
        }
        return true;
    }

    /** Puts newState at pos when it differs from oldState; a state that turned to air breaks the block. */
    public static void updateOrDestroy(BlockState oldState, BlockState newState, LevelAccessor level, BlockPos pos, int flags) {
        if (newState == oldState) return;
        if (newState.isAir()) {
            if (!level.isClientSide()) level.destroyBlock(pos, (flags & UPDATE_SUPPRESS_DROPS) == 0);
        } else {
            level.setBlock(pos, newState, flags & ~UPDATE_SUPPRESS_DROPS);
        }
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
