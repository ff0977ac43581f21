/*
 * Subscribes to the command registration event, but its handler adds no commands.
 */
package com.zaldato.marvellegacy.event;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "marvellegacy")
public class CommandsRegister {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
    }
}
