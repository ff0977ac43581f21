// Stand-in for Minecraft's Packet: a message the server sends to the client, handled there by its listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
