// Small working replacement for Curios' CuriosScreen: the inventory screen with the curio slots, over a menu.
package top.theillusivec4.curios.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class CuriosScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    private static final ResourceLocation CURIO_INVENTORY = ResourceLocation.fromNamespaceAndPath("curios", "textures/gui/curios/inventory.png");

    public CuriosScreen(AbstractContainerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Only the background texture is drawn, unlike Curios' screen, which also draws the curio
        // slot column and its buttons.
        graphics.blit(CURIO_INVENTORY, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
    }
}
