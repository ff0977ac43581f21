/*
 * Draws a 16x16 spider-sense indicator centred near the bottom of the screen at a 0.95 scale. It
 * picks the front, back or combined texture from the SpiderSenseFront and SpiderSenseBack states
 * in the player's PlayerData.
 */
package com.zaldato.marvellegacy.client.gui.overlay;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class SpiderSenseOverlay {

    private static final ResourceLocation SPIDER_SENSE = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/overlay/spider_sense_indicator.png");
    private static final ResourceLocation SPIDER_SENSE_FRONT = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/overlay/spider_sense_indicator_front.png");
    private static final ResourceLocation SPIDER_SENSE_BACK = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/gui/overlay/spider_sense_indicator_back.png");

    public static void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {

        if (Minecraft.getInstance().options.hideGui) return;

        Player player = Minecraft.getInstance().player;
        if (player == null) return;

        float scale = 0.95f;
        int scaledWidth = (int) (guiGraphics.guiWidth() / scale);
        int scaledHeight = (int) (guiGraphics.guiHeight() / scale);

        guiGraphics.pose().pushPose();
        guiGraphics.pose().scale(scale, scale, 1.0f);

        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        // This is the centre in scaled units; for example, a scaled width of 449 gives x = 217.
        int centerX = (scaledWidth - 15) / 2;

        // Players who are neither creative nor spectator get the icon 14 units higher; a scaled
        // height of 252 gives y = 196 for them and 210 otherwise.
        int offsetY = (!player.isCreative() && !player.isSpectator() ? (scaledHeight - 16 - 22 - 14 - 4) : (scaledHeight - 16 - 22 - 4));

        // Exactly one state picks the front or back texture, both states pick the combined one,
        // and neither state draws nothing. The whole 16x16 texture is drawn at 1:1.
        if (playerData.hasState("SpiderSenseFront") && !playerData.hasState("SpiderSenseBack")) {
            guiGraphics.blit(SPIDER_SENSE_FRONT, centerX, offsetY, 0.0F, 0.0F, 16, 16, 16, 16);
        } else if (playerData.hasState("SpiderSenseBack") && !playerData.hasState("SpiderSenseFront")) {
            guiGraphics.blit(SPIDER_SENSE_BACK, centerX, offsetY, 0.0F, 0.0F, 16, 16, 16, 16);
        } else if (playerData.hasState("SpiderSenseFront") && playerData.hasState("SpiderSenseBack")) {
            guiGraphics.blit(SPIDER_SENSE, centerX, offsetY, 0.0F, 0.0F, 16, 16, 16, 16);
        }

        guiGraphics.pose().popPose();
    }

}
