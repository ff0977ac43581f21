// Stand-in for Minecraft's ClientboundUpdateMobEffectPacket: gives the client's copy of the entity the effect.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class ClientboundUpdateMobEffectPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final MobEffectInstance effect;

    /**
     * The blend flag is ignored here, while the game keeps it and, when it is false, skips the
     * effect's blend-in on the client.
     */
    public ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance effect, boolean blend) {
        id = entityId;
        this.effect = new MobEffectInstance(effect);
    }

    public void handle(ClientGamePacketListener listener) {
        if (listener.getLevel().getEntity(id) instanceof LivingEntity e) e.forceAddEffect(new MobEffectInstance(effect));
    }
}
