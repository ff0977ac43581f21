// Stand-in for Minecraft's LocalPlayer: the client's own player, moved here from the keys; it shows the messages sent to it.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    public final Input input;
    /** Every message shown to this player (chat or action bar), in order. */
    public final List<Message> messages = new ArrayList<>();

    public record Message(Component text, boolean actionBar) {}

    public LocalPlayer(Minecraft minecraft, ClientLevel level) {
        super(level);
        this.minecraft = minecraft;
        this.input = new Input(minecraft.options);
    }

    @Override
    protected boolean isControlledByLocalInstance() { return true; }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(new Message(message, actionBar)); }

    /**
     * Reads the movement keys (crouching or using an item slows them), posts MovementInputUpdateEvent, takes the crouch key,
     * starts sprinting (a full forward push) or stops it (no forward push: crouching keeps it), turns the head to the view, then moves.
     */
    @Override
    public void aiStep() {
        input.tick(isCrouching(), 0.3f);
        if (isUsingItem()) {
            input.leftImpulse *= 0.2f;
            input.forwardImpulse *= 0.2f;
        }
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        setShiftKeyDown(input.shiftKeyDown);
        if (!isSprinting() && minecraft.options.keySprint.isDown() && input.forwardImpulse > 0.8f && !isCrouching() && !isUsingItem()) setSprinting(true);
        else if (isSprinting() && (input.forwardImpulse <= 1.0E-5f || horizontalCollision)) setSprinting(false);
        xxa = input.leftImpulse;
        zza = input.forwardImpulse;
        jumping = input.jumping;
        yHeadRot = getYRot();
        super.aiStep();
    }

    /** Closes the menu here and on the server, and the screen. */
    @Override
    public void closeContainer() {
        if (minecraft.getConnection() != null) minecraft.getConnection().closeServerContainer();
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
