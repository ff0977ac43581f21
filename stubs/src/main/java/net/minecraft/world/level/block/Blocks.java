// Stand-in for Minecraft's Blocks: the vanilla blocks this mod (and the stand-in's world) names, under minecraft: ids.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission().air().replaceable()));
    /**
     * Here strength(1.5F) also makes the explosion resistance 1.5, while Minecraft's stone gets 6.
     */
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F)));
    public static final Block BRICKS = register("bricks", new Block(Properties.of().strength(2.0F)));
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().noCollission().strength(4.0F).sound(SoundType.WOOL)));
    public static final Block SLIME_BLOCK = register("slime_block", new Block(Properties.of().noOcclusion()));
    /**
     * A strength of -1 clamps the explosion resistance to 0 in this stub, while Minecraft's
     * barrier is made with a resistance in the millions.
     */
    public static final Block BARRIER = register("barrier", new Block(Properties.of().strength(-1.0F).noOcclusion()));
    /** An unconnected pane: the thin centre post. */
    public static final Block GLASS_PANE = register("glass_pane", new Block(Properties.of().strength(0.3F).noOcclusion()) {
        // The collision is always this post: Minecraft's pane grows arms toward the neighbours it
        // connects to.
        private static final VoxelShape POST = Shapes.box(7 / 16.0, 0, 7 / 16.0, 9 / 16.0, 1, 9 / 16.0);

        @Override
        protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) { return POST; }
    });
    public static final Block STONE_BUTTON = register("stone_button", new ButtonBlock(20, sound("block.stone_button.click_on"),
            sound("block.stone_button.click_off"), Properties.of().noCollission().strength(0.5F)));
    public static final Block WHITE_WOOL = wool("white_wool");
    public static final Block ORANGE_WOOL = wool("orange_wool");
    public static final Block MAGENTA_WOOL = wool("magenta_wool");
    public static final Block LIGHT_BLUE_WOOL = wool("light_blue_wool");
    public static final Block YELLOW_WOOL = wool("yellow_wool");
    public static final Block LIME_WOOL = wool("lime_wool");
    public static final Block PINK_WOOL = wool("pink_wool");
    public static final Block GRAY_WOOL = wool("gray_wool");
    public static final Block LIGHT_GRAY_WOOL = wool("light_gray_wool");
    public static final Block CYAN_WOOL = wool("cyan_wool");
    public static final Block PURPLE_WOOL = wool("purple_wool");
    public static final Block BLUE_WOOL = wool("blue_wool");
    public static final Block BROWN_WOOL = wool("brown_wool");
    public static final Block GREEN_WOOL = wool("green_wool");
    public static final Block RED_WOOL = wool("red_wool");
    public static final Block BLACK_WOOL = wool("black_wool");

    private static Block wool(String id) { return register(id, new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL))); }

    private static SoundEvent sound(String path) { return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path)); }

    private static Block register(String id, Block block) { return Registry.register(BuiltInRegistries.BLOCK, id, block); }
}
