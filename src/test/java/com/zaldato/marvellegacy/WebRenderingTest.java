package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.entity.projectile.WebNetAnchor;
import com.zaldato.marvellegacy.entity.projectile.WebNetBarrier;
import com.zaldato.marvellegacy.entity.projectile.WebShot;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.EffectRegistry;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.network.packet.PowerHandlerPacket;
import com.zaldato.marvellegacy.power.ActivePowerList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;
import top.theillusivec4.curios.api.CuriosApi;

class WebRenderingTest {
    static final ResourceLocation LINE = tex("entity/web_line"), NET = tex("entity/webbed3"), SHOOTERS = tex("curios/web_shooters");

    static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath(MarvelLegacy.MODID, "textures/models/" + name + ".png");
    }

    /**
     * A game whose player wears web shooters (web swing, shot and zip on R, G, X), with web net on C
     * and impact web on V, facing a stone wall 6 blocks south.
     */
    static Game webSlinger() {
        Game game = Play.start();
        CuriosApi.getCuriosInventory(game.serverPlayer).get().equip(new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        PlayerData data = game.serverPlayer.getData(AttachmentsRegistry.PLAYER_DATA);
        data.addActivePowers(ActivePowerList.activePowerList.get("web_net"));
        data.addActivePowers(ActivePowerList.activePowerList.get("web_impact"));
        PlayerData.sync(game.serverPlayer);
        for (int x = -15; x <= 15; x++)
            for (int y = 1; y < 20; y++) game.serverLevel.setBlock(new BlockPos(x, y, 7), Blocks.STONE.defaultBlockState(), 3);
        game.tick();
        return game;
    }

    /** Renders a frame; returns the vertices drawn with the texture (which a file backs), back in level coordinates. */
    static List<Vec3> drawn(Game game, ResourceLocation texture) {
        game.render(1);
        assertFalse(game.minecraft.getTextureManager().missing.contains(texture));
        Vec3 camera = game.minecraft.gameRenderer.getMainCamera().getPosition();
        return game.minecraft.renderBuffers().bufferSource().vertices(texture).stream().map(v -> camera.add(v.x, v.y, v.z)).toList();
    }

    static <T extends Entity> List<T> all(Game game, Class<T> type) {
        return game.clientLevel.getEntitiesOfClass(type, game.player.getBoundingBox().inflate(30), e -> true);
    }

    static void assertNear(Vec3 expected, Vec3 actual) {
        assertTrue(expected.distanceTo(actual) < 1e-3, expected + " != " + actual);
    }

    @Test
    void aSwingWebIsDrawnAsQuadsFromTheHandToTheAnchor() {
        Game game = webSlinger();
        game.player.setXRot(-40);
        Play.tap(game, GLFW.GLFW_KEY_R);
        game.tick(2);
        WebShot web = all(game, WebShot.class).getFirst();
        assertTrue(web.isInGround() && game.player.getData(AttachmentsRegistry.PLAYER_DATA).hasState("WebSwing"));

        // Third person: two crossed strips from the anchor to the hand, one quad per started block.
        Play.tap(game, GLFW.GLFW_KEY_F5);
        List<Vec3> line = drawn(game, LINE);
        Vec3 hand = game.player.position().add(0, game.player.getBbHeight() * 0.85, 0);
        int segments = (int) Math.ceil(web.position().distanceTo(hand)), half = segments * 4;
        assertEquals(2 * half, line.size());
        assertNear(web.position(), line.get(0).add(line.get(1)).scale(0.5));
        assertNear(hand, line.get(half - 2).add(line.get(half - 1)).scale(0.5));

        // First person: the line starts in front of the eye, a little to the right and below.
        Play.tap(game, GLFW.GLFW_KEY_F5);
        Play.tap(game, GLFW.GLFW_KEY_F5);
        line = drawn(game, LINE);
        Vec3 look = game.player.getViewVector(1), right = new Vec3(-look.z, 0, look.x).normalize();
        Vec3 eye = game.player.getEyePosition(1).add(look.scale(0.4)).add(right.scale(0.35)).add(0, -0.25, 0);
        half = line.size() / 2;
        assertNear(eye, line.get(half - 2).add(line.get(half - 1)).scale(0.5));
    }

    @Test
    void aFinishedNetIsDrawnBetweenItsFourAnchors() {
        Game game = webSlinger();
        game.player.setXRot(-10);
        Play.press(game, GLFW.GLFW_KEY_C);
        game.tick();
        Play.release(game, GLFW.GLFW_KEY_C);
        // In flight: four triangles from the corners to the hand.
        assertEquals(16, drawn(game, NET).size());
        game.tick(3);
        List<WebNetAnchor> anchors = all(game, WebNetAnchor.class);
        assertTrue(anchors.size() == 4 && anchors.stream().allMatch(WebNetAnchor::isInGround) && all(game, WebNetBarrier.class).size() == 1);
        // Landed: one quad on the wall, corners A, B, D, C; the anchors and the barrier draw nothing themselves.
        WebNetAnchor a = anchors.stream().filter(x -> x.getA() == x).findFirst().orElseThrow();
        List<Vec3> quad = drawn(game, NET);
        assertEquals(4, quad.size());
        List<Entity> corners = List.of(a, a.getB(), a.getD(), a.getC());
        for (int i = 0; i < 4; i++) assertNear(corners.get(i).position(), quad.get(i));
        assertEquals(List.of(NET), game.minecraft.renderBuffers().bufferSource().drawn.stream().map(b -> b.texture())
                .filter(t -> t.getNamespace().equals(MarvelLegacy.MODID)).toList());
    }

    /** Viewed through a zombie (as a spectator can), a frame with a swing web and a net in it draws both. */
    @Test
    void aFrameViewedThroughAZombieDrawsTheWebs() {
        Game game = webSlinger();
        Zombie zombie = game.spawn(EntityType.ZOMBIE, new Vec3(4.5, 1, 0.5));
        game.player.setXRot(-40);
        Play.tap(game, GLFW.GLFW_KEY_R);
        game.player.setXRot(-10);
        Play.tap(game, GLFW.GLFW_KEY_C);
        game.minecraft.setCameraEntity(game.clientLevel.getEntity(zombie.getId()));
        assertFalse(drawn(game, LINE).isEmpty());
        assertFalse(drawn(game, NET).isEmpty());
    }

    /** Another player's net in flight is drawn as a pyramid toward that player's hand, not the viewer's. */
    @Test
    void anotherPlayersNetInFlightPointsAtHisHand() {
        Game game = webSlinger();
        ServerPlayer other = new ServerPlayer(game.server, game.serverLevel);
        other.moveTo(-4.5, 1, 0.5, 0, -10);
        game.serverLevel.addFreshEntity(other);
        CuriosApi.getCuriosInventory(other).get().equip(new ItemStack(ItemRegistry.WEB_SHOOTERS.get()));
        other.getData(AttachmentsRegistry.PLAYER_DATA).swapActivePowersSlot(ActivePowerList.activePowerList.get("web_net"), 1);
        game.tick();
        // The server handles his press of the net key as it handles any player's.
        PowerHandlerPacket.handle(new PowerHandlerPacket("press", "web_net", 1), () -> other);
        game.tick();
        List<Vec3> pyramid = drawn(game, NET);
        assertEquals(16, pyramid.size());
        // Each triangle's apex (its third corner) is at his hand.
        Vec3 hand = other.position().add(0, other.getBbHeight() * 0.85, 0);
        for (int i = 2; i < 16; i += 4) assertNear(hand, pyramid.get(i));
    }

    @Test
    void aWebbedMobIsOverlaidWithTheWebItsAmplifierSelects() {
        Game game = webSlinger();
        Zombie webbed = game.spawn(EntityType.ZOMBIE, new Vec3(0.5, 1, 4.5));
        game.spawn(EntityType.ZOMBIE, new Vec3(4.5, 1, 4.5));
        game.player.setXRot(5);
        game.tick();
        ResourceLocation zombie = ResourceLocation.withDefaultNamespace("textures/entity/zombie.png");
        // One shot: amplifier 0, the lightest web, over the hit zombie only (the other has no overlay).
        Play.tap(game, GLFW.GLFW_KEY_G);
        int overlay = drawn(game, tex("entity/webbed1")).size();
        assertTrue(overlay > 0);
        assertEquals(2 * overlay, game.minecraft.renderBuffers().bufferSource().vertices(zombie).size());
        // Two more shots: amplifier 2, the second web. An impact web: amplifier 5, the thickest.
        for (int i = 0; i < 2; i++) {
            game.tick(10);
            Play.tap(game, GLFW.GLFW_KEY_G);
        }
        game.tick();
        assertEquals(2, webbed.getEffect(EffectRegistry.WEBBED_EFFECT).getAmplifier());
        assertEquals(overlay, drawn(game, tex("entity/webbed2")).size());
        Play.tap(game, GLFW.GLFW_KEY_V);
        assertEquals(overlay, drawn(game, tex("entity/webbed3")).size());
        assertTrue(drawn(game, tex("entity/webbed2")).isEmpty());
    }

    static void fireShotAndImpact(Game game) {
        Play.press(game, GLFW.GLFW_KEY_G);
        Play.press(game, GLFW.GLFW_KEY_V);
        game.tick();
        Play.release(game, GLFW.GLFW_KEY_G);
        Play.release(game, GLFW.GLFW_KEY_V);
    }

    @Test
    void shotAndImpactWebsAreDrawnInFlightAndWhereTheyStick() {
        Game game = webSlinger();
        // Fired into the open sky: the shot is a small blob, the impact web its bundle.
        game.player.setXRot(-80);
        fireShotAndImpact(game);
        game.render(1);
        assertEquals(Map.of(tex("entity/web_shot"), 24, tex("entity/web_impact"), 72), RenderingTest.modDraws(game));

        // At the wall: the shot leaves a flat splat on the face it hit; the impact web leaves its wide web there.
        game.player.setXRot(0);
        game.tick(110);
        fireShotAndImpact(game);
        game.tick(2);
        List<Vec3> splat = drawn(game, tex("entity/web_shot")), web = drawn(game, tex("entity/web_impact"));
        assertEquals(24, splat.size());
        assertEquals(24, web.size());
        for (Vec3 v : splat) assertEquals(splat.getFirst().z, v.z, 1e-3);
        for (Vec3 v : web) assertEquals(web.getFirst().z, v.z, 1e-3);
        assertTrue(7 - splat.getFirst().z < 0.1 && 7 - web.getFirst().z < 0.1, splat.getFirst() + " " + web.getFirst());
    }

    @Test
    void webShootersAreDrawnOnTheArmsOnlyInAVisibleBraceletSlotUnderNoSuit() {
        Game game = webSlinger();
        Play.tap(game, GLFW.GLFW_KEY_F5);
        assertEquals(72, drawn(game, SHOOTERS).size());
        var bracelet = CuriosApi.getCuriosInventory(game.player).get().getCurios().get("bracelet");
        bracelet.getRenders().set(0, false);
        assertTrue(drawn(game, SHOOTERS).isEmpty());
        bracelet.getRenders().set(0, true);
        game.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ItemRegistry.SPIDERMAN_CLASSIC_CHESTPLATE.get()));
        assertTrue(drawn(game, SHOOTERS).isEmpty());
    }

    @Test
    void sleevesAreDrawnInThirdPersonAfterAFirstPersonFrameWithTheShooters() {
        Game game = webSlinger();
        game.render(1);
        CuriosApi.getCuriosInventory(game.serverPlayer).get().getCurios().get("bracelet").getStacks().setStackInSlot(0, ItemStack.EMPTY);
        Play.tap(game, GLFW.GLFW_KEY_F5);
        game.render(1);
        assertEquals(12 * 24, game.minecraft.renderBuffers().bufferSource().vertices(game.player.getSkin().texture()).size(), "six boxes and their six outer layers");
    }
}
