// Stand-in for Minecraft's ClientPacketListener: the client's end of the connection; packets from the server wait here for the next client tick.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener implements ClientGamePacketListener {
    private final ClientLevel level;
    /** The server's side of this connection (host-internal crossings call it directly). */
    final ServerPlayer serverPlayer;
    private final List<Packet<ClientGamePacketListener>> pending = new ArrayList<>();

    public ClientPacketListener(ClientLevel level, ServerPlayer serverPlayer) {
        this.level = level;
        this.serverPlayer = serverPlayer;
    }

    public ClientLevel getLevel() { return level; }

    /** The client closed its menu: the server player closes its own. */
    public void closeServerContainer() { serverPlayer.closeContainer(); }

    @SuppressWarnings("unchecked")
    public void receive(Packet<?> packet) { pending.add((Packet<ClientGamePacketListener>) packet); }

    public void handlePackets() {
        List<Packet<ClientGamePacketListener>> due = new ArrayList<>(pending);
        pending.clear();
        due.forEach(p -> p.handle(this));
    }
}
