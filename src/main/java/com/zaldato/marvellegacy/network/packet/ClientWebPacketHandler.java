/*
 * Client-side handler for a web release: it applies SwingManager's release boost to the local
 * player and then starts WebPowers' release grace for that player.
 */
package com.zaldato.marvellegacy.network.packet;

import com.zaldato.marvellegacy.power.webpowers.WebPowers;
import com.zaldato.marvellegacy.util.SwingManager;

import net.minecraft.client.Minecraft;

public class ClientWebPacketHandler {
    public static void handleWebReleaseBoost() {
        assert Minecraft.getInstance().player != null;
        SwingManager.applyReleaseBoost(Minecraft.getInstance().player);
        WebPowers.startReleaseGrace(Minecraft.getInstance().player);
    }
}
