/*
 * Runs a client-side panel for assigning powers to the player's active slots: a left column of
 * five slot buttons, a scrollable list of candidate powers on the right, and a scrollbar beside
 * the list. Clicking a slot stores it in selectedSkillIndex and rebuilds the list from the
 * player's data attachment, leaving out powers held by other slots and preselecting the slot's
 * current power. Clicking a list row sends the server a swap request with that power's id and the
 * slot, and moves the highlight at once. Scroll state is a single fraction, scrollAmount, which
 * the wheel, the dragged thumb, row hit-testing and row drawing all convert to pixels the same
 * way.
 */
package com.zaldato.marvellegacy.client.gui.screen;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.network.packet.ClientRequestSwapPowerPacket;
import com.zaldato.marvellegacy.power.ActivePowerList;
import com.zaldato.marvellegacy.power.Power;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

public class SkillSelectScreen extends Screen {
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/skill_select.png");
    private static final ResourceLocation SCROLLER_TEXTURE = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/scroller.png");
    private static final ResourceLocation SCROLLER_TEXTURE_DISABLED = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/scroller_disabled.png");

    private static final ResourceLocation SKILL = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/skill.png");
    private static final ResourceLocation SKILL_HIGHLIGHTED = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/skill_highlighted.png");
    private static final ResourceLocation SKILL_SELECTED = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/skill_selected.png");
    private static final ResourceLocation SKILL_BUTTON = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/skill_button.png");
    private static final ResourceLocation SKILL_BUTTON_HIGHLIGHTED = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/screen/skill_button_highlighted.png");

    private static final int SCROLLER_TEXTURE_WIDTH = 12;
    private static final int SCROLLER_TEXTURE_HEIGHT = 15;
    private static final int SCROLLER_WIDTH = 12;
    private static final int SCROLLER_HEIGHT = 15;

    /**
     * Rows are drawn at the full size of their texture, so SKILL_WIDTH matches LIST_WIDTH and
     * SKILL_HEIGHT matches ROW_HEIGHT, keeping what is drawn in line with the row hit-testing.
     */
    private static final int SKILL_WIDTH = 131;
    private static final int SKILL_HEIGHT = 20;


    private static final int SKILL_BUTTON_WIDTH = 114;
    private static final int SKILL_BUTTON_HEIGHT = 28;

    /**
     * Panel size; every offset below is measured from the panel's top-left corner, which is
     * centred on screen with integer division (a width of 427 gives (427 - 276) / 2 = 75).
     */
    private static final int BACKGROUND_WIDTH = 276;
    private static final int BACKGROUND_HEIGHT = 166;
    private static final int LIST_X_OFFSET = 125;
    private static final int LIST_Y_OFFSET = 18;
    private static final int LIST_WIDTH = 131;
    private static final int LIST_HEIGHT = 140;

    private static final int ROW_HEIGHT = 20;

    /**
     * The slot column is 140 pixels tall with 28-pixel rows, so clicks inside it map to slot
     * indices 0 through 4.
     */
    private static final int BUTTON_X_OFFSET = 5;
    private static final int BUTTON_Y_OFFSET = 18;
    private static final int BUTTON_WIDTH = 114;
    private static final int BUTTON_HEIGHT = 140;
    private static final int BUTTON_ROW_HEIGHT = 28;
    /**
     * Active slot being edited; stays -1 until a slot button is clicked, and is set before the
     * list is filled, so any swap request carries a slot from 0 to 4.
     */
    private int selectedSkillIndex = -1;


    private static final int SCROLL_TRACK_X_OFFSET = 259;
    private static final int SCROLL_TRACK_Y_OFFSET = 18;
    private static final int SCROLL_TRACK_HEIGHT = 140;

    /**
     * id is the value sent to the server; displayName is only drawn.
     */
    public record SkillEntry(String id, Component displayName) {
    }
    private final List<SkillEntry> entries = new ArrayList<>();
    /**
     * Index into entries of the highlighted row; populateEntries resets it to 0 (the None row) or
     * to the row of the slot's current power.
     */
    private int selectedIndex = -1;
    /**
     * Fraction of the scrollable distance, kept between 0 and 1; it is scaled to list pixels and
     * thumb pixels separately.
     */
    private double scrollAmount = 0.0;
    /**
     * True only while the thumb is being dragged; any mouse release clears it.
     */
    private boolean scrolling = false;
    private Player player;
    private PlayerData playerData;

    public SkillSelectScreen(Component title, Player player) {
        super(title);
        this.player = player;
        // The attachment is fetched once here and reused for drawing slot labels and for building
        // the list.
        playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind this screen.
        return false;
    }

    @Override
    protected void renderBlurredBackground(float partialTick) {
    }

    @Override
    public void renderBackground(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(gui);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The inventory key closes the screen as well as the keys handled by the base screen.
        if (Minecraft.getInstance().options.keyInventory.matches(keyCode, scanCode)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private boolean needsScrollbar() {
        return getMaxScrollPixels() > 0;
    }

    /**
     * Hidden content height in pixels: 10 entries give 10 * 20 - 140 = 60, while 7 or fewer give 0
     * and no scrollbar.
     */
    private int getMaxScrollPixels() {
        int contentHeight = entries.size() * ROW_HEIGHT;
        return Math.max(0, contentHeight - LIST_HEIGHT);
    }

    /**
     * Scroll position in list pixels, truncated: 0.5 with 60 scrollable pixels gives 30.
     */
    private int getScrollPixelOffset() {
        return (int) (scrollAmount * getMaxScrollPixels());
    }

    private int getListX() {
        return (width - BACKGROUND_WIDTH) / 2 + LIST_X_OFFSET;
    }

    private int getListY() {
        return (height - BACKGROUND_HEIGHT) / 2 + LIST_Y_OFFSET;
    }

    private int getButtonX() {
        return (this.width - BACKGROUND_WIDTH) / 2 + BUTTON_X_OFFSET;
    }

    private int getButtonY() {
        return (this.height - BACKGROUND_HEIGHT) / 2 + BUTTON_Y_OFFSET;
    }

    private int getScrollTrackX() {
        return (width - BACKGROUND_WIDTH) / 2 + SCROLL_TRACK_X_OFFSET;
    }

    private int getScrollTrackY() {
        return (height - BACKGROUND_HEIGHT) / 2 + SCROLL_TRACK_Y_OFFSET;
    }

    /**
     * The thumb can travel 140 - 15 = 125 pixels, so scrollAmount 0.5 puts its top 62 pixels below
     * the track top.
     */
    private int getMaxThumbTravel() {
        return LIST_HEIGHT - SCROLLER_HEIGHT;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Hit tests run in order thumb, list, slot column; the first region that handles the click
        // returns true.
        if (button == 0) {
            if (needsScrollbar()) {
                int trackX = getScrollTrackX();
                int trackY = getScrollTrackY();
                // Same thumb position formula as renderScrollbar, so the grab area matches what is
                // drawn.
                int thumbY = trackY + (int)(scrollAmount * getMaxThumbTravel());

                if (mouseX >= trackX && mouseX < trackX + SCROLLER_WIDTH &&
                        mouseY >= thumbY && mouseY < thumbY + SCROLLER_HEIGHT) {
                    this.scrolling = true;
                    return true;
                }
            }
            int listX = getListX();
            int listY = getListY();
            if (mouseX >= listX && mouseX < listX + LIST_WIDTH &&
                    mouseY >= listY && mouseY < listY + LIST_HEIGHT) {
                // Adds the scroll offset to reach content coordinates: 15 pixels into the list
                // with 30 pixels scrolled gives 45, which is row 2.
                int relativeY = (int)(mouseY - listY) + getScrollPixelOffset();
                int clickedIndex = relativeY / ROW_HEIGHT;
                // Before any slot is clicked entries is empty, so list clicks do nothing.
                if (clickedIndex >= 0 && clickedIndex < entries.size()) {
                    Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F));
                    // The request goes out before selectedIndex changes, so the previous selection
                    // is passed along; the highlight then moves without waiting for the server.
                    this.onEntrySelected(clickedIndex, this.selectedIndex);
                    selectedIndex = clickedIndex;
                    return true;
                }
            }
            int buttonX = getButtonX();
            int buttonY = getButtonY();
            if (mouseX >= buttonX && mouseX < buttonX + BUTTON_WIDTH &&
                    mouseY >= buttonY && mouseY < buttonY + BUTTON_HEIGHT) {
                int relativeY = (int)(mouseY - buttonY);
                int clickedIndex = relativeY / BUTTON_ROW_HEIGHT;
                if (clickedIndex >= 0 && clickedIndex < 6) {
                    Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F));
                    // Stored before populateEntries so the list and later swap requests refer to
                    // this slot.
                    this.selectedSkillIndex = clickedIndex;
                    populateEntries(clickedIndex);
                    return true;
                }
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Sends the chosen entry's id with the current slot index; the "none" row sends the id "none".
     */
    protected void onEntrySelected(int clickedIndex, int originalIndex) {
        SkillEntry entry = entries.get(clickedIndex);
        PacketDistributor.sendToServer(new ClientRequestSwapPowerPacket(entry.id(), this.selectedSkillIndex));
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (scrolling && needsScrollbar()) {
            int trackY = getScrollTrackY();
            // Subtracts half the thumb height so the thumb centres on the cursor: a cursor 70
            // pixels below the track top gives (70 - 7.5) / 125 = 0.5.
            double relative = (mouseY - trackY - SCROLLER_HEIGHT / 2.0) / getMaxThumbTravel();
            this.scrollAmount = Math.clamp(relative, 0.0, 1.0);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Cleared for any button, so a drag never outlives its press.
        this.scrolling = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (needsScrollbar()) {
            // One wheel notch moves one row: with 60 scrollable pixels the step is 20 / 60 = 1/3
            // of the range, and a positive scrollY (wheel up) moves toward the top, clamped to
            // 0..1.
            double stepPixels = ROW_HEIGHT;
            double stepFraction = stepPixels / getMaxScrollPixels();
            this.scrollAmount = Math.min(1.0, Math.max(0.0, scrollAmount - scrollY * stepFraction));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void renderButtons(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int buttonX = getButtonX();
        int buttonY = getButtonY();
        int drawY = buttonY;
        // Draws five slot buttons stacked 28 pixels apart, the same rows the click handler maps.
        for (int i = 0; i < 5; i++) {
            boolean hovered = mouseX >= buttonX && mouseX < buttonX + SKILL_BUTTON_WIDTH &&
                    mouseY >= drawY && mouseY < drawY + SKILL_BUTTON_HEIGHT;

            boolean selected = i == this.selectedSkillIndex;
            // The edited slot stays highlighted after the mouse leaves it.
            if(selected || hovered) {
                guiGraphics.blit(SKILL_BUTTON_HIGHLIGHTED, buttonX, drawY, 0, 0, SKILL_BUTTON_WIDTH, SKILL_BUTTON_HEIGHT, SKILL_BUTTON_WIDTH, SKILL_BUTTON_HEIGHT);
            } else {
                guiGraphics.blit(SKILL_BUTTON, buttonX, drawY, 0, 0, SKILL_BUTTON_WIDTH, SKILL_BUTTON_HEIGHT, SKILL_BUTTON_WIDTH, SKILL_BUTTON_HEIGHT);
            }
            guiGraphics.pose().pushPose();
            // Labels are offset into the button and scaled to 0.95 inside their own pose so later
            // drawing is unaffected.
            guiGraphics.pose().translate(buttonX + 4, drawY + 11, 0);
            guiGraphics.pose().scale(0.95f, 0.95f, 1);
            Power power = this.playerData.getActivePower(i);
            // A null slot is empty, as in populateEntries, and is labelled like an empty Power.
            if (power == null) power = new Power();
            // Names found in swappableSkillNames use that label; others fall back to the power's
            // own display name, the same rule populateEntries uses for list rows.
            if(ActivePowerList.swappableSkillNames.containsKey(power.getName())) {
                guiGraphics.drawString(this.font, Component.literal(ActivePowerList.swappableSkillNames.get(power.getName())), 0, 0, 0xFFFFFF);
            } else {
                guiGraphics.drawString(this.font, Component.literal(power.getDisplayName()), 0, 0, 0xFFFFFF);
            }
            guiGraphics.pose().popPose();
            drawY += SKILL_BUTTON_HEIGHT;
        }
    }

    private void renderEntries(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int listX = getListX();
        int listY = getListY();
        // The scissor clips rows that are partly scrolled out of the list area.
        guiGraphics.enableScissor(listX, listY, listX + LIST_WIDTH, listY + LIST_HEIGHT);

        int scrollPx = getScrollPixelOffset();
        // Starts at the first row that is even partly visible: 30 scrolled pixels give first index
        // 1, drawn 10 pixels above the list top.
        int firstIndex = Math.max(0, scrollPx / ROW_HEIGHT);
        int rowOffsetIntoFirst = scrollPx % ROW_HEIGHT;
        int drawY = listY - rowOffsetIntoFirst;

        // Stops at the end of the entries or once a row would start below the list bottom.
        for (int i = firstIndex; i < entries.size() && drawY < listY + LIST_HEIGHT; i++, drawY += ROW_HEIGHT) {
            SkillEntry entry = entries.get(i);

            boolean hovered = mouseX >= listX && mouseX < listX + SKILL_WIDTH &&
                    mouseY >= drawY && mouseY < drawY + ROW_HEIGHT;

            boolean selected = i == selectedIndex;

            // The selected texture takes priority over hover, unlike the slot buttons, which share
            // one highlight for both.
            if(selected) {
                guiGraphics.blit(SKILL_SELECTED, listX, drawY, 0, 0, SKILL_WIDTH, SKILL_HEIGHT, SKILL_WIDTH, SKILL_HEIGHT);
            } else if (hovered) {
                guiGraphics.blit(SKILL_HIGHLIGHTED, listX, drawY, 0, 0, SKILL_WIDTH, SKILL_HEIGHT, SKILL_WIDTH, SKILL_HEIGHT);
            } else {
                guiGraphics.blit(SKILL, listX, drawY, 0, 0, SKILL_WIDTH, SKILL_HEIGHT, SKILL_WIDTH, SKILL_HEIGHT);
            }

            guiGraphics.drawString(this.font, entry.displayName(), listX + 4, drawY + 5, 0xFFFFFF);   }

        guiGraphics.disableScissor();
    }

    private void renderScrollbar(GuiGraphics guiGraphics) {
        int trackX = getScrollTrackX();
        int trackY = getScrollTrackY();

        // With nothing to scroll, a disabled thumb is drawn at the track top and dragging is never
        // started.
        if (!needsScrollbar()) {
            guiGraphics.blit(SCROLLER_TEXTURE_DISABLED, trackX, trackY, 0, 0, SCROLLER_WIDTH, SCROLLER_HEIGHT, SCROLLER_WIDTH, SCROLLER_HEIGHT);
            return;
        }

        int thumbY = trackY + (int)(scrollAmount * getMaxThumbTravel());

        guiGraphics.blit(SCROLLER_TEXTURE, trackX, thumbY, 0, 0, SCROLLER_WIDTH, SCROLLER_HEIGHT, SCROLLER_WIDTH, SCROLLER_HEIGHT);
    }

    /**
     * Rebuilds the candidate list for one slot and returns the scroll to the top.
     */
    private void populateEntries(int clickedIndex) {
        entries.clear();
        selectedIndex = 0;
        Power keepPower = this.playerData.getActivePower(clickedIndex);
        // An empty slot gives a null name, so no entry matches below and the None row stays
        // selected.
        String keepName  = keepPower != null ? keepPower.getName() : null;
        System.out.println(keepName);

        // Powers already equipped in other slots are not offered
        Set<String> excludedNames = new HashSet<>();
        // The slot's own power is kept eligible so it can be shown as the current choice.
        for (Power active : this.playerData.getActivePowers()) {
            if (active != null && !active.getName().equals(keepName)) {
                excludedNames.add(active.getName());
            }
        }

        for (Power power : this.playerData.getAvailablePowers()) {
            if (excludedNames.contains(power.getName())) continue;
            System.out.println(power.getName());
            if(ActivePowerList.swappableSkillNames.containsKey(power.getName())) {
                entries.add(new SkillEntry(power.getName(), Component.literal(ActivePowerList.swappableSkillNames.get(power.getName()))));
            } else entries.add(new SkillEntry(power.getName(), Component.literal(power.getDisplayName())));
        }
        // Sorts by id, ignoring case, not by the displayed label, and only then puts the None row
        // first so it is always at index 0.
        entries.sort(Comparator.comparing(SkillEntry::id, String.CASE_INSENSITIVE_ORDER));
        entries.addFirst(new SkillEntry("none", Component.literal("None")));
        // Moves the highlight to the slot's current power if it is listed.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).id().equals(keepName)) {
                selectedIndex = i;
                break;
            }
        }
        scrollAmount = 0.0;
    }


    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Commits batched drawing first, then lifts the panel one unit in z so what super.render
        // draws afterwards at the default depth stays behind it.
        guiGraphics.flush();
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0, 0, 1);

        int x = (this.width - BACKGROUND_WIDTH) / 2;
        int y = (this.height - BACKGROUND_HEIGHT) / 2;

        guiGraphics.blit(BACKGROUND, x, y, 0, 0, BACKGROUND_WIDTH, BACKGROUND_HEIGHT, BACKGROUND_WIDTH, BACKGROUND_HEIGHT);

        // Title in dark grey without shadow, inside the panel's top-left corner.
        guiGraphics.drawString(Minecraft.getInstance().font, this.title, x + 5, y + 6, 0x181818, false);

        // Drawn in the order list, slot buttons, scrollbar; they do not overlap, so the order only
        // matters for the shared pose.
        renderEntries(guiGraphics, mouseX, mouseY);
        renderButtons(guiGraphics, mouseX, mouseY);
        renderScrollbar(guiGraphics);
        guiGraphics.pose().popPose();

        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }
}
