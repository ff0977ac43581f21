/*
 * Negates the yaw and pitch deltas passed to Entity.turn when the entity is a player whose
 * PlayerData holds the "CeilingCamera" state, so mouse turning runs reversed while that state is
 * set. Other entities pass through unchanged.
 */
package com.zaldato.marvellegacy.mixin;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Entity.class)
public class EntityTurnMixin {

    // Capture the deltaYaw
    @ModifyVariable(
            method = "turn",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0
    )
    private double invertYaw(double yRot) {
        // Mixin code runs inside Entity, so this is cast through Object to reach the target type.
        Entity self = (Entity)(Object)this;
        if (self instanceof Player player) {
            if (isCeilingClimbing(player)) {
                return -yRot;
            }
        }
        return yRot;
    }

    // Capture the deltaPitch
    @ModifyVariable(
            method = "turn",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 1
    )
    private double invertPitch(double xRot) {
        // Ordinal 1 selects turn's second double argument, the pitch delta, just as ordinal 0
        // picks the yaw delta above.
        Entity self = (Entity)(Object)this;
        if (self instanceof Player player) {
            if (isCeilingClimbing(player)) {
                return -xRot;
            }
        }
        return xRot;
    }

    @Unique
    private static boolean isCeilingClimbing(Player player) {
        // Read from the player's attached data on every call.
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        return playerData.hasState("CeilingCamera");
    }
}
