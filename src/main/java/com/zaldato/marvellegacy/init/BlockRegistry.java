/*
 * Declares deferred registers for blocks and block entity types and registers the tailoring bench
 * block and its block entity type in them; register must add both registers to the mod event bus.
 */
package com.zaldato.marvellegacy.init;

import com.zaldato.marvellegacy.blocks.TailoringBenchBlock;
import com.zaldato.marvellegacy.blocks.TailoringBenchBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockRegistry {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, "marvellegacy");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "marvellegacy");

    /**
     * Uses wood sounds, a break time of 2.5 and an explosion resistance of 2.5; noOcclusion stops
     * the block from hiding its neighbours' faces, which suits a model that is not a full cube.
     */
    public static final Supplier<Block> TAILORING_BENCH_BLOCK = BLOCKS.register("tailoring_bench", () ->
            new TailoringBenchBlock(BlockBehaviour.Properties.of().noOcclusion().sound(SoundType.WOOD).destroyTime(2.5f).explosionResistance(2.5f)));

    /**
     * The supplier calls TAILORING_BENCH_BLOCK.get(), so it may only run after blocks are
     * registered. The id tailoring_bench_block differs from the block's id, and build(null) passes
     * no data-fixer type.
     */
    public static final Supplier<BlockEntityType<TailoringBenchBlockEntity>> TAILORING_BENCH_BE = BLOCK_ENTITIES.register("tailoring_bench_block", () ->
            BlockEntityType.Builder.of(TailoringBenchBlockEntity::new, TAILORING_BENCH_BLOCK.get()).build(null));

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }
}
