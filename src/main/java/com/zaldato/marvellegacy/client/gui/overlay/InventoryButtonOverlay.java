/*
 * Adds a small image button to the survival inventory, Curios and creative inventory screens, and
 * the button opens SkillSelectScreen for the local player. When a screen finishes init,
 * onScreenInitPost picks the offset, size and sprites for that screen type, and getSkillButton
 * places the button relative to the screen's GUI origin. Before each creative screen render,
 * onScreenRenderPre shows the button only while the inventory tab is open, finding it among the
 * screen's children by its SkillButton type.
 */
package com.zaldato.marvellegacy.client.gui.overlay;

import com.zaldato.marvellegacy.client.gui.screen.SkillSelectScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

import top.theillusivec4.curios.client.gui.CuriosScreen;

@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class InventoryButtonOverlay {

    /**
     * These sprites are for the 10x10 button on the regular and Curios screens; the creative pair
     * is used for the 8x8 button.
     */
    private static final ResourceLocation SKILL_BUTTON = ResourceLocation.fromNamespaceAndPath("marvellegacy", "overlay/skill_button");
    private static final ResourceLocation SKILL_BUTTON_HOVERED = ResourceLocation.fromNamespaceAndPath("marvellegacy", "overlay/skill_button_hovered");
    private static final ResourceLocation SKILL_BUTTON_CREATIVE = ResourceLocation.fromNamespaceAndPath("marvellegacy", "overlay/skill_button_creative");
    private static final ResourceLocation SKILL_BUTTON_CREATIVE_HOVERED = ResourceLocation.fromNamespaceAndPath("marvellegacy", "overlay/skill_button_creative_hovered");

    private static final WidgetSprites SKILL_BUTTON_SPRITES = new WidgetSprites(SKILL_BUTTON, SKILL_BUTTON_HOVERED);
    private static final WidgetSprites SKILL_BUTTON_CREATIVE_SPRITES = new WidgetSprites(SKILL_BUTTON_CREATIVE, SKILL_BUTTON_CREATIVE_HOVERED);

    /**
     * The subclass lets the render hook recognise this button among a screen's widgets. It also
     * never reports focus, so only hovering, not focus, selects the hovered sprite.
     */
    public static class SkillButton extends ImageButton {
        public SkillButton(int x, int y, int width, int height, WidgetSprites sprites, Button.OnPress onPress) {
            super(x, y, width, height, sprites, onPress);
        }

        @Override
        public boolean isFocused() {
            return false;
        }
    }

    @SubscribeEvent
    public static void onScreenInitPost(ScreenEvent.Init.Post event) {
        // Offsets are relative to the GUI's top-left corner; for example, guiLeft 100 and guiTop
        // 50 put the 10x10 button at (180, 60).
        if (event.getScreen() instanceof InventoryScreen inventoryScreen) {
            ImageButton skillButton = getSkillButton(inventoryScreen.getGuiLeft(), inventoryScreen.getGuiTop(), 80, 10, SKILL_BUTTON_SPRITES, 10, 10);
            event.addListener(skillButton);
        } else if (event.getScreen() instanceof CuriosScreen curiosScreen) {
            ImageButton skillButton = getSkillButton(curiosScreen.getGuiLeft(), curiosScreen.getGuiTop(), 80, 10, SKILL_BUTTON_SPRITES, 10, 10);
            event.addListener(skillButton);
        } else if (event.getScreen() instanceof CreativeModeInventoryScreen creativeModeInventoryScreen) {
            // The creative screen gets a smaller 8x8 button at offset (129, 8) with its own
            // sprites.
            ImageButton skillButton = getSkillButton(creativeModeInventoryScreen.getGuiLeft(), creativeModeInventoryScreen.getGuiTop(), 129, 8, SKILL_BUTTON_CREATIVE_SPRITES, 8, 8);
            event.addListener(skillButton);
        }
    }

    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        // Runs every frame while the creative screen is open. On any tab other than the inventory
        // the button is hidden, and a hidden widget also ignores clicks.
        if (event.getScreen() instanceof CreativeModeInventoryScreen creativeScreen) {
            for (GuiEventListener widget : creativeScreen.children()) {
                if (widget instanceof SkillButton button) {
                    button.visible = creativeScreen.isInventoryOpen();
                }
            }
        }
    }

    /**
     * Adds the offset to the screen origin to get absolute coordinates. Each press replaces the
     * current screen with a new SkillSelectScreen for the client player.
     */
    private static ImageButton getSkillButton(int screenX, int screenY, int x, int y, WidgetSprites sprites, int width, int height) {
        int buttonX = screenX + x;
        int buttonY = screenY + y;
        return new SkillButton(
                buttonX,
                buttonY,
                width, height,
                sprites,
                (button -> {
                    assert Minecraft.getInstance().player != null;
                    Minecraft.getInstance().setScreen(new SkillSelectScreen(Component.literal("Skill Select"), Minecraft.getInstance().player));
                }));
    }

}
