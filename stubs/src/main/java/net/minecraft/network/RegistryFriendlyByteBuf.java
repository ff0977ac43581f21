// Stand-in for Minecraft's RegistryFriendlyByteBuf: the byte buffer payloads are coded with.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
