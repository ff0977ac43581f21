/*
 * Draws the five ability slots as a text list in the bottom-right corner, unless the GUI is hidden
 * or the config turns the power HUD off. render reads each slot's Power from the player's attached
 * PlayerData, and formatLine turns it into a coloured label with its key name. Rows are stacked
 * upward from the bottom edge at a 0.95 scale.
 */
package com.zaldato.marvellegacy.client.gui.overlay;

import com.zaldato.marvellegacy.Config;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.ModKeyMappings;
import com.zaldato.marvellegacy.power.Power;

import java.text.DecimalFormat;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;

public class PowerOverlay {

    /**
     * Keeps at most one decimal and drops a trailing zero: 2.0 shows as "2" and 3.46 as "3.5".
     */
    private static final DecimalFormat COOLDOWN_FORMAT = new DecimalFormat("#.#");

    public static void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        if (!Minecraft.getInstance().options.hideGui && Config.RENDER_POWER_HUD.get() != Config.ToggleState.False) {
            Player player = Minecraft.getInstance().player;
            if (player == null) return;

            Font font = Minecraft.getInstance().font;

            float scale = 0.95f;
            // Dividing by the scale gives the screen size in scaled units, so positions computed
            // against it land at the real edge after the 0.95 scale; for example, a 427-wide GUI
            // gives 449.
            int scaledWidth = (int) (guiGraphics.guiWidth() / scale);
            int scaledHeight = (int) (guiGraphics.guiHeight() / scale);

            int padding = 5;

            guiGraphics.pose().pushPose();
            guiGraphics.pose().scale(scale, scale, 1.0f);

            PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

            // Lines run from slot 4 down to slot 0, so ability 5 is drawn lowest and ability 1
            // highest.
            String[] abilityLines = {
                    formatLine(playerData.getActivePower(4), ModKeyMappings.ABILITY_5_KEY),
                    formatLine(playerData.getActivePower(3), ModKeyMappings.ABILITY_4_KEY),
                    formatLine(playerData.getActivePower(2), ModKeyMappings.ABILITY_3_KEY),
                    formatLine(playerData.getActivePower(1), ModKeyMappings.ABILITY_2_KEY),
                    formatLine(playerData.getActivePower(0), ModKeyMappings.ABILITY_1_KEY)
            };

            int lineIndexWithOffset = 0;
            for (int i = 0; i < abilityLines.length; i++) {
                String line = abilityLines[i];
                Power power = playerData.getActivePower(4 - i);
                // Powers named "none" are skipped without advancing the row counter, so visible
                // rows stack with no gaps.
                if (power.getName().equals("none")) continue;

                int lineWidth = font.width(line);
                int x = scaledWidth - lineWidth - padding;
                // Each row sits lineHeight + 2 above the previous one; with a 9-pixel font, row 0
                // is at scaledHeight - 14 and row 1 at scaledHeight - 25.
                int y = scaledHeight - font.lineHeight - padding - (lineIndexWithOffset * (font.lineHeight + 2));

                guiGraphics.drawString(
                        font,
                        line,
                        x,
                        y,
                        16777215,
                        true
                );

                lineIndexWithOffset++;
            }

            guiGraphics.pose().popPose();
        }
    }

    private static String formatLine(Power power, KeyMapping key) {
        // A null power shows a gray "---" placeholder next to the key name.
        if (power == null) {
            return "\u00A77---" + " - " + key.getTranslatedKeyMessage().getString();
        }

        // A running cooldown takes priority and shows in red with the remaining value. Otherwise
        // an active power is yellow and an idle one keeps the default colour.
        String prefix = power.getCooldown() > 0
                ? "\u00A7c(" + COOLDOWN_FORMAT.format(power.getCooldown()) + ") "
                : (power.isActive() ? "\u00A7e" : "");

        return prefix + power.getDisplayName() + " - " + key.getTranslatedKeyMessage().getString();
    }

}
