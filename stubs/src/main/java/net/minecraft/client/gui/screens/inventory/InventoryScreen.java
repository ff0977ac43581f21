// Stand-in for Minecraft's InventoryScreen: the player's survival inventory, with the player drawn beside it.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private static final ResourceLocation INVENTORY_LOCATION = ResourceLocation.withDefaultNamespace("textures/gui/container/inventory.png");
    private final Player player;

    public InventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("container.crafting"));
        this.player = player;
        this.titleLabelX = 97;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    /** The inventory image, and the player in its box looking toward the mouse. */
    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(INVENTORY_LOCATION, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
        float centerX = leftPos + 50.5F, centerY = topPos + 43;
        renderEntityInInventoryFollowsAngle(graphics, leftPos + 26, topPos + 8, leftPos + 75, topPos + 78, 30, 0.0625F,
                (float) Math.atan((centerX - mouseX) / 40.0F), (float) Math.atan((centerY - mouseY) / 40.0F), player);
    }

    /** Draws the entity in the box (x1, y1)-(x2, y2) at this scale, turned by the two angles: recorded as an "entity" draw. */
    public static void renderEntityInInventoryFollowsAngle(GuiGraphics graphics, int x1, int y1, int x2, int y2, int scale, float yOffset,
                                                           float angleXComponent, float angleYComponent, LivingEntity entity) {
        graphics.record("entity", entity, x1, y1, x2 - x1, y2 - y1, -1);
    }
}
