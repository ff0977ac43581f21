// Stand-in for Minecraft's CreativeModeInventoryScreen: the creative tabs (one per registered tab, then the survival inventory tab), chosen by clicking.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.CreativeModeTab;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private final List<CreativeModeTab> tabs = new ArrayList<>();
    /** Index into tabs; tabs.size() is the survival inventory tab. */
    private int selectedTab;

    public CreativeModeInventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.literal(""));
        this.imageWidth = 195;
        this.imageHeight = 136;
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tabs::add);
    }

    public boolean isInventoryOpen() { return selectedTab == tabs.size(); }

    /** Tab i sits in column i % 6 of the top row (the next six on the bottom row); the inventory tab at the right of the bottom row. */
    private int tabX(int i) { return leftPos + 27 * (i == tabs.size() ? 6 : i % 6); }
    private int tabY(int i) { return i == tabs.size() || i / 6 % 2 == 1 ? topPos + imageHeight - 4 : topPos - 28; }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (int i = 0; i <= tabs.size(); i++) {
            if (button == 0 && mouseX >= tabX(i) && mouseX < tabX(i) + 26 && mouseY >= tabY(i) && mouseY < tabY(i) + 32) {
                selectedTab = i;
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** The selected item tab's name (the inventory tab shows none). */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!isInventoryOpen()) graphics.drawString(font, tabs.get(selectedTab).getDisplayName(), 8, 6, 0x404040, false);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        String page = isInventoryOpen() ? "inventory" : "items";
        graphics.blit(ResourceLocation.withDefaultNamespace("textures/gui/container/creative_inventory/tab_" + page + ".png"), leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
    }
}
