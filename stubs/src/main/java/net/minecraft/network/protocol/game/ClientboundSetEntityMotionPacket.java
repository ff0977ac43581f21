// Stand-in for Minecraft's ClientboundSetEntityMotionPacket: gives the client's copy of the entity the server's motion.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final Vec3 motion;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        id = entity.getId();
        motion = entity.getDeltaMovement();
    }

    public void handle(ClientGamePacketListener listener) {
        Entity e = listener.getLevel().getEntity(id);
        if (e != null) e.setDeltaMovement(motion);
    }
}
