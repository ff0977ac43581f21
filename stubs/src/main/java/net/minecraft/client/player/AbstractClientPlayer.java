// Stand-in for Minecraft's AbstractClientPlayer: a player on the client, with the default skin its UUID picks.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

public abstract class AbstractClientPlayer extends Player {
    private static final String[] DEFAULT_SKINS = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    protected AbstractClientPlayer(ClientLevel level) {
        super(level);
    }

    /** One of the game's 18 default skins by UUID: the first nine slim-armed, the rest wide. */
    public PlayerSkin getSkin() {
        int i = Math.floorMod(getUUID().hashCode(), 18);
        boolean slim = i < 9;
        String path = "textures/entity/player/" + (slim ? "slim/" : "wide/") + DEFAULT_SKINS[i % 9] + ".png";
        return new PlayerSkin(ResourceLocation.withDefaultNamespace(path), slim ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE);
    }

    /** Also plays this player's animation layers one tick on. */
    @Override
    public void tick() {
        super.tick();
        PlayerAnimationAccess.getPlayerAssociatedData(this).tick();
    }
}
