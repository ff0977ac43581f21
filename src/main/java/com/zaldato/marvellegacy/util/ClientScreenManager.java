/*
 * Shows the skill selection screen titled "Skill Select" for the given player, replacing any
 * screen currently open.
 */
package com.zaldato.marvellegacy.util;

import com.zaldato.marvellegacy.client.gui.screen.SkillSelectScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ClientScreenManager {

    public static void openSkillSelectScreen(Player player) {
        Minecraft.getInstance().setScreen(new SkillSelectScreen(Component.literal("Skill Select"), player));
    }

}
