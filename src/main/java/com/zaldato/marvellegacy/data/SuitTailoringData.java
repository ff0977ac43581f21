/*
 * Holds the static data behind suit tailoring: an ordered list of suits to choose from, and a map
 * from suit id to the materials each suit costs plus the four armor pieces it yields. The two
 * collections are linked only by the id string. A SuitEntry id is expected to be a key in
 * recipeEntries, and that key repeats as the RecipeEntry's own id. Every ItemStack is built once,
 * during static initialization, by calling the ItemRegistry getters or vanilla Items and Blocks
 * constants. After that, other code only reads or edits these collections; the class has no
 * methods.
 */
package com.zaldato.marvellegacy.data;

import com.zaldato.marvellegacy.init.ItemRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * Both fields are public, static and non-final, so all callers share one copy and any reassignment
 * or edit is seen everywhere. The outer collections are an ArrayList and a HashMap copied from
 * immutable List.of and Map.of literals, so entries can be added or removed at runtime. Each
 * recipe's material list is still an immutable List.of and throws if changed. Map.of rejects a
 * repeated key, so two recipes with the same id fail class initialization with
 * IllegalArgumentException. Its fixed overloads take at most ten key/value pairs, and six are used
 * here, so growing past ten needs Map.ofEntries. Only suitEntries keeps insertion order.
 */
public class SuitTailoringData {
    // Suit entries for the selection screen
    public static List<SuitEntry> suitEntries = new ArrayList<>(List.of(
            new SuitEntry(
                    "spiderman_classic",
                    new ItemStack(ItemRegistry.SPIDERMAN_CLASSIC_CHESTPLATE.get()),
                    Component.literal("Spider-Man"),
                    Component.literal("§e• [ Classic | E-616 ] • ")
            ),

            new SuitEntry(
                    "spiderman_original",
                    new ItemStack(ItemRegistry.SPIDERMAN_ORIGINAL_CHESTPLATE.get()),
                    Component.literal("Spider-Man"),
                    Component.literal("§e• [ Original | E-616 ] • ")
            ),

            new SuitEntry(
                    "spiderman_bagman",
                    new ItemStack(ItemRegistry.SPIDERMAN_BAGMAN_CHESTPLATE.get()),
                    Component.literal("Spider-Man"),
                    Component.literal("§e• [ Bombastic Bag-Man | E-616 ] • ")
            ),

            new SuitEntry(
                    "spiderman_tasmii",
                    new ItemStack(ItemRegistry.SPIDERMAN_TASMII_CHESTPLATE.get()),
                    Component.literal("Spider-Man"),
                    Component.literal("§e• [ Amazing II | E-120703 ] • ")
            ),

            new SuitEntry(
                    "wolverine_classic",
                    new ItemStack(ItemRegistry.WOLVERINE_CLASSIC_CHESTPLATE.get()),
                    Component.literal("Wolverine"),
                    Component.literal("§e• [ Classic | E-616 ] • ")
            ),

            new SuitEntry(
                    "wolverine_original",
                    new ItemStack(ItemRegistry.WOLVERINE_ORIGINAL_CHESTPLATE.get()),
                    Component.literal("Wolverine"),
                    Component.literal("§e• [ Original | E-616 ] • ")
            )
    ));

    // Tailoring recipes (materials and resulting armor set) keyed by suit id
    public static Map<String, RecipeEntry> recipeEntries = new HashMap<>(Map.of(
            "spiderman_classic",
            new RecipeEntry("spiderman_classic", List.of(
                    new MaterialEntry(
                            "cloth_red",
                            new ItemStack(ItemRegistry.CLOTH_RED.get()),
                            14,
                            Component.literal("Red Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_blue",
                            new ItemStack(ItemRegistry.CLOTH_BLUE.get()),
                            18,
                            Component.literal("Blue Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_white",
                            new ItemStack(ItemRegistry.CLOTH_WHITE.get()),
                            2,
                            Component.literal("White Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_black",
                            new ItemStack(ItemRegistry.CLOTH_BLACK.get()),
                            2,
                            Component.literal("Black Cloth")
                    ),
                    new MaterialEntry(
                            "string",
                            new ItemStack(Items.STRING),
                            8,
                            Component.literal("String")
                    ),
                    new MaterialEntry(
                            "glass_pane",
                            new ItemStack(Blocks.GLASS_PANE.asItem()),
                            2,
                            Component.literal("Glass Pane")
                    )
            ), new RecipeResult(new ItemStack(ItemRegistry.SPIDERMAN_CLASSIC_HELMET.get()), new ItemStack(ItemRegistry.SPIDERMAN_CLASSIC_CHESTPLATE.get()), new ItemStack(ItemRegistry.SPIDERMAN_CLASSIC_LEGGINGS.get()), new ItemStack(ItemRegistry.SPIDERMAN_CLASSIC_BOOTS.get()))),


            "spiderman_original",
            new RecipeEntry("spiderman_original", List.of(
                    new MaterialEntry(
                            "cloth_red",
                            new ItemStack(ItemRegistry.CLOTH_RED.get()),
                            14,
                            Component.literal("Red Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_blue",
                            new ItemStack(ItemRegistry.CLOTH_BLUE.get()),
                            18,
                            Component.literal("Blue Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_white",
                            new ItemStack(ItemRegistry.CLOTH_WHITE.get()),
                            2,
                            Component.literal("White Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_black",
                            new ItemStack(ItemRegistry.CLOTH_BLACK.get()),
                            2,
                            Component.literal("Black Cloth")
                    ),
                    new MaterialEntry(
                            "black_dye",
                            new ItemStack(Items.BLACK_DYE),
                            12,
                            Component.literal("Black Dye")
                    ),
                    new MaterialEntry(
                            "cobweb",
                            new ItemStack(Items.COBWEB),
                            2,
                            Component.literal("Cobweb")
                    ),
                    new MaterialEntry(
                            "string",
                            new ItemStack(Items.STRING),
                            8,
                            Component.literal("String")
                    ),
                    new MaterialEntry(
                            "glass_pane",
                            new ItemStack(Blocks.GLASS_PANE.asItem()),
                            2,
                            Component.literal("Glass Pane")
                    )
            ), new RecipeResult(new ItemStack(ItemRegistry.SPIDERMAN_ORIGINAL_HELMET.get()), new ItemStack(ItemRegistry.SPIDERMAN_ORIGINAL_CHESTPLATE.get()), new ItemStack(ItemRegistry.SPIDERMAN_ORIGINAL_LEGGINGS.get()), new ItemStack(ItemRegistry.SPIDERMAN_ORIGINAL_BOOTS.get()))),


            "spiderman_bagman",
            new RecipeEntry("spiderman_bagman", List.of(
                    new MaterialEntry(
                            "paper_bag",
                            new ItemStack(ItemRegistry.PAPER_BAG.get()),
                            1,
                            Component.literal("Paper Bag")
                    ),
                    new MaterialEntry(
                            "cloth_blue",
                            new ItemStack(ItemRegistry.CLOTH_BLUE.get()),
                            20,
                            Component.literal("Blue Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_black",
                            new ItemStack(ItemRegistry.CLOTH_BLACK.get()),
                            10,
                            Component.literal("Black Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_white",
                            new ItemStack(ItemRegistry.CLOTH_WHITE.get()),
                            1,
                            Component.literal("White Cloth")
                    ),
                    new MaterialEntry(
                            "light_gray_dye",
                            new ItemStack(Items.WHITE_DYE),
                            14,
                            Component.literal("White Dye")
                    ),
                    new MaterialEntry(
                            "string",
                            new ItemStack(Items.STRING),
                            8,
                            Component.literal("String")
                    )
            ), new RecipeResult(new ItemStack(ItemRegistry.SPIDERMAN_BAGMAN_HELMET.get()), new ItemStack(ItemRegistry.SPIDERMAN_BAGMAN_CHESTPLATE.get()), new ItemStack(ItemRegistry.SPIDERMAN_BAGMAN_LEGGINGS.get()), new ItemStack(ItemRegistry.SPIDERMAN_BAGMAN_BOOTS.get()))),


            "spiderman_tasmii",
            new RecipeEntry("spiderman_tasmii", List.of(
                    new MaterialEntry(
                            "cloth_red",
                            new ItemStack(ItemRegistry.CLOTH_RED.get()),
                            14,
                            Component.literal("Red Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_blue",
                            new ItemStack(ItemRegistry.CLOTH_BLUE.get()),
                            18,
                            Component.literal("Blue Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_white",
                            new ItemStack(ItemRegistry.CLOTH_WHITE.get()),
                            2,
                            Component.literal("White Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_black",
                            new ItemStack(ItemRegistry.CLOTH_BLACK.get()),
                            2,
                            Component.literal("Black Cloth")
                    ),
                    new MaterialEntry(
                            "black_dye",
                            new ItemStack(Items.BLACK_DYE),
                            10,
                            Component.literal("Black Dye")
                    ),
                    new MaterialEntry(
                            "gray_dye",
                            new ItemStack(Items.GRAY_DYE),
                            12,
                            Component.literal("Gray Dye")
                    ),
                    new MaterialEntry(
                            "string",
                            new ItemStack(Items.STRING),
                            8,
                            Component.literal("String")
                    ),
                    new MaterialEntry(
                            "glass_pane",
                            new ItemStack(Blocks.GLASS_PANE.asItem()),
                            2,
                            Component.literal("Glass Pane")
                    )
            ), new RecipeResult(new ItemStack(ItemRegistry.SPIDERMAN_TASMII_HELMET.get()), new ItemStack(ItemRegistry.SPIDERMAN_TASMII_CHESTPLATE.get()), new ItemStack(ItemRegistry.SPIDERMAN_TASMII_LEGGINGS.get()), new ItemStack(ItemRegistry.SPIDERMAN_TASMII_BOOTS.get()))),

            "wolverine_classic",
            new RecipeEntry("wolverine_classic", List.of(
                    new MaterialEntry(
                            "cloth_yellow",
                            new ItemStack(ItemRegistry.CLOTH_YELLOW.get()),
                            16,
                            Component.literal("Yellow Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_light_blue",
                            new ItemStack(ItemRegistry.CLOTH_LIGHT_BLUE.get()),
                            10,
                            Component.literal("Light Blue Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_black",
                            new ItemStack(ItemRegistry.CLOTH_BLACK.get()),
                            7,
                            Component.literal("Black Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_white",
                            new ItemStack(ItemRegistry.CLOTH_WHITE.get()),
                            2,
                            Component.literal("White Cloth")
                    ),
                    new MaterialEntry(
                            "red_cloth",
                            new ItemStack(ItemRegistry.CLOTH_RED.get()),
                            3,
                            Component.literal("Red Cloth")
                    ),
                    new MaterialEntry(
                            "string",
                            new ItemStack(Items.STRING),
                            8,
                            Component.literal("String")
                    ),
                    new MaterialEntry(
                            "iron_nugget",
                            new ItemStack(Items.IRON_NUGGET),
                            6,
                            Component.literal("Iron Nugget")
                    )
            ), new RecipeResult(new ItemStack(ItemRegistry.WOLVERINE_CLASSIC_HELMET.get()), new ItemStack(ItemRegistry.WOLVERINE_CLASSIC_CHESTPLATE.get()), new ItemStack(ItemRegistry.WOLVERINE_CLASSIC_LEGGINGS.get()), new ItemStack(ItemRegistry.WOLVERINE_CLASSIC_BOOTS.get()))),

            "wolverine_original",
            new RecipeEntry("wolverine_original", List.of(
                    new MaterialEntry(
                            "cloth_yellow",
                            new ItemStack(ItemRegistry.CLOTH_YELLOW.get()),
                            18,
                            Component.literal("Yellow Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_light_blue",
                            new ItemStack(ItemRegistry.CLOTH_LIGHT_BLUE.get()),
                            7,
                            Component.literal("Light Blue Cloth")
                    ),
                    new MaterialEntry(
                            "cloth_black",
                            new ItemStack(ItemRegistry.CLOTH_BLACK.get()),
                            5,
                            Component.literal("Black Cloth")
                    ),
                    new MaterialEntry(
                            "red_cloth",
                            new ItemStack(ItemRegistry.CLOTH_RED.get()),
                            3,
                            Component.literal("Red Cloth")
                    ),
                    new MaterialEntry(
                            "white_dye",
                            new ItemStack(Items.WHITE_DYE),
                            16,
                            Component.literal("White Dye")
                    ),
                    new MaterialEntry(
                            "string",
                            new ItemStack(Items.STRING),
                            8,
                            Component.literal("String")
                    )
            ), new RecipeResult(new ItemStack(ItemRegistry.WOLVERINE_ORIGINAL_HELMET.get()), new ItemStack(ItemRegistry.WOLVERINE_ORIGINAL_CHESTPLATE.get()), new ItemStack(ItemRegistry.WOLVERINE_ORIGINAL_LEGGINGS.get()), new ItemStack(ItemRegistry.WOLVERINE_ORIGINAL_BOOTS.get())))
    ));


    // Helper record classes
    public record SuitEntry(String id, ItemStack itemStack, Component displayName, Component description) { }
    /**
     * The required quantity lives in amount, not in the stack. Each stack is built with new
     * ItemStack(item), which has a count of 1, so the stack only says which item is needed. A
     * material's id is local to its recipe: the same id, such as cloth_red, appears in several
     * recipes with different amounts. For example, spiderman_classic needs 14 + 18 + 2 + 2 + 8 + 2
     * = 46 items in total. spiderman_bagman needs 1 + 20 + 10 + 1 + 14 + 8 = 54.
     */
    public record MaterialEntry(String id, ItemStack itemStack, int amount, Component displayName) { }
    /**
     * Ties a suit id to the materials it consumes and to the armor it produces. The id field
     * repeats the map key it is stored under, so code holding only a RecipeEntry can still find
     * its suit. The list order is the order in which materials were declared. No code here sums or
     * checks the amounts, and an empty list would describe a recipe that costs nothing.
     */
    public record RecipeEntry(String id, List<MaterialEntry> materials, RecipeResult result) { }
    /**
     * Holds one count-1 stack per armor slot, in helmet, chestplate, leggings and boots order. The
     * body stack is a separate instance from the chestplate stack shown in the matching SuitEntry,
     * even though both use the same item, so changing one does not change the other.
     */
    public record RecipeResult(ItemStack head, ItemStack body, ItemStack legs, ItemStack feet) { }

}
