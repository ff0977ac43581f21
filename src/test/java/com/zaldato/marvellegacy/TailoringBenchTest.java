/*
 * Drives the two-block tailoring bench through real clicks: placing and breaking it, displaying an
 * item on it and cutting that into cloth with shears, and crafting a suit in its screen. The
 * helpers turn the client player toward one half of the bench, put a stack in the selected hotbar
 * slot on the server, and right-click or hold attack through mocked mouse input, ticking after
 * each step so server and client agree. Screen tests click fixed GUI coordinates, read the
 * server's open menu for tool and output slots, and check inventories on both sides. Tool wear is
 * checked after each cut or craft.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.*;

import com.zaldato.marvellegacy.blocks.TailoringBenchBlock;
import com.zaldato.marvellegacy.blocks.TailoringBenchBlockEntity;
import com.zaldato.marvellegacy.blocks.TailoringBenchPart;
import com.zaldato.marvellegacy.client.gui.menu.TailoringBenchMenu;
import com.zaldato.marvellegacy.client.gui.screen.TailoringBenchScreen;
import com.zaldato.marvellegacy.init.ItemRegistry;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.items.ItemStackHandler;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;

/** The tailoring bench: placed in front of the player at (0,1,2) facing south, so its LEFT half is at (1,1,2). */
class TailoringBenchTest {
    /**
     * RIGHT is the half the player aims at first and holds the block entity; LEFT sits one block
     * toward +x.
     */
    static final BlockPos RIGHT = new BlockPos(0, 1, 2), LEFT = new BlockPos(1, 1, 2);
    /** GUI coordinates of the bench screen (427x240 window, 276x202 image at 75,19). */
    static final int SUIT_ROW_X = 100, SUIT_ROW_Y = 45, SHEARS_X = 191, TOOLS_Y = 114, KIT_X = 209, CRAFT_X = 310, CRAFT_Y = 110;

    /** Puts the stack in the server player's hand and turns the player to look at a block. */
    static void hold(Game g, ItemStack stack, float yaw, float pitch) {
        // Replaces whatever is in the selected hotbar slot, so the previous stack there is lost.
        g.serverPlayer.getInventory().setItem(g.serverPlayer.getInventory().selected, stack);
        g.player.setYRot(yaw);
        g.player.setXRot(pitch);
        // Rotation is set on the client player; three ticks let the rotation reach the server and
        // the new stack reach the client.
        g.tick(3);
    }

    /** Right-clicks what the player looks at with the given stack in hand. */
    static void use(Game g, ItemStack stack, float yaw, float pitch) {
        hold(g, stack, yaw, pitch);
        // One tick of held use is a single right-click on the targeted half.
        Play.holdUse(g, 1);
    }

    /**
     * Yaw 0 at pitch 35 targets RIGHT at (0,1,2); yaw -34 turns toward +x and targets LEFT at
     * (1,1,2).
     */
    static void useRight(Game g, ItemStack stack) { use(g, stack, 0, 35); }

    static void useLeft(Game g, ItemStack stack) { use(g, stack, -34, 35); }

    /**
     * The steeper pitch of 45 aims at the ground in front, so the bench goes up at RIGHT with its
     * second half at LEFT.
     */
    static void placeBench(Game g) { use(g, new ItemStack(ItemRegistry.TAILORING_BENCH_BLOCK_ITEM.get()), 0, 45); }

    /** Holds the attack button on the half at this yaw (-34 LEFT, 0 RIGHT) long enough to break it. */
    static void breakAt(Game g, float yaw) {
        // An empty hand makes the break time independent of any tool.
        hold(g, ItemStack.EMPTY, yaw, 35);
        g.minecraft.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        // 80 ticks of held attack is long enough to break the bench by hand.
        g.tick(80);
        g.minecraft.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
        g.tick();
    }

    /**
     * Only the RIGHT position holds the block entity, so both sides read it from there.
     */
    static TailoringBenchBlockEntity bench(Level level) { return (TailoringBenchBlockEntity) level.getBlockEntity(RIGHT); }

    static List<ItemStack> drops(Game g) {
        // A box 10 blocks across around the origin takes in everything the bench drops.
        return g.serverLevel.getEntitiesOfClass(ItemEntity.class, new AABB(-5, -5, -5, 5, 5, 5)).stream().map(ItemEntity::getItem).toList();
    }

    static void click(Game g, int x, int y) {
        // Moving first makes the press land on that point; the tick lets the server handle the
        // click.
        g.minecraft.mouseHandler.onMove(0, x, y);
        g.minecraft.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        g.minecraft.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
        g.tick();
    }

    /** Screen x of hotbar slot i (y 205). */
    static int hotbar(int i) { return 191 + 18 * i; }

    /** Inventory slots 9.. hold the classic Spider-Man suit's materials, with one glass pane short of the two it needs. */
    static void giveMaterials(Game g) {
        Inventory inv = g.serverPlayer.getInventory();
        // Slot 9 gets 14 red cloth, 10 gets 20 blue, 11 and 12 get 2 white and 2 black, 13 gets 8
        // string and 14 a single glass pane.
        Item[] items = {ItemRegistry.CLOTH_RED.get(), ItemRegistry.CLOTH_BLUE.get(), ItemRegistry.CLOTH_WHITE.get(), ItemRegistry.CLOTH_BLACK.get(), Items.STRING, Items.GLASS_PANE};
        int[] counts = {14, 20, 2, 2, 8, 1};
        for (int i = 0; i < items.length; i++) inv.setItem(9 + i, new ItemStack(items[i], counts[i]));
    }

    /**
     * The server's open container menu, assumed to be the bench menu once the screen is open.
     */
    static TailoringBenchMenu serverMenu(Game g) { return (TailoringBenchMenu) g.serverPlayer.containerMenu; }

    /** Opens the bench screen and picks the first suit (classic Spider-Man). */
    static TailoringBenchScreen openAndChooseClassic(Game g) {
        // Right-clicking the LEFT half with an empty hand opens the bench screen.
        placeBench(g);
        useLeft(g, ItemStack.EMPTY);
        click(g, SUIT_ROW_X, SUIT_ROW_Y);
        // The client screen is returned so tests can read the listed materials.
        return (TailoringBenchScreen) g.minecraft.screen;
    }

    @Test
    void placeAndBreak() {
        for (float yaw : new float[] {-34, 0}) { // broken by its LEFT half, then by its RIGHT half
            Game g = Play.start();
            placeBench(g);
            for (Level level : List.of(g.serverLevel, g.clientLevel)) {
                // Both halves and their facing must match on server and client.
                assertEquals(TailoringBenchPart.RIGHT, level.getBlockState(RIGHT).getValue(TailoringBenchBlock.PART));
                assertEquals(TailoringBenchPart.LEFT, level.getBlockState(LEFT).getValue(TailoringBenchBlock.PART));
                assertEquals(Direction.SOUTH, level.getBlockState(LEFT).getValue(TailoringBenchBlock.FACING));
            }
            // Placing consumed the held bench item.
            assertTrue(g.serverPlayer.getMainHandItem().isEmpty());
            // A string is put on display so that breaking must drop it as well as the bench.
            useRight(g, new ItemStack(Items.STRING));

            breakAt(g, yaw);
            for (Level level : List.of(g.serverLevel, g.clientLevel)) {
                assertTrue(level.getBlockState(RIGHT).isAir());
                assertTrue(level.getBlockState(LEFT).isAir());
            }
            List<ItemStack> drops = drops(g);
            // Breaking either half removes both halves and gives exactly two item stacks.
            assertEquals(2, drops.size(), "the displayed string and the bench");
            assertTrue(drops.stream().anyMatch(s -> s.is(Items.STRING)));
            assertTrue(drops.stream().anyMatch(s -> s.is(ItemRegistry.TAILORING_BENCH_BLOCK_ITEM.get())));
        }
    }

    @Test
    void displayAndShearing() {
        Game g = Play.start();
        placeBench(g);
        useRight(g, new ItemStack(Items.RED_WOOL, 3));
        // Only one of the three wool is placed on display; two stay in hand.
        assertEquals(2, g.serverPlayer.getMainHandItem().getCount());
        for (Level level : List.of(g.serverLevel, g.clientLevel)) assertTrue(bench(level).getDisplayedItem().is(Items.RED_WOOL));
        g.render(0);
        // The displayed wool is drawn once per rendered frame.
        assertEquals(1, g.minecraft.getItemRenderer().draws.stream().filter(d -> d.stack().is(Items.RED_WOOL)).count());

        useRight(g, new ItemStack(Items.SHEARS));
        // One cut costs the shears 2 durability.
        assertEquals(2, g.serverPlayer.getMainHandItem().getDamageValue());
        assertTrue(bench(g.serverLevel).getDisplayedItem().isEmpty());
        List<ItemStack> drops = drops(g);
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).is(ItemRegistry.CLOTH_RED.get()));
        // One red wool is cut into 4 red cloth, dropped as a single stack.
        assertEquals(4, drops.get(0).getCount());

        useRight(g, new ItemStack(Items.STRING));
        useRight(g, new ItemStack(Items.SHEARS));
        // String cannot be cut, so the player gets this message and the string stays on display.
        assertEquals("This item is not cuttable!", g.player.messages.getLast().text().getString());
        assertTrue(bench(g.serverLevel).getDisplayedItem().is(Items.STRING));
        // An empty-handed use takes the displayed item back; it ends up as the one string item
        // entity in the world, not in the hand.
        useRight(g, ItemStack.EMPTY);
        assertTrue(bench(g.clientLevel).getDisplayedItem().isEmpty());
        assertEquals(1, drops(g).stream().filter(s -> s.is(Items.STRING)).count());
    }

    @Test
    void craftSuit() {
        Game g = Play.start();
        Inventory inv = g.serverPlayer.getInventory();
        inv.setItem(1, new ItemStack(Items.SHEARS));
        inv.setItem(2, new ItemStack(ItemRegistry.SEWING_KIT.get()));
        giveMaterials(g);
        TailoringBenchScreen screen = openAndChooseClassic(g);
        // The bench screen uses the menu type registered under this key.
        assertEquals("marvellegacy:test_menu", net.minecraft.core.registries.BuiltInRegistries.MENU.getKey(serverMenu(g).getType()).toString());
        // Choosing the classic suit lists six materials, the same six kinds giveMaterials
        // supplies.
        assertEquals(6, screen.materialEntries.size());
        // Picking up from the hotbar and clicking a tool slot places shears in bench slot 1 and
        // the sewing kit in slot 2.
        click(g, hotbar(1), 205);
        click(g, SHEARS_X, TOOLS_Y);
        click(g, hotbar(2), 205);
        click(g, KIT_X, TOOLS_Y);
        ItemStackHandler bench = serverMenu(g).getItemHandler();
        assertTrue(bench.getStackInSlot(1).is(Items.SHEARS) && bench.getStackInSlot(2).is(ItemRegistry.SEWING_KIT.get()));

        // With only one pane of the two needed, the craft click does nothing: no output appears
        // and the 14 red cloth are untouched.
        click(g, CRAFT_X, CRAFT_Y);
        g.tick(2);
        assertTrue(bench.getStackInSlot(4).isEmpty(), "one glass pane short: Craft stays disabled");
        assertEquals(14, inv.getItem(9).getCount());

        // Slot 14 now holds 2 panes, enough for the recipe; the tick lets the menu see the new
        // count.
        inv.setItem(14, new ItemStack(Items.GLASS_PANE, 2));
        g.tick(2);
        click(g, CRAFT_X, CRAFT_Y);
        g.tick(2);
        // Output slots 3 to 6 receive helmet, chestplate, leggings and boots.
        assertTrue(bench.getStackInSlot(3).is(ItemRegistry.SPIDERMAN_CLASSIC_HELMET.get()));
        assertTrue(bench.getStackInSlot(4).is(ItemRegistry.SPIDERMAN_CLASSIC_CHESTPLATE.get()));
        assertTrue(bench.getStackInSlot(5).is(ItemRegistry.SPIDERMAN_CLASSIC_LEGGINGS.get()));
        assertTrue(bench.getStackInSlot(6).is(ItemRegistry.SPIDERMAN_CLASSIC_BOOTS.get()));
        // The craft costs each tool 2 durability, the same as one shears cut.
        assertEquals(2, bench.getStackInSlot(1).getDamageValue());
        assertEquals(2, bench.getStackInSlot(2).getDamageValue());
        // Materials are taken on both sides: all 14 red cloth, 18 of 20 blue cloth, and both
        // panes.
        for (Inventory side : List.of(inv, g.player.getInventory())) {
            assertTrue(side.getItem(9).isEmpty());
            assertEquals(2, side.getItem(10).getCount(), "20 blue cloth less 18");
            assertTrue(side.getItem(14).isEmpty());
        }
        // The client's copy of the menu shows the outputs too.
        assertTrue(((TailoringBenchMenu) g.player.containerMenu).getItemHandler().getStackInSlot(6).is(ItemRegistry.SPIDERMAN_CLASSIC_BOOTS.get()));
    }

    /** Nearly worn-out shears break on the cut that wears them through, and the cloth still drops. */
    @Test
    void wornShearsBreak() {
        Game g = Play.start();
        placeBench(g);
        useRight(g, new ItemStack(Items.BLUE_WOOL));
        ItemStack shears = new ItemStack(Items.SHEARS);
        // Vanilla shears have 238 durability; 237 plus the 2 a cut costs passes that, so this cut
        // breaks them.
        shears.setDamageValue(237);
        useRight(g, shears);
        assertTrue(g.serverPlayer.getMainHandItem().isEmpty(), "the shears broke");
        // The cloth drops as one stack of 4 blue cloth even though the shears broke.
        assertEquals(List.of(new ItemStack(ItemRegistry.CLOTH_BLUE.get(), 4).toString()), drops(g).stream().map(ItemStack::toString).toList());
    }

    /** Placing needs room for the LEFT half; crouching skips the bench; in creative the hand keeps its stack and a taken-back item vanishes. */
    @Test
    void benchRules() {
        Game g = Play.start();
        // Flag 3 updates neighbours and sends the change to clients; stone at LEFT leaves no room
        // for the second half.
        g.serverLevel.setBlock(LEFT, Blocks.STONE.defaultBlockState(), 3);
        g.tick();
        placeBench(g);
        assertTrue(g.serverLevel.getBlockState(RIGHT).isAir());
        // The failed placement keeps the bench item in hand.
        assertTrue(g.serverPlayer.getMainHandItem().is(ItemRegistry.TAILORING_BENCH_BLOCK_ITEM.get()));
        g.serverLevel.setBlock(LEFT, Blocks.AIR.defaultBlockState(), 3);
        g.tick();
        placeBench(g);

        Play.press(g, GLFW.GLFW_KEY_LEFT_SHIFT);
        // A crouched right-click on the bench does not open its screen.
        useLeft(g, ItemStack.EMPTY);
        Play.release(g, GLFW.GLFW_KEY_LEFT_SHIFT);
        g.tick();
        assertNull(g.minecraft.screen);

        // instabuild is the creative-mode building ability these checks depend on.
        g.serverPlayer.getAbilities().instabuild = true;
        useRight(g, new ItemStack(Items.RED_WOOL));
        // In creative, displaying an item leaves the held stack unchanged.
        assertTrue(g.serverPlayer.getMainHandItem().is(Items.RED_WOOL));
        assertTrue(bench(g.serverLevel).getDisplayedItem().is(Items.RED_WOOL));
        useRight(g, new ItemStack(Items.SHEARS));
        assertEquals(List.of(ItemRegistry.CLOTH_RED.get()), drops(g).stream().map(ItemStack::getItem).toList());
        // In creative the cut still drops red cloth but costs the shears no durability.
        assertEquals(0, g.serverPlayer.getMainHandItem().getDamageValue());
        useRight(g, new ItemStack(Items.STRING));
        useRight(g, ItemStack.EMPTY);
        assertTrue(bench(g.serverLevel).getDisplayedItem().isEmpty());
        // The string taken back in creative neither drops nor enters the inventory.
        assertFalse(drops(g).stream().anyMatch(s -> s.is(Items.STRING)) || g.serverPlayer.getInventory().items.stream().anyMatch(s -> s.is(Items.STRING)));
    }

    /** Shift-clicks put the tools in their slots; worn-out tools are used up by a craft; full outputs block the next craft. */
    @Test
    void craftRules() {
        Game g = Play.start();
        Inventory inv = g.serverPlayer.getInventory();
        inv.setItem(1, new ItemStack(Items.SHEARS));
        ItemStack kit = new ItemStack(ItemRegistry.SEWING_KIT.get());
        // A craft adds 2 durability damage, and the assert after the craft expects this kit to be
        // used up by it.
        kit.setDamageValue(236);
        inv.setItem(2, kit);
        giveMaterials(g);
        // Three more panes in slot 15 make enough glass for the first craft.
        inv.setItem(15, new ItemStack(Items.GLASS_PANE, 3));
        openAndChooseClassic(g);
        // Shift-clicking the hotbar sends each tool straight into its own bench slot, whichever is
        // clicked first.
        Play.press(g, GLFW.GLFW_KEY_LEFT_SHIFT);
        click(g, hotbar(2), 205);
        click(g, hotbar(1), 205);
        Play.release(g, GLFW.GLFW_KEY_LEFT_SHIFT);
        ItemStackHandler bench = serverMenu(g).getItemHandler();
        assertTrue(bench.getStackInSlot(1).is(Items.SHEARS) && bench.getStackInSlot(2).is(ItemRegistry.SEWING_KIT.get()));

        click(g, CRAFT_X, CRAFT_Y);
        g.tick(2);
        assertTrue(bench.getStackInSlot(2).isEmpty(), "a sewing kit at its last use is used up");
        // The craft still delivers the suit while the kit is used up.
        assertTrue(bench.getStackInSlot(3).is(ItemRegistry.SPIDERMAN_CLASSIC_HELMET.get()));

        inv.setItem(2, new ItemStack(ItemRegistry.SEWING_KIT.get()));
        // Materials are refilled and a fresh kit shift-clicked in, so only the full outputs can
        // block the next craft.
        giveMaterials(g);
        g.tick();
        Play.press(g, GLFW.GLFW_KEY_LEFT_SHIFT);
        click(g, hotbar(2), 205);
        Play.release(g, GLFW.GLFW_KEY_LEFT_SHIFT);
        click(g, CRAFT_X, CRAFT_Y);
        g.tick(2);
        // Outputs 3 to 6 still hold the first suit, so the craft takes no material: the 14 red
        // cloth remain.
        assertEquals(14, inv.getItem(9).getCount(), "outputs still full: nothing is taken");
        // The shears keep the 2 damage from the first craft, so the blocked craft cost them
        // nothing.
        assertEquals(2, bench.getStackInSlot(1).getDamageValue());
    }
}
