// Stand-in for Minecraft's RemotePlayer: another player as this client sees it (the client twin of that player).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level) {
        super(level);
    }
}
