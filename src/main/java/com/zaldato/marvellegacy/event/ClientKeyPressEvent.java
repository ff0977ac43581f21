/*
 * On each client-side player tick, reports the state of the forward and jump keys to the server.
 * It sends one ClientKeyPressPacket per key, with the local player's entity id, a pressed flag and
 * a key name. Released keys are sent too, so the server gets an explicit false for each key rather
 * than no packet.
 */
package com.zaldato.marvellegacy.event;

import com.zaldato.marvellegacy.network.packet.ClientKeyPressPacket;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "marvellegacy")
public class ClientKeyPressEvent {

    @SubscribeEvent
    public static void keyPress(PlayerTickEvent.Post event) {
        // Check if on the client side
        if (!event.getEntity().level().isClientSide()) return;

        Minecraft mc = Minecraft.getInstance();
        // No local player exists before joining a world, and its id goes into every packet.
        if (mc.player == null) return;

        // Track movement and jump keys
        if (Minecraft.getInstance().options.keyUp.isDown()) {
            PacketDistributor.sendToServer(new ClientKeyPressPacket(mc.player.getId(), true, "key_up"));
        } else {
            PacketDistributor.sendToServer(new ClientKeyPressPacket(mc.player.getId(), false, "key_up"));
        }

        if (Minecraft.getInstance().options.keyJump.isDown()) {
            PacketDistributor.sendToServer(new ClientKeyPressPacket(mc.player.getId(), true, "key_jump"));
        } else {
            PacketDistributor.sendToServer(new ClientKeyPressPacket(mc.player.getId(), false, "key_jump"));
        }
    }
}
