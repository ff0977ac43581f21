// Stand-in for NeoForge's ClientPlayerNetworkEvent: LoggingOut, posted on the client when it leaves its world.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
