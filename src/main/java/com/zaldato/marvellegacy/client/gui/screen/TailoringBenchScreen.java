/*
 * Client-side screen for a tailoring bench: a scrollable suit list on the left, a scrollable
 * five-column grid of the selected suit's materials, an armor stand preview of the result, and a
 * Craft button. Clicking a suit row sets selectedSuitIndex and loads that recipe's materials and
 * armor pieces in onEntrySelected. containerTick then uses those materials, the player's inventory
 * and the menu's item handler slots to enable or disable the button. Each list keeps a 0..1 scroll
 * fraction that click hit-testing, dragging, wheel scrolling, rendering and hover lookup all turn
 * into a pixel offset the same way. Pressing Craft removes the materials from the local inventory
 * and sends the chosen suit id to the server.
 */
package com.zaldato.marvellegacy.client.gui.screen;

import com.zaldato.marvellegacy.client.gui.menu.TailoringBenchMenu;
import com.zaldato.marvellegacy.data.SuitTailoringData;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.network.packet.ClientRequestCraftPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.network.PacketDistributor;

public class TailoringBenchScreen extends AbstractContainerScreen<TailoringBenchMenu> {
    /**
     * Result of an inventory scan: found is true when the summed count reaches the required
     * amount, and amount is the total count seen, even when it is larger than required.
     */
    public record ItemStatus(boolean found, int amount) {}

    private Button craftButton;
    /**
     * Client-only entity used only as the preview model. It is never added to a level; its
     * equipment slots are filled from the selected recipe's result.
     */
    private ArmorStand armorStand;

    private static final ResourceLocation BACKGROUND_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/tailoring_screen.png");
    private static final ResourceLocation SCROLLER_THIN_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/scroller_thin.png");
    private static final ResourceLocation SCROLLER_THIN_TEXTURE_DISABLED =
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/scroller_thin_disabled.png");
    private static final ResourceLocation SCROLLER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/scroller.png");
    private static final ResourceLocation SCROLLER_TEXTURE_DISABLED =
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/scroller_disabled.png");
    private static final ResourceLocation SUIT_BUTTON_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/suit_button.png");
    private static final ResourceLocation SUIT_BUTTON_TEXTURE_HIGHLIGHTED =
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/suit_button_highlighted.png");
    private static final ResourceLocation MATERIAL_TEXTURE_AVAILABLE =
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/material_available.png");
    private static final ResourceLocation MATERIAL_TEXTURE_UNAVAILABLE =
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/material_unavailable.png");

    private static final int BACKGROUND_WIDTH = 276;
    private static final int BACKGROUND_HEIGHT = 202;

    private static final int SCROLLER_THIN_WIDTH = 6;
    private static final int SCROLLER_THIN_HEIGHT = 27;
    private static final int SCROLLER_WIDTH = 12;
    private static final int SCROLLER_HEIGHT = 15;

    private static final int SUIT_X_OFFSET = 5;
    private static final int SUIT_Y_OFFSET = 18;
    private static final int SUIT_WIDTH = 88;
    private static final int SUIT_HEIGHT = 176;
    private static final int SUIT_ROW_HEIGHT = 22;
    private static final int MATERIAL_X_OFFSET = 108;
    private static final int MATERIAL_Y_OFFSET = 18;
    private static final int MATERIAL_WIDTH = 95;
    private static final int MATERIAL_HEIGHT = 63;
    private static final int MATERIAL_COLUMN_COUNT = 5;
    private static final int MATERIAL_ROW_HEIGHT = 21;
    private static final int MATERIAL_BUTTON_WIDTH = 19;
    private static final int MATERIAL_BUTTON_HEIGHT = 21;

    private static final int SUIT_SCROLL_TRACK_X_OFFSET = 94;
    private static final int SUIT_SCROLL_TRACK_Y_OFFSET = 18;
    private static final int SUIT_SCROLL_TRACK_HEIGHT = 176;
    private static final int MATERIAL_SCROLL_TRACK_X_OFFSET = 206;
    private static final int MATERIAL_SCROLL_TRACK_Y_OFFSET = 18;
    private static final int MATERIAL_SCROLL_TRACK_HEIGHT = 63;

    /**
     * Holds the same list object as SuitTailoringData.suitEntries, so row indexes here and in that
     * data match.
     */
    public List<SuitTailoringData.SuitEntry> suitEntries;

    /**
     * -1 means no suit is chosen; otherwise an index into suitEntries.
     */
    private int selectedSuitIndex = -1;
    /**
     * Empty until a suit is chosen, then replaced by the recipe's own material list rather than a
     * copy.
     */
    public List<SuitTailoringData.MaterialEntry> materialEntries = new ArrayList<>();

    /**
     * Fraction from 0.0 (top) to 1.0 (bottom) of the suit list's scroll range, kept apart from
     * pixels so it stays valid as the content height changes.
     */
    private double suitScrollAmount = 0.0;
    /**
     * True only while a left-button drag that started on the suit thumb is active; mouseReleased
     * clears it.
     */
    private boolean suitScrolling = false;

    private double materialScrollAmount = 0.0;
    private boolean materialScrolling = false;

    public TailoringBenchScreen(TailoringBenchMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = BACKGROUND_WIDTH;
        this.imageHeight = BACKGROUND_HEIGHT;
        // Places the inventory label at x 107 and y 108 within the 276 by 202 background.
        this.inventoryLabelX = this.imageWidth - 169;
        this.inventoryLabelY = this.imageHeight - 94;
        // Reads the static list once at construction, so entries added to SuitTailoringData later
        // do not show up on this screen.
        this.suitEntries = SuitTailoringData.suitEntries;
    }

    @Override
    protected void init() {
        super.init();
        // Button bounds are relative to leftPos/topPos, which super.init() has just computed.
        // Adding it again on each init keeps it aligned after a resize.
        this.craftButton = this.addRenderableWidget(
                Button.builder(Component.literal("Craft"), button -> this.onCraftPressed())
                        .bounds(this.leftPos + 223, this.topPos + 86, 46, 18)
                        .build()
        );
        this.craftButton.setTooltip(Tooltip.create(Component.literal("No suit to craft!")));

        // init runs again on every resize. The null check keeps the first armor stand, and with it
        // the suit equipped on it.
        if (this.minecraft != null && this.minecraft.level != null && this.armorStand == null) {
            this.armorStand = new ArmorStand(EntityType.ARMOR_STAND, this.minecraft.level);
            this.armorStand.setNoBasePlate(true);
        }
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Checks run every tick in priority order, so only the first failing reason is shown. With
        // no selection materialEntries is still empty, so the first branch applies.
        if (selectedSuitIndex == -1 && materialEntries.isEmpty()) {
            this.craftButton.active = false;
            this.craftButton.setTooltip(Tooltip.create(Component.literal("No suit selected!")));
        } else if (!this.allMaterialsFound()) {
            this.craftButton.active = false;
            this.craftButton.setTooltip(Tooltip.create(Component.literal("Missing materials!")));
        } else if (!this.outputEmpty()) {
            this.craftButton.active = false;
            this.craftButton.setTooltip(Tooltip.create(Component.literal("Output blocked!")));
        } else {
            // All checks passed; the tooltip is replaced with empty text rather than removed.
            this.craftButton.active = true;
            this.craftButton.setTooltip(Tooltip.create(Component.literal("")));
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Draws the whole 276 by 202 texture at the screen's top-left corner, with the texture
        // size equal to the drawn region.
        graphics.blit(BACKGROUND_TEXTURE, this.leftPos, this.topPos,
                0, 0, this.imageWidth, this.imageHeight,
                this.imageWidth, this.imageHeight);
    }

    private boolean suitNeedsScrollbar() {
        return this.getMaxSuitScrollPixels() > 0;
    }

    /**
     * Content height minus visible height, floored at zero. Example: 10 suits give 220 - 176 = 44
     * pixels of scroll, while 8 suits give exactly 176 and so no scrollbar.
     */
    private int getMaxSuitScrollPixels() {
        int contentHeight = this.suitEntries.size() * SUIT_ROW_HEIGHT;
        return Math.max(0, contentHeight - SUIT_HEIGHT);
    }

    private int getSuitScrollPixelOffset() {
        // Truncates toward zero. With a 44-pixel range and half scroll this yields 22, one full
        // row.
        return (int) (this.suitScrollAmount * this.getMaxSuitScrollPixels());
    }

    private int getSuitListX() {
        // Equals leftPos, because AbstractContainerScreen centres the image the same way and
        // imageWidth is BACKGROUND_WIDTH.
        return (this.width - BACKGROUND_WIDTH) / 2 + SUIT_X_OFFSET;
    }

    private int getSuitListY() {
        return (this.height - BACKGROUND_HEIGHT) / 2 + SUIT_Y_OFFSET;
    }

    private int getSuitScrollTrackX() {
        return (this.width - BACKGROUND_WIDTH) / 2 + SUIT_SCROLL_TRACK_X_OFFSET;
    }

    private int getSuitScrollTrackY() {
        return (this.height - BACKGROUND_HEIGHT) / 2 + SUIT_SCROLL_TRACK_Y_OFFSET;
    }

    private int getMaxThumbTravelSuit() {
        // The thumb can move 176 - 27 = 149 pixels, which maps the scroll fraction 0..1 onto that
        // track.
        return SUIT_SCROLL_TRACK_HEIGHT - SCROLLER_THIN_HEIGHT;
    }

    private boolean materialNeedsScrollbar() {
        return this.getMaxMaterialScrollPixels() > 0;
    }

    private int getMaxMaterialScrollPixels() {
        // Ceiling division for the row count. Example: 16 materials give (16 + 4) / 5 = 4 rows, so
        // 84 - 63 = 21 pixels of scroll; 15 or fewer fit in three rows and need none.
        int rowCount = (this.materialEntries.size() + MATERIAL_COLUMN_COUNT - 1) / MATERIAL_COLUMN_COUNT;
        int contentHeight = rowCount * MATERIAL_ROW_HEIGHT;
        return Math.max(0, contentHeight - MATERIAL_HEIGHT);
    }

    private int getMaterialScrollPixelOffset() {
        return (int) (this.materialScrollAmount * this.getMaxMaterialScrollPixels());
    }

    private int getMaterialListX() {
        return (this.width - BACKGROUND_WIDTH) / 2 + MATERIAL_X_OFFSET;
    }

    private int getMaterialListY() {
        return (this.height - BACKGROUND_HEIGHT) / 2 + MATERIAL_Y_OFFSET;
    }

    private int getMaterialScrollTrackX() {
        return (this.width - BACKGROUND_WIDTH) / 2 + MATERIAL_SCROLL_TRACK_X_OFFSET;
    }

    private int getMaterialScrollTrackY() {
        return (this.height - BACKGROUND_HEIGHT) / 2 + MATERIAL_SCROLL_TRACK_Y_OFFSET;
    }

    private int getMaxThumbTravelMaterial() {
        // Thumb travel is 63 - 15 = 48 pixels.
        return MATERIAL_SCROLL_TRACK_HEIGHT - SCROLLER_HEIGHT;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons and unhandled clicks fall through to
        // the container's slot handling.
        if (button == 0) {
            if (this.suitNeedsScrollbar()) {
                int trackX = this.getSuitScrollTrackX();
                int trackY = this.getSuitScrollTrackY();
                // The thumb's top is found the same way renderSuitScrollbar draws it, so the hit
                // box matches what is on screen.
                int thumbY = trackY + (int) (this.suitScrollAmount * this.getMaxThumbTravelSuit());
                if (mouseX >= trackX && mouseX < trackX + SCROLLER_THIN_WIDTH && mouseY >= thumbY && mouseY < thumbY + SCROLLER_THIN_HEIGHT) {
                    // Starts a drag; from here on mouseDragged moves the thumb until the button is
                    // released.
                    this.suitScrolling = true;
                    return true;
                }
            }

            if (this.materialNeedsScrollbar()) {
                int trackX = this.getMaterialScrollTrackX();
                int trackY = this.getMaterialScrollTrackY();
                int thumbY = trackY + (int) (this.materialScrollAmount * this.getMaxThumbTravelMaterial());
                if (mouseX >= trackX && mouseX < trackX + SCROLLER_WIDTH && mouseY >= thumbY && mouseY < thumbY + SCROLLER_HEIGHT) {
                    this.materialScrolling = true;
                    return true;
                }
            }


            int listX = this.getSuitListX();
            int listY = this.getSuitListY();
            if (mouseX >= listX && mouseX < listX + SUIT_WIDTH && mouseY >= listY && mouseY < listY + SUIT_HEIGHT) {
                // Adds the scroll offset to turn the screen position into a position in the full
                // list. Example: with a 22-pixel offset, a click 10 pixels below the top gives 32,
                // which is row 1.
                int relativeY = (int)(mouseY - listY) + this.getSuitScrollPixelOffset();
                int clickedIndex = relativeY / SUIT_ROW_HEIGHT;
                // Clicks below the last row, in the empty part of a short list, fall through
                // without selecting anything.
                if (clickedIndex >= 0 && clickedIndex < this.suitEntries.size()) {
                    Minecraft.getInstance().getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F)
                    );
                    // The recipe data is loaded before the index is stored. If the lookup throws,
                    // selectedSuitIndex keeps its old value.
                    this.onEntrySelected(clickedIndex);
                    this.selectedSuitIndex = clickedIndex;
                    return true;
                }
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    protected void onEntrySelected(int clickedIndex) {
        SuitTailoringData.SuitEntry entry = this.suitEntries.get(clickedIndex);

        // Looks the recipe up by the suit's id. The entry must have a matching recipe, or the
        // lookup result is null and the calls below throw.
        this.materialEntries = SuitTailoringData.recipeEntries.get(entry.id()).materials();

        // Each piece is copied, so equipping the armor stand does not share stack objects with the
        // recipe data.
        this.armorStand.setItemSlot(EquipmentSlot.HEAD,SuitTailoringData.recipeEntries.get(entry.id()).result().head().copy());
        this.armorStand.setItemSlot(EquipmentSlot.CHEST,SuitTailoringData.recipeEntries.get(entry.id()).result().body().copy());
        this.armorStand.setItemSlot(EquipmentSlot.LEGS,SuitTailoringData.recipeEntries.get(entry.id()).result().legs().copy());
        this.armorStand.setItemSlot(EquipmentSlot.FEET,SuitTailoringData.recipeEntries.get(entry.id()).result().feet().copy());

    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {

        // The suit drag is checked first; only one flag can be set by a single click, since
        // mouseClicked returns after setting either.
        if (this.suitScrolling && this.suitNeedsScrollbar()) {
            int trackY = this.getSuitScrollTrackY();
            // Centres the thumb on the cursor. Example: the cursor at trackY + 88 gives 88 - 13.5
            // = 74.5, and 74.5 / 149 = 0.5, which is half scrolled.
            double relative = (mouseY - trackY - SCROLLER_THIN_HEIGHT / 2.0);
            this.suitScrollAmount = Math.clamp(relative / this.getMaxThumbTravelSuit(), 0.0, 1.0);
            return true;
        }

        if (this.materialScrolling && this.materialNeedsScrollbar()) {
            int trackY = this.getMaterialScrollTrackY();
            // Same centring for the 15-pixel material thumb over its 48-pixel travel.
            double relative = (mouseY - trackY - SCROLLER_HEIGHT / 2.0);
            this.materialScrollAmount = Math.clamp(relative / this.getMaxThumbTravelMaterial(), 0.0, 1.0);
            return true;
        }

        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Both flags are cleared on any button release, ending any drag in progress.
        this.suitScrolling = false;
        this.materialScrolling = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {

        int suitListX = this.getSuitListX();
        int suitListY = this.getSuitListY();
        // Wheel scrolling applies only while the cursor is over a list's visible area; over the
        // suit scrollbar track it falls through.
        boolean overSuit = mouseX >= suitListX && mouseX < suitListX + SUIT_WIDTH
                && mouseY >= suitListY && mouseY < suitListY + SUIT_HEIGHT;
        if (overSuit && this.suitNeedsScrollbar()) {
            // Moves one row per wheel notch as a fraction of the range. Example: a 44-pixel range
            // gives 22 / 44 = 0.5 per notch, and a positive scrollY moves the list toward the top.
            double stepFraction = (double) SUIT_ROW_HEIGHT / this.getMaxSuitScrollPixels();
            this.suitScrollAmount = Math.clamp(this.suitScrollAmount - scrollY * stepFraction, 0.0, 1.0);
            return true;
        }

        int materialListX = this.getMaterialListX();
        int materialListY = this.getMaterialListY();
        boolean overMaterial = mouseX >= materialListX && mouseX < materialListX + MATERIAL_WIDTH
                && mouseY >= materialListY && mouseY < materialListY + MATERIAL_HEIGHT;
        if (overMaterial && this.materialNeedsScrollbar()) {
            // One material row of 21 pixels per notch; a 21-pixel range means each notch moves
            // straight to one end.
            double stepFraction = (double) MATERIAL_ROW_HEIGHT / this.getMaxMaterialScrollPixels();
            this.materialScrollAmount = Math.clamp(this.materialScrollAmount - scrollY * stepFraction, 0.0, 1.0);
            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void renderSuitEntries(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int listX = this.getSuitListX();
        int listY = this.getSuitListY();

        // Flushes first so anything already drawn is not clipped by the scissor, then limits
        // drawing to the list's visible box.
        guiGraphics.flush();
        guiGraphics.enableScissor(listX, listY, listX + SUIT_WIDTH, listY + SUIT_HEIGHT);

        int scrollPx = this.getSuitScrollPixelOffset();
        // Example: a 30-pixel offset starts at row 1, drawn 8 pixels above the list top; the
        // scissor hides the part that sticks out.
        int firstIndex = Math.max(0, scrollPx / SUIT_ROW_HEIGHT);
        int rowOffsetIntoFirst = scrollPx % SUIT_ROW_HEIGHT;

        // Stops at the last entry or at the first row whose top is below the visible box, so only
        // visible rows are drawn.
        for (int i = firstIndex, drawY = listY - rowOffsetIntoFirst;
             i < this.suitEntries.size() && drawY < listY + SUIT_HEIGHT;
             i++, drawY += SUIT_ROW_HEIGHT) {

            SuitTailoringData.SuitEntry entry = this.suitEntries.get(i);

            boolean hovered = mouseX >= listX && mouseX < listX + SUIT_WIDTH
                    && mouseY >= drawY && mouseY < drawY + SUIT_ROW_HEIGHT;
            boolean selected = i == this.selectedSuitIndex;

            // The selected row keeps its highlight even when it is not hovered.
            if (selected || hovered) {
                guiGraphics.blit(SUIT_BUTTON_TEXTURE_HIGHLIGHTED, listX, drawY,
                        0, 0, SUIT_WIDTH, SUIT_ROW_HEIGHT, SUIT_WIDTH, SUIT_ROW_HEIGHT);
            } else {
                guiGraphics.blit(SUIT_BUTTON_TEXTURE, listX, drawY,
                        0, 0, SUIT_WIDTH, SUIT_ROW_HEIGHT, SUIT_WIDTH, SUIT_ROW_HEIGHT);
            }

            guiGraphics.renderItem(entry.itemStack(), listX + 3, drawY + 2);

            // scale title text
            guiGraphics.pose().pushPose();

            String title = entry.displayName().getString();
            float scale = 0.85f;
            int rawX = listX + 21;
            int rawYTitle = drawY + 7;
            // The scale below also multiplies positions, so dividing by 0.85 here keeps the text
            // at its intended place. Example: rawX 100 becomes 118, and 118 * 0.85 is about 100.
            int destX = Math.round(rawX / scale);
            int destY = Math.round(rawYTitle / scale);

            // Raises the text in z so it draws in front of the item icon rendered just before.
            guiGraphics.pose().translate(0, 0, 200f);
            guiGraphics.pose().scale(scale, scale, 1f);
            guiGraphics.drawString(this.font, title, destX, destY, 0xFFFFFF, true);

            // Popping restores the pose so the next row's translate and scale do not pile up.
            guiGraphics.pose().popPose();
        }

        // Flushes the batched rows while the scissor is still active, so they are clipped before
        // it is turned off.
        guiGraphics.flush();
        guiGraphics.disableScissor();
    }

    private void renderMaterialEntries(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int listX = this.getMaterialListX();
        int listY = this.getMaterialListY();

        guiGraphics.flush();
        guiGraphics.enableScissor(listX, listY, listX + MATERIAL_WIDTH, listY + MATERIAL_HEIGHT);

        int scrollPx = this.getMaterialScrollPixelOffset();
        // Same split as the suit list: whole rows skipped plus a pixel offset into the first
        // visible row.
        int firstRow = scrollPx / MATERIAL_ROW_HEIGHT;
        int rowPixelOffset = scrollPx % MATERIAL_ROW_HEIGHT;

        // Starts at the first entry of the first visible row, so entries above the scroll are
        // never visited.
        int startIndex = firstRow * MATERIAL_COLUMN_COUNT;
        int drawYBase = listY - rowPixelOffset;

        for (int i = startIndex; i < this.materialEntries.size(); i++) {
            int row = (i / MATERIAL_COLUMN_COUNT) - firstRow;
            int col = i % MATERIAL_COLUMN_COUNT;
            int drawY = drawYBase + row * MATERIAL_ROW_HEIGHT;
            // Entries are in row order, so the first one past the bottom edge ends the loop.
            if (drawY >= listY + MATERIAL_HEIGHT) break;

            int drawX = listX + col * MATERIAL_BUTTON_WIDTH;

            SuitTailoringData.MaterialEntry entry = this.materialEntries.get(i);

            assert Minecraft.getInstance().player != null;
            // Scans the whole player inventory for every visible cell on every frame.
            boolean foundAmount = itemCheck(Minecraft.getInstance().player, entry.itemStack(), entry.amount()).found();

            if (foundAmount) {
                guiGraphics.blit(MATERIAL_TEXTURE_AVAILABLE, drawX, drawY,
                        0, 0, MATERIAL_BUTTON_WIDTH, MATERIAL_BUTTON_HEIGHT, MATERIAL_BUTTON_WIDTH, MATERIAL_BUTTON_HEIGHT);
            } else {
                guiGraphics.blit(MATERIAL_TEXTURE_UNAVAILABLE, drawX, drawY,
                        0, 0, MATERIAL_BUTTON_WIDTH, MATERIAL_BUTTON_HEIGHT, MATERIAL_BUTTON_WIDTH, MATERIAL_BUTTON_HEIGHT);
            }

            guiGraphics.renderItem(entry.itemStack(), drawX + 1, drawY + 2);

            // scale amount text
            guiGraphics.pose().pushPose();

            String text = Integer.toString(entry.amount());
            // At a scale of 1 the division below leaves positions unchanged; it mirrors the suit
            // title code.
            float scale = 1f;
            // Right-aligns the count in the cell. Example: a text 11 pixels wide starts at drawX +
            // 8, ending at the cell's right edge.
            int rawX = drawX + MATERIAL_BUTTON_WIDTH - Math.round(this.font.width(text) * scale);
            int rawY = drawY + MATERIAL_BUTTON_HEIGHT - 8;
            int destX = Math.round(rawX / scale);
            int destY = Math.round(rawY / scale);

            guiGraphics.pose().translate(0, 0, 200f);
            guiGraphics.pose().scale(scale, scale, 1f);
            guiGraphics.drawString(this.font, text, destX, destY, 0xFFFFFF, true);

            guiGraphics.pose().popPose();

            guiGraphics.flush();
        }
        guiGraphics.disableScissor();
    }

    private void renderSuitScrollbar(GuiGraphics guiGraphics) {
        int trackX = this.getSuitScrollTrackX();
        int trackY = this.getSuitScrollTrackY();

        // With nothing to scroll, the disabled texture is drawn at the track top and the method
        // returns before any thumb is placed.
        if (!this.suitNeedsScrollbar()) {
            guiGraphics.blit(SCROLLER_THIN_TEXTURE_DISABLED, trackX, trackY,
                    0, 27, SCROLLER_THIN_WIDTH, SCROLLER_THIN_HEIGHT, SCROLLER_THIN_WIDTH, SCROLLER_THIN_HEIGHT);
            return;
        }

        // The same formula as the click hit-test, so the drawn thumb and its hit box always agree.
        int thumbY = trackY + (int) (this.suitScrollAmount * this.getMaxThumbTravelSuit());
        guiGraphics.blit(SCROLLER_THIN_TEXTURE, trackX, thumbY,
                0, 0, SCROLLER_THIN_WIDTH, SCROLLER_THIN_HEIGHT, SCROLLER_THIN_WIDTH, SCROLLER_THIN_HEIGHT);
    }

    private void renderMaterialScrollbar(GuiGraphics guiGraphics) {
        int trackX = this.getMaterialScrollTrackX();
        int trackY = this.getMaterialScrollTrackY();

        if (!this.materialNeedsScrollbar()) {
            guiGraphics.blit(SCROLLER_TEXTURE_DISABLED, trackX, trackY,
                    0, 15, SCROLLER_WIDTH, SCROLLER_HEIGHT, SCROLLER_WIDTH, SCROLLER_HEIGHT);
            return;
        }

        // Material thumb position over its 48-pixel travel, matching mouseClicked.
        int thumbY = trackY + (int) (this.materialScrollAmount * this.getMaxThumbTravelMaterial());
        guiGraphics.blit(SCROLLER_TEXTURE, trackX, thumbY,
                0, 0, SCROLLER_WIDTH, SCROLLER_HEIGHT, SCROLLER_WIDTH, SCROLLER_HEIGHT);
    }

    private SuitTailoringData.MaterialEntry getHoveredMaterialEntry(int mouseX, int mouseY) {
        int listX = this.getMaterialListX();
        int listY = this.getMaterialListY();
        // Outside the visible grid no tooltip is returned, even where a partly scrolled cell would
        // be drawn.
        if (mouseX < listX || mouseX >= listX + MATERIAL_WIDTH
                || mouseY < listY || mouseY >= listY + MATERIAL_HEIGHT) {
            return null;
        }

        int scrollPx = this.getMaterialScrollPixelOffset();
        int firstRow = scrollPx / MATERIAL_ROW_HEIGHT;
        int rowPixelOffset = scrollPx % MATERIAL_ROW_HEIGHT;
        int drawYBase = listY - rowPixelOffset;

        // Scans every entry and skips cells whose rows lie outside the visible band; the band is
        // one row wider on top, so half-hidden top cells still match.
        for (int i = 0; i < this.materialEntries.size(); i++) {
            int row = (i / MATERIAL_COLUMN_COUNT) - firstRow;
            int col = i % MATERIAL_COLUMN_COUNT;
            int drawY = drawYBase + row * MATERIAL_ROW_HEIGHT;
            if (drawY < listY - MATERIAL_ROW_HEIGHT || drawY >= listY + MATERIAL_HEIGHT) continue;
            int drawX = listX + col * MATERIAL_BUTTON_WIDTH;
            // The cell test uses the same width and height as the drawn cell, so hovering matches
            // what is shown.
            if (mouseX >= drawX && mouseX < drawX + MATERIAL_BUTTON_WIDTH
                    && mouseY >= drawY && mouseY < drawY + MATERIAL_BUTTON_HEIGHT) {
                return this.materialEntries.get(i);
            }
        }
        return null;
    }

    private SuitTailoringData.SuitEntry getHoveredSuitEntry(int mouseX, int mouseY) {
        int listX = this.getSuitListX();
        int listY = this.getSuitListY();
        if (mouseX < listX || mouseX >= listX + SUIT_WIDTH
                || mouseY < listY || mouseY >= listY + SUIT_HEIGHT) {
            return null;
        }

        int scrollPx = this.getSuitScrollPixelOffset();
        // Mirrors renderSuitEntries so the hovered row is the row drawn under the cursor; the x
        // range was already checked above.
        int firstIndex = Math.max(0, scrollPx / SUIT_ROW_HEIGHT);
        int rowOffsetIntoFirst = scrollPx % SUIT_ROW_HEIGHT;

        for (int i = firstIndex, drawY = listY - rowOffsetIntoFirst;
             i < this.suitEntries.size() && drawY < listY + SUIT_HEIGHT;
             i++, drawY += SUIT_ROW_HEIGHT) {
            if (mouseY >= drawY && mouseY < drawY + SUIT_ROW_HEIGHT) {
                return this.suitEntries.get(i);
            }
        }
        return null;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background, the slots and the held item before any custom parts,
        // so the lists and tooltips here are drawn on top.
        super.render(graphics, mouseX, mouseY, partialTick);

        // The preview box spans 44 by 63 pixels from leftPos + 224, topPos + 18, at scale 25, with
        // both angles 0 so the stand faces forward instead of following the mouse.
        if (this.armorStand != null && Minecraft.getInstance().player != null) {
            graphics.flush();
            int xPos = this.leftPos + 224;
            int yPos = this.topPos + 18;
            InventoryScreen.renderEntityInInventoryFollowsAngle(
                    graphics, xPos, yPos, xPos + 44, yPos + 63, 25, 0.0625F,0f,0f,this.armorStand
                    );
            graphics.flush();
        }

        // Lists and scrollbars come after the preview, and tooltips come last so they are drawn
        // over everything.
        this.renderSuitEntries(graphics, mouseX, mouseY);
        this.renderMaterialEntries(graphics, mouseX, mouseY);
        this.renderSuitScrollbar(graphics);
        this.renderMaterialScrollbar(graphics);

        // Draws the vanilla slot tooltip first; the material and suit tooltips below can then be
        // drawn over it.
        this.renderTooltip(graphics, mouseX, mouseY);

        SuitTailoringData.MaterialEntry hoveredMaterial = this.getHoveredMaterialEntry(mouseX, mouseY);
        if (hoveredMaterial != null) {
            List<FormattedCharSequence> lines = new ArrayList<>();

            Component titleLine = Component.literal(hoveredMaterial.amount() + "x " + hoveredMaterial.displayName().getString());
            lines.add(titleLine.getVisualOrderText());

            assert Minecraft.getInstance().player != null;
            // Two scans of the same inventory; one gives the found flag and the other the total
            // count for the line below.
            boolean found = itemCheck(Minecraft.getInstance().player, hoveredMaterial.itemStack(), hoveredMaterial.amount()).found();
            int amount = itemCheck(Minecraft.getInstance().player, hoveredMaterial.itemStack(), hoveredMaterial.amount()).amount();

            // The formatting codes prefixed to each part are chosen by found, and the line shows
            // owned / required counts.
            lines.add(Component.literal(found ? "\u00a7a[ Materials Found: " : "\u00a7c[ Missing Materials: ")
                    .append(Component.literal((found ? "\u00a7a" : "\u00a7c") + amount + " / " + hoveredMaterial.amount() + " ]")).getVisualOrderText());

            graphics.renderTooltip(this.font, lines, mouseX, mouseY);
        }

        SuitTailoringData.SuitEntry hoveredSuit = this.getHoveredSuitEntry(mouseX, mouseY);
        if (hoveredSuit != null) {
            List<FormattedCharSequence> lines = new ArrayList<>();

            // Both lines are rebuilt as plain literals from the entry's text before being turned
            // into tooltip lines.
            Component titleLine = Component.literal(hoveredSuit.displayName().getString());
            Component descriptionLine = Component.literal(hoveredSuit.description().getString());

            lines.add(titleLine.getVisualOrderText());
            lines.add(descriptionLine.getVisualOrderText());

            graphics.renderTooltip(this.font, lines, mouseX, mouseY);
        }
    }


    private void onCraftPressed() {
        // Checks again at press time because inventory can change between ticks. The removal only
        // touches the client's copy of the inventory.
        if (this.allMaterialsFound()) {
            this.deductMaterials();

            assert Minecraft.getInstance().level != null;
            assert Minecraft.getInstance().player != null;
            Minecraft.getInstance().level.playLocalSound(Minecraft.getInstance().player, SoundEvents.UI_STONECUTTER_TAKE_RESULT, SoundSource.BLOCKS, 1.0f, 1.0f);
        }
        // Runs whether or not the check above passed. It needs a valid selectedSuitIndex, which is
        // why containerTick keeps the button off while nothing is selected.
        PacketDistributor.sendToServer(new ClientRequestCraftPacket(this.suitEntries.get(this.selectedSuitIndex).id()));
    }

    private boolean allMaterialsFound() {
        Player player = Minecraft.getInstance().player;
        if (player == null) return false;

        // Any single missing material fails the whole check; an empty material list passes
        // straight to the tool check.
        for (SuitTailoringData.MaterialEntry material : this.materialEntries) {
            if (!itemCheck(player, material.itemStack(), material.amount()).found()) {
                return false;
            }
        }

        // Slot 1 must hold shears and slot 2 the mod's sewing kit; only the item type is compared,
        // not count or damage.
        return this.menu.getItemHandler().getStackInSlot(1).is(Items.SHEARS) && this.menu.getItemHandler().getStackInSlot(2).is(ItemRegistry.SEWING_KIT.get());
    }

    private void deductMaterials() {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;

        for (SuitTailoringData.MaterialEntry material : this.materialEntries) {
            // Each material is checked before removal, so a material that has fallen short since
            // the earlier check is left untouched.
            ItemStatus result = itemCheck(player, material.itemStack(), material.amount());
            if (result.found()) {
                itemDeduction(player, material.itemStack(), material.amount());
            }
        }
    }

    private static TailoringBenchScreen.ItemStatus itemCheck(Player player, ItemStack stack, int count) {
        int foundCount = 0;
        // Adds up counts over every inventory slot of the same item type, ignoring other stack
        // data. Example: stacks of 40 and 30 against a need of 64 give (true, 70).
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack foundStack = player.getInventory().getItem(i);
            if (foundStack.is(stack.getItem())) {
                foundCount += foundStack.getCount();
            }
        }

        // Reaching the count exactly counts as found.
        if (foundCount >= count) {
            return new TailoringBenchScreen.ItemStatus(true, foundCount);
        } else {
            return new ItemStatus(false, foundCount);
        }
    }

    private static void itemDeduction(Player player, ItemStack stack, int count) {
        int remaining = count;
        // Takes from slots in index order until the count is met. Example: taking 64 from stacks
        // of 40 and 30 empties the first and leaves 6 in the second.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack foundStack = player.getInventory().getItem(i);
            if (foundStack.is(stack.getItem())) {
                int subValue = Math.min(foundStack.getCount(), remaining);
                // Shrinks the stack in place, so the change goes straight into the inventory
                // without setting the slot.
                foundStack.shrink(subValue);
                remaining -= subValue;
                if (remaining <= 0) {
                    return;
                }
            }
        }
    }

    private boolean outputEmpty() {
            ItemStackHandler handler = this.menu.getItemHandler();
            // Slots 3 to 6 are the output slots; any item in any of them blocks crafting.
            return handler.getStackInSlot(3).isEmpty()
                    && handler.getStackInSlot(4).isEmpty()
                    && handler.getStackInSlot(5).isEmpty()
                    && handler.getStackInSlot(6).isEmpty();
    }

}
