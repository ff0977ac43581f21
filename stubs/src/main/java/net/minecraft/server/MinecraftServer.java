// Stand-in for Minecraft's MinecraftServer: the integrated server with one level, and its tick.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final RecipeManager recipeManager = new RecipeManager();

    /** The data files (recipes) load when the server starts. */
    public MinecraftServer() { reloadResources(); }

    public RecipeManager getRecipeManager() { return recipeManager; }

    /** Reads the data files again, as /reload does: the recipes, their conditions tested now. */
    public void reloadResources() { recipeManager.load(ICondition.IContext.EMPTY); }

    public ServerLevel overworld() { return overworld; }

    /** One server tick: payloads that arrived, ServerTickEvent.Pre, the level, ServerTickEvent.Post. */
    public void tickServer() {
        PacketDistributor.handleServerInbox();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
