package com.zaldato.marvellegacy.util;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The client-side TickManager: runs a task once, a number of client ticks after it was
 * scheduled.
 */
@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class ClientTickManager {

    private static final List<ScheduledTask> TASKS = new ArrayList<>();

    public static void schedule(int delayTicks, Runnable task) {
        TASKS.add(new ScheduledTask(delayTicks, task));
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Iterates over a copy, so a task may schedule another one for a later tick.
        for (ScheduledTask scheduled : new ArrayList<>(TASKS)) {
            scheduled.ticksLeft--;
            if (scheduled.ticksLeft <= 0) {
                TASKS.remove(scheduled);
                scheduled.task.run();
            }
        }
    }

    /**
     * Tasks capture the local player, so they are dropped when the player leaves.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        TASKS.clear();
    }

    private static class ScheduledTask {
        private int ticksLeft;
        private final Runnable task;

        private ScheduledTask(int ticksLeft, Runnable task) {
            this.ticksLeft = ticksLeft;
            this.task = task;
        }
    }
}
