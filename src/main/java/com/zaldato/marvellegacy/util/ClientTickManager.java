package com.zaldato.marvellegacy.util;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * The client-side TickManager: runs a task once, a number of client ticks after it was
 * scheduled.
 */
@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class ClientTickManager {

    private static final List<TickManager.ScheduledTask> TASKS = new ArrayList<>();

    public static void schedule(int delayTicks, Runnable task) {
        TASKS.add(new TickManager.ScheduledTask(delayTicks, task));
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        TickManager.runDue(TASKS);
    }

    /**
     * Tasks capture the local player, so they are dropped when the player leaves.
     */
    @SubscribeEvent
    public static void onPlayerLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        TASKS.clear();
    }
}
