package com.zaldato.marvellegacy.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Runs a task once, a number of server ticks after it was scheduled. Delays are independent, so
 * tasks scheduled at 9 and 29 ticks run 20 ticks apart.
 */
@EventBusSubscriber(modid = "marvellegacy")
public class TickManager {

    private static final List<ScheduledTask> TASKS = new CopyOnWriteArrayList<>();

    public static void schedule(int delayTicks, Runnable task) {
        TASKS.add(new ScheduledTask(delayTicks, task));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        runDue(TASKS);
    }

    /**
     * Counts every task down by one tick and runs those that are due. Iterates over a copy, so a
     * task may schedule another one; the new task waits at least until the next tick.
     */
    static void runDue(List<ScheduledTask> tasks) {
        for (ScheduledTask scheduled : new ArrayList<>(tasks)) {
            scheduled.ticksLeft--;
            if (scheduled.ticksLeft <= 0) {
                tasks.remove(scheduled);
                scheduled.task.run();
            }
        }
    }

    /**
     * Pending tasks hold on to players and levels, so none survive the server.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        TASKS.clear();
    }

    static class ScheduledTask {
        private int ticksLeft;
        private final Runnable task;

        ScheduledTask(int ticksLeft, Runnable task) {
            this.ticksLeft = ticksLeft;
            this.task = task;
        }
    }
}
