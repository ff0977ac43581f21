/*
 * Declares the items of the marvellegacy namespace through one NeoForge DeferredRegister. Each
 * field holds a supplier whose lambda builds its item only when the item registry event fires, and
 * that happens only after register has attached ITEMS to the mod event bus. Other code reads items
 * through these suppliers' get(), so none may be read before registration has run. The fields fall
 * into groups: a block item for the tailoring bench, cloths and tailoring tools, syringe and vial
 * items built from their own classes, web shooters with cartridges, and armour sets that all share
 * the CLOTH_ARMOR material. Each registered name becomes the item's id under marvellegacy, and
 * saved item stacks refer to items by that id, so renaming an entry changes which item old saves
 * load.
 */
package com.zaldato.marvellegacy.init;

import com.zaldato.marvellegacy.data.ArmorItemData;
import com.zaldato.marvellegacy.item.Syringes;
import com.zaldato.marvellegacy.item.Vials;
import com.zaldato.marvellegacy.item.WebCartridge;
import com.zaldato.marvellegacy.item.armor.BasicArmorItem;
import com.zaldato.marvellegacy.item.armor.WolverineClassicArmor;
import com.zaldato.marvellegacy.item.armor.WolverineOriginalArmor;
import com.zaldato.marvellegacy.item.curios.WebShootersItem;

import java.util.function.Supplier;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All state is static, and the register calls in the field initialisers run when the class is
 * first loaded. Calling register below loads the class first, so every entry has been added to
 * ITEMS before ITEMS is attached to the bus.
 */
public class ItemRegistry {
    /**
     * createItems gives an item-specialised register whose register calls return DeferredItem
     * handles; the fields widen them to Supplier<Item>. The tailoring bench block item just below
     * calls BlockRegistry.TAILORING_BENCH_BLOCK.get() inside its lambda rather than when the field
     * is set, because the block only exists once the block registry has fired, which NeoForge does
     * before the item registry.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("marvellegacy");

    // Block items
    public static final Supplier<Item> TAILORING_BENCH_BLOCK_ITEM =
            ITEMS.register("tailoring_bench_block", () -> new BlockItem(BlockRegistry.TAILORING_BENCH_BLOCK.get(), new Item.Properties().stacksTo(1)));

    // Tailoring items
    public static final Supplier<Item> SEWING_KIT = ITEMS.register("sewing_kit", () -> new Item(new Item.Properties().stacksTo(1).durability(238)));
    /**
     * Cloths use default properties, so they stack to 64, and each colour is its own item id
     * rather than one item with a colour value. The sewing kit above is a single-stack item with a
     * maximum damage of 238.
     */
    public static final Supplier<Item> CLOTH_WHITE = ITEMS.register("cloth_white", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_LIGHT_GRAY = ITEMS.register("cloth_light_gray", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_GRAY = ITEMS.register("cloth_gray", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_BLACK = ITEMS.register("cloth_black", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_BROWN = ITEMS.register("cloth_brown", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_RED = ITEMS.register("cloth_red", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_ORANGE = ITEMS.register("cloth_orange", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_YELLOW = ITEMS.register("cloth_yellow", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_LIME = ITEMS.register("cloth_lime", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_GREEN = ITEMS.register("cloth_green", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_CYAN = ITEMS.register("cloth_cyan", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_LIGHT_BLUE = ITEMS.register("cloth_light_blue", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_BLUE = ITEMS.register("cloth_blue", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_PURPLE = ITEMS.register("cloth_purple", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_MAGENTA = ITEMS.register("cloth_magenta", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> CLOTH_PINK = ITEMS.register("cloth_pink", () -> new Item(new Item.Properties()));
    /**
     * Rarity.UNCOMMON changes the colour of the item's name in tooltips; the bag itself stacks to
     * one.
     */
    public static final Supplier<Item> PAPER_BAG = ITEMS.register("paper_bag", () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    // Syringes
    public static final Supplier<Item> SYRINGE_EMPTY = ITEMS.register("syringe_empty", () -> new Syringes.Syringe(new Item.Properties().stacksTo(1)));
    /**
     * Filled syringes are built from nested classes of Syringes, one class per content, and each
     * stacks to one like the empty syringe above.
     */
    public static final Supplier<Item> SYRINGE_SPIDER_POWERS_PETER_PARKER = ITEMS.register("syringe_spider_powers_peter_parker", () -> new Syringes.SyringeSpiderPowersPeterParker(new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> SYRINGE_WEAPON_X_LOGAN = ITEMS.register("syringe_weapon_x_logan", () -> new Syringes.SyringeWeaponXLogan(new Item.Properties().stacksTo(1)));

    // Vials
    public static final Supplier<Item> VIAL_EMPTY = ITEMS.register("vial_empty", () -> new Vials.VialEmpty(new Item.Properties().stacksTo(64)));
    /**
     * Filled vials stack to one, unlike the empty vial above, which stacks to 64; each content is
     * a separate item id and class from Vials.
     */
    public static final Supplier<Item> VIAL_WATER = ITEMS.register("vial_water", () -> new Vials.VialWater( new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> VIAL_WEB_FLUID = ITEMS.register("vial_web_fluid", () -> new Vials.VialWebFluid( new Item.Properties().stacksTo(1)));

    // Web shooters
    public static final Supplier<Item> WEB_SHOOTERS = ITEMS.register("web_shooters", () -> new WebShootersItem(new Item.Properties().stacksTo(1).durability(2500).setNoRepair()));
    /**
     * The web shooters above have 2500 points of durability, and setNoRepair keeps anvil and
     * crafting-grid repair from restoring them. Cartridges are a separate item that stacks to 16.
     */
    public static final Supplier<Item> WEB_CARTRIDGE = ITEMS.register("web_cartridge", () -> new WebCartridge(new Item.Properties().stacksTo(16)));

    // Spider-Man
    public static final Supplier<Item> SPIDERMAN_CLASSIC_HELMET = ITEMS.register("spiderman_classic_helmet",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.HELMET, new Item.Properties().stacksTo(1), ArmorItemData.SM_CLASSIC_TEXTURE, ArmorItemData.CLASSIC_TOOLTIP));
    /**
     * Each armour set registers four pieces that differ only in ArmorItem.Type. BasicArmorItem
     * takes its texture and tooltip from ArmorItemData, so a new look needs a new texture and
     * tooltip pair in ArmorItemData plus four entries like these.
     */
    public static final Supplier<Item> SPIDERMAN_CLASSIC_CHESTPLATE = ITEMS.register("spiderman_classic_chestplate",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.CHESTPLATE, new Item.Properties().stacksTo(1), ArmorItemData.SM_CLASSIC_TEXTURE, ArmorItemData.CLASSIC_TOOLTIP));
    public static final Supplier<Item> SPIDERMAN_CLASSIC_LEGGINGS = ITEMS.register("spiderman_classic_leggings",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.LEGGINGS, new Item.Properties().stacksTo(1), ArmorItemData.SM_CLASSIC_TEXTURE, ArmorItemData.CLASSIC_TOOLTIP));
    public static final Supplier<Item> SPIDERMAN_CLASSIC_BOOTS = ITEMS.register("spiderman_classic_boots",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.BOOTS, new Item.Properties().stacksTo(1), ArmorItemData.SM_CLASSIC_TEXTURE, ArmorItemData.CLASSIC_TOOLTIP));

    /**
     * Every set shares CLOTH_ARMOR, so protection per slot is the same across sets; only the
     * texture and tooltip constants passed in differ.
     */
    public static final Supplier<Item> SPIDERMAN_ORIGINAL_HELMET = ITEMS.register("spiderman_original_helmet",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.HELMET, new Item.Properties().stacksTo(1), ArmorItemData.SM_ORIGINAL_TEXTURE, ArmorItemData.ORIGINAL_TOOLTIP));
    public static final Supplier<Item> SPIDERMAN_ORIGINAL_CHESTPLATE = ITEMS.register("spiderman_original_chestplate",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.CHESTPLATE, new Item.Properties().stacksTo(1), ArmorItemData.SM_ORIGINAL_TEXTURE, ArmorItemData.ORIGINAL_TOOLTIP));
    public static final Supplier<Item> SPIDERMAN_ORIGINAL_LEGGINGS = ITEMS.register("spiderman_original_leggings",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.LEGGINGS, new Item.Properties().stacksTo(1), ArmorItemData.SM_ORIGINAL_TEXTURE, ArmorItemData.ORIGINAL_TOOLTIP));
    public static final Supplier<Item> SPIDERMAN_ORIGINAL_BOOTS = ITEMS.register("spiderman_original_boots",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.BOOTS, new Item.Properties().stacksTo(1), ArmorItemData.SM_ORIGINAL_TEXTURE, ArmorItemData.ORIGINAL_TOOLTIP));

    /**
     * Same pattern as the sets above, with the bagman texture and tooltip.
     */
    public static final Supplier<Item> SPIDERMAN_BAGMAN_HELMET = ITEMS.register("spiderman_bagman_helmet",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.HELMET, new Item.Properties().stacksTo(1), ArmorItemData.SM_BAGMAN_TEXTURE, ArmorItemData.BAGMAN_TOOLTIP));
    public static final Supplier<Item> SPIDERMAN_BAGMAN_CHESTPLATE = ITEMS.register("spiderman_bagman_chestplate",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.CHESTPLATE, new Item.Properties().stacksTo(1), ArmorItemData.SM_BAGMAN_TEXTURE, ArmorItemData.BAGMAN_TOOLTIP));
    public static final Supplier<Item> SPIDERMAN_BAGMAN_LEGGINGS = ITEMS.register("spiderman_bagman_leggings",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.LEGGINGS, new Item.Properties().stacksTo(1), ArmorItemData.SM_BAGMAN_TEXTURE, ArmorItemData.BAGMAN_TOOLTIP));
    public static final Supplier<Item> SPIDERMAN_BAGMAN_BOOTS = ITEMS.register("spiderman_bagman_boots",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.BOOTS, new Item.Properties().stacksTo(1), ArmorItemData.SM_BAGMAN_TEXTURE, ArmorItemData.BAGMAN_TOOLTIP));

    /**
     * Same pattern again, with the tasmii texture and tooltip.
     */
    public static final Supplier<Item> SPIDERMAN_TASMII_HELMET = ITEMS.register("spiderman_tasmii_helmet",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.HELMET, new Item.Properties().stacksTo(1), ArmorItemData.SM_TASMII_TEXTURE, ArmorItemData.TASMII_TOOLTIP));
    public static final Supplier<Item> SPIDERMAN_TASMII_CHESTPLATE = ITEMS.register("spiderman_tasmii_chestplate",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.CHESTPLATE, new Item.Properties().stacksTo(1), ArmorItemData.SM_TASMII_TEXTURE, ArmorItemData.TASMII_TOOLTIP));
    public static final Supplier<Item> SPIDERMAN_TASMII_LEGGINGS = ITEMS.register("spiderman_tasmii_leggings",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.LEGGINGS, new Item.Properties().stacksTo(1), ArmorItemData.SM_TASMII_TEXTURE, ArmorItemData.TASMII_TOOLTIP));
    public static final Supplier<Item> SPIDERMAN_TASMII_BOOTS = ITEMS.register("spiderman_tasmii_boots",
            () -> new BasicArmorItem(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.BOOTS, new Item.Properties().stacksTo(1), ArmorItemData.SM_TASMII_TEXTURE, ArmorItemData.TASMII_TOOLTIP));


    // Wolverine
    public static final Supplier<Item> WOLVERINE_CLASSIC_HELMET = ITEMS.register("wolverine_classic_helmet",
            () -> new WolverineClassicArmor.WolverineClassicHelmet(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.HELMET, new Item.Properties().stacksTo(1)));
    /**
     * Wolverine pieces use one dedicated class per slot instead of BasicArmorItem, yet still pass
     * the slot type explicitly. The type given must match the piece, because ArmorItem uses it to
     * decide which equipment slot the item is worn in.
     */
    public static final Supplier<Item> WOLVERINE_CLASSIC_CHESTPLATE = ITEMS.register("wolverine_classic_chestplate",
            () -> new WolverineClassicArmor.WolverineClassicChestplate(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.CHESTPLATE, new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> WOLVERINE_CLASSIC_LEGGINGS = ITEMS.register("wolverine_classic_leggings",
            () -> new WolverineClassicArmor.WolverineClassicLeggings(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.LEGGINGS, new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> WOLVERINE_CLASSIC_BOOTS = ITEMS.register("wolverine_classic_boots",
            () -> new WolverineClassicArmor.WolverineClassicBoots(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.BOOTS, new Item.Properties().stacksTo(1)));

    /**
     * The original Wolverine set follows the same per-slot pattern, using the nested classes of
     * WolverineOriginalArmor.
     */
    public static final Supplier<Item> WOLVERINE_ORIGINAL_HELMET = ITEMS.register("wolverine_original_helmet",
            () -> new WolverineOriginalArmor.WolverineOriginalHelmet(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.HELMET, new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> WOLVERINE_ORIGINAL_CHESTPLATE = ITEMS.register("wolverine_original_chestplate",
            () -> new WolverineOriginalArmor.WolverineOriginalChestplate(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.CHESTPLATE, new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> WOLVERINE_ORIGINAL_LEGGINGS = ITEMS.register("wolverine_original_leggings",
            () -> new WolverineOriginalArmor.WolverineOriginalLeggings(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.LEGGINGS, new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> WOLVERINE_ORIGINAL_BOOTS = ITEMS.register("wolverine_original_boots",
            () -> new WolverineOriginalArmor.WolverineOriginalBoots(ArmorMaterialRegistry.CLOTH_ARMOR, ArmorItem.Type.BOOTS, new Item.Properties().stacksTo(1)));

    /**
     * Must be called once with the mod event bus during mod construction. ITEMS listens on that
     * bus for the registry event and only then runs the lambdas above; if it is never attached,
     * none of the suppliers resolve to an item.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
