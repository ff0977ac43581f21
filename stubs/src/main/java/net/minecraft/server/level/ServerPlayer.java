// Stand-in for Minecraft's ServerPlayer: the server's side of the player; its client moves it, it opens menus and sends messages to its client.
package net.minecraft.server.level;

import java.util.OptionalInt;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;
    /** How this player breaks blocks. */
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
    }

    /** Its client moves it. */
    @Override
    protected boolean isControlledByLocalInstance() { return false; }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        connection.send(listener -> Minecraft.getInstance().player.displayClientMessage(message, actionBar));
    }

    /** Makes the provider's menu here, has it send its slot changes to the client's copy, and opens the screen on the client. */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        int id = containerCounter;
        AbstractContainerMenu menu = provider.createMenu(id, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        menu.setSynchronizer(new ContainerSynchronizer() {
            public void sendSlotChange(AbstractContainerMenu m, int slot, ItemStack stack) {
                ItemStack copy = stack.copy();
                connection.send(listener -> {
                    AbstractContainerMenu client = Minecraft.getInstance().player.containerMenu;
                    if (client != null && client.containerId == id) client.setItem(slot, 0, copy);
                });
            }

            public void sendCarriedChange(AbstractContainerMenu m, ItemStack stack) {
                ItemStack copy = stack.copy();
                connection.send(listener -> {
                    AbstractContainerMenu client = Minecraft.getInstance().player.containerMenu;
                    if (client != null && client.containerId == id) client.setCarried(copy);
                });
            }
        });
        Component title = provider.getDisplayName();
        connection.send(listener -> MenuScreens.create(menu.getType(), Minecraft.getInstance(), id, title));
        return OptionalInt.of(id);
    }

    /** Sends the open menu's changes; a menu no longer valid (too far away, block gone) is closed here and on the client. */
    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
        if (!containerMenu.stillValid(this)) {
            closeContainer();
            connection.send(listener -> Minecraft.getInstance().player.clientSideCloseContainer());
        }
    }
}
