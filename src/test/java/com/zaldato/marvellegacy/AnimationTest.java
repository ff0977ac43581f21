/*
 * Checks how the mod's player animations reach the player animation library's layers. Covered: a
 * web shot on the right-arm layer; wall crawling's play, speed and stop requests relayed through
 * the server; the swing tilt of the drawn model; and that requests for an unknown or absent
 * animation change nothing. Tests drive input through Play. They then read the layers and speed
 * modifiers from PlayerAnimator, the handled packets from PacketDistributor.HANDLED, and, for the
 * tilt, the skin vertices of a rendered frame.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldato.marvellegacy.client.AnimationLayerType;
import com.zaldato.marvellegacy.client.PlayerAnimator;
import com.zaldato.marvellegacy.client.renderer.player.PlayerPoseRegistry;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.network.packet.PlayAnimationPacket;
import com.zaldato.marvellegacy.network.packet.SetSpeedAnimationPacket;
import com.zaldato.marvellegacy.network.packet.StopAnimationPacket;
import com.mojang.blaze3d.vertex.BufferBuilder;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;
import top.theillusivec4.curios.api.CuriosApi;

class AnimationTest {
    /**
     * Animations are looked up in PlayerAnimationRegistry under ids in the mod's namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MarvelLegacy.MODID, path);
    }

    /**
     * The cast fails with ClassCastException if the layer holds another kind of IAnimation; an
     * empty layer gives null.
     */
    private static KeyframeAnimationPlayer playing(ModifierLayer<IAnimation> layer) {
        return (KeyframeAnimationPlayer) layer.getAnimation();
    }

    /** Web shooters in a curio slot give web_swing in slot 0 (R). */
    private static Game withWebShooters() {
        Game game = Play.start();
        // Equips on the server side; the tick after lets the equipped shooters take effect before
        // input is sent.
        CuriosApi.getCuriosInventory(game.serverPlayer).get().equip(new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        game.tick();
        return game;
    }

    @Test
    void aWebShotPlaysWebShootROnTheShootersRightArmLayerAtTheModifiersPace() {
        Game game = withWebShooters();
        // A negative pitch looks up, so the shot goes up 60 degrees.
        game.player.setXRot(-60);
        Play.press(game, GLFW.GLFW_KEY_R);
        game.tick(2);
        Play.release(game, GLFW.GLFW_KEY_R);

        ModifierLayer<IAnimation> right = PlayerAnimator.getRightArmAnimationLayer(game.player);
        // assertSame demands the very animation instance registered under web_shoot_r, not an
        // equal copy.
        assertSame(PlayerAnimationRegistry.getAnimation(id("web_shoot_r")), playing(right).getData());
        // contains compares with equals, so the handled packet must carry this player's id, the
        // web_shoot_r id and the right-arm layer.
        assertTrue(PacketDistributor.HANDLED.contains(new PlayAnimationPacket(game.player.getId(), id("web_shoot_r"), AnimationLayerType.RIGHT_ARM)));
        assertEquals(1.0f, PlayerAnimator.getSpeedModifier(game.player.getId(), AnimationLayerType.RIGHT_ARM).speed);
        int tick = playing(right).getTick();
        game.tick(3);
        // At speed 1 the animation advances exactly one tick per game tick, so 3 ticks later it is
        // 3 further on.
        assertEquals(tick + 3, playing(right).getTick());
        // The shot leaves the body layer untouched.
        assertNull(PlayerAnimator.getBodyAnimationLayer(game.player).getAnimation());
    }

    @Test
    void wallCrawlingRequestsPlaySpeedAndStopThroughTheServer() {
        Game game = Play.start();
        // A stone wall 5 wide and 10 high at z=1 stands just ahead of the player at z=0.5; flag 3
        // also sends the blocks to the client.
        for (int x = -2; x <= 2; x++)
            for (int y = 1; y <= 10; y++) game.serverLevel.setBlock(new BlockPos(x, y, 1), Blocks.STONE.defaultBlockState(), 3);
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.SYRINGE_SPIDER_POWERS_PETER_PARKER.get()));
        game.tick();
        // Holding use with the spider powers syringe for 25 ticks comes before the wall crawling
        // below.
        Play.holdUse(game, 25);
        game.tick();
        ModifierLayer<IAnimation> body = PlayerAnimator.getBodyAnimationLayer(game.player);

        // Jump held at a wall: the client asks for wall_crawl at speed 1, the server relays both back.
        Play.press(game, GLFW.GLFW_KEY_SPACE);
        game.tick(3);
        assertSame(PlayerAnimationRegistry.getAnimation(id("wall_crawl")), playing(body).getData());
        int tick = playing(body).getTick();
        game.tick(2);
        // Two ticks advance the animation by two: it runs at speed 1.
        assertEquals(tick + 2, playing(body).getTick());

        // Crouching on the wall pauses the animation (speed 0).
        Play.press(game, GLFW.GLFW_KEY_LEFT_SHIFT);
        // Two ticks let the crouch reach the server and come back before the frozen tick is read.
        game.tick(2);
        tick = playing(body).getTick();
        game.tick(3);
        // At speed 0 the animation tick stays put over 3 game ticks.
        assertEquals(tick, playing(body).getTick());
        assertEquals(0.0f, PlayerAnimator.getSpeedModifier(game.player.getId(), AnimationLayerType.BODY).speed);

        // Letting go of the wall stops it: the layer is cleared and fades out.
        Play.release(game, GLFW.GLFW_KEY_LEFT_SHIFT);
        Play.release(game, GLFW.GLFW_KEY_SPACE);
        game.tick(2);
        // Two ticks after letting go the layer holds no animation, and the server has relayed the
        // stop for the body layer.
        assertNull(body.getAnimation());
        assertTrue(PacketDistributor.HANDLED.contains(new StopAnimationPacket(game.player.getId(), AnimationLayerType.BODY)));
        game.tick(6);
        // Six more ticks give the fade-out time to end, after which the layer is inactive.
        assertFalse(body.isActive());
    }

    /** A web shooter wearer who fired a swing web up at a stone wall 8 blocks ahead (key R). */
    private static Game swingAtTheWall() {
        Game game = withWebShooters();
        for (int x = -3; x <= 3; x++)
            for (int y = 1; y <= 16; y++) game.serverLevel.setBlock(new BlockPos(x, y, 8), Blocks.STONE.defaultBlockState(), 3);
        // Pitched 45 degrees up so the web strikes high on the wall.
        game.player.setXRot(-45);
        Play.tap(game, GLFW.GLFW_KEY_R);
        return game;
    }

    @Test
    void swingingOnAWebTiltsThePlayerModelTowardTheAnchor() {
        Game game = swingAtTheWall();
        game.tick(2);
        // The client's own player data carries the WebSwing state once the web has taken hold.
        assertTrue(game.player.getData(AttachmentsRegistry.PLAYER_DATA).hasState("WebSwing"));
        // F5 switches to a third-person view, so the player model is drawn and lean can measure
        // it.
        Play.tap(game, GLFW.GLFW_KEY_F5);
        // On the ground the model stands upright to within 0.3.
        assertEquals(0, lean(game), 0.3);

        Play.press(game, GLFW.GLFW_KEY_SPACE);
        game.tick(2);
        Play.release(game, GLFW.GLFW_KEY_SPACE);
        assertFalse(game.player.onGround());
        // After a two-tick jump the player is off the ground, and the model's top sits over 0.8
        // further along +z than its bottom.
        assertTrue(lean(game) > 0.8, "the head leans toward the anchor at +z");

        // The swing poses the model mixin reads come from animations/web_swing.json.
        for (String pose : List.of("default", "swing_first_1", "swing_second_1", "swing_first_3_l", "swing_second_3_r"))
            assertNotNull(PlayerPoseRegistry.PoseRegistry.getPose(pose).rightArm, pose);
        // Poses absent from the swing animation file come back as null.
        assertNull(PlayerPoseRegistry.PoseRegistry.getPose("swing_fourth"));
    }

    /** Frames drawn once a tick at a tick's start (partial tick 0) still ease the swing tilt toward the anchor. */
    @Test
    void aSwingDrawnAtEachTicksStartStillTiltsTheModel() {
        Game game = swingAtTheWall();
        Play.tap(game, GLFW.GLFW_KEY_F5);
        Play.press(game, GLFW.GLFW_KEY_SPACE);
        game.tick();
        Play.release(game, GLFW.GLFW_KEY_SPACE);
        for (int i = 0; i < 3; i++) {
            game.tick();
            // These frames are drawn at the start of each tick only for the tilt to ease across
            // them; their lean is discarded.
            lean(game, 0);
        }
        assertFalse(game.player.onGround());
        assertTrue(lean(game, 0) > 0.8, "the head leans toward the anchor at +z");
    }

    private static double lean(Game game) {
        // Partial tick 1 draws the frame at the end of the current tick.
        return lean(game, 1);
    }

    /** One frame at this partial tick: how far the top of the drawn player model sits from its bottom along z. */
    private static double lean(Game game, float partialTick) {
        // Renders, then takes every vertex drawn with the player's skin texture; orElseThrow fails
        // the test if nothing was drawn with it.
        game.render(partialTick);
        List<BufferBuilder.Vertex> skin = game.minecraft.renderBuffers().bufferSource().vertices(game.player.getSkin().texture());
        double top = skin.stream().mapToDouble(v -> v.y).max().orElseThrow();
        double bottom = skin.stream().mapToDouble(v -> v.y).min().orElseThrow();
        // Averages z over vertices within 0.3 of the top and of the bottom, then subtracts them; a
        // positive result means the head leans toward +z.
        return skin.stream().filter(v -> v.y > top - 0.3).mapToDouble(v -> v.z).average().orElseThrow()
                - skin.stream().filter(v -> v.y < bottom + 0.3).mapToDouble(v -> v.z).average().orElseThrow();
    }

    @Test
    void anUnknownAnimationPlaysNothingAndStopOrSpeedWithoutAnAnimationChangeNothing() {
        Game game = Play.start();
        int me = game.player.getId();
        // The three packets reach the client directly: an animation id that is not registered, a
        // speed for an empty body layer and a stop for an idle left-arm layer.
        PacketDistributor.sendToPlayer(game.serverPlayer, new PlayAnimationPacket(me, id("no_such_move"), AnimationLayerType.BODY),
                new SetSpeedAnimationPacket(me, 2, AnimationLayerType.BODY), new StopAnimationPacket(me, AnimationLayerType.LEFT_ARM));
        game.tick(2);
        assertNull(PlayerAnimator.getBodyAnimationLayer(game.player).getAnimation());
        // No speed modifier is created when there is no animation to pace.
        assertNull(PlayerAnimator.getSpeedModifier(me, AnimationLayerType.BODY));
        assertFalse(PlayerAnimator.getLeftArmAnimationLayer(game.player).isActive());
    }
}
