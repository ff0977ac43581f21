/*
 * Checks the mod's client side: the registrations made at client setup, which entities draw and
 * with which textures, and how each armour piece's model sits on a posed player. Helpers read the
 * buffer source after a frame. modDraws totals vertex counts per mod texture, centre averages a
 * run of vertices, and size gives a box's shortest edge and diagonal in model pixels. Together
 * they let tests compare the suit's geometry with the skin's drawn parts.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.zaldato.marvellegacy.blocks.TailoringBenchBlockRenderer;
import com.zaldato.marvellegacy.client.gui.screen.TailoringBenchScreen;
import com.zaldato.marvellegacy.client.model.*;
import com.zaldato.marvellegacy.client.renderer.entity.BloodSplatterEffectRenderer;
import com.zaldato.marvellegacy.client.renderer.entity.EmptyEntityRenderer;
import com.zaldato.marvellegacy.client.renderer.entity.WebImpactRenderer;
import com.zaldato.marvellegacy.client.renderer.entity.WebShotRenderer;
import com.zaldato.marvellegacy.data.ArmorItemData;
import com.zaldato.marvellegacy.entity.effects.BloodEffect;
import com.zaldato.marvellegacy.entity.effects.BloodSplatterEffect;
import com.zaldato.marvellegacy.entity.projectile.WebEnd;
import com.zaldato.marvellegacy.entity.projectile.WebImpact;
import com.zaldato.marvellegacy.entity.projectile.WebNetAnchor;
import com.zaldato.marvellegacy.entity.projectile.WebShot;
import com.zaldato.marvellegacy.init.BlockRegistry;
import com.zaldato.marvellegacy.init.EntityRegistry;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.init.MenuRegistry;
import com.zaldato.marvellegacy.init.ParticleRegistry;
import com.zaldato.marvellegacy.item.armor.WolverineOriginalArmor;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;

class RenderingTest {
    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MarvelLegacy.MODID, path);
    }

    /** The mod's textures drawn in the frame just rendered, by vertex count. */
    static Map<ResourceLocation, Integer> modDraws(Game game) {
        // Untextured batches are counted under a null key, which HashMap allows; merge adds up a
        // texture drawn by several batches.
        Map<ResourceLocation, Integer> draws = new java.util.HashMap<>();
        for (MultiBufferSource.BufferSource.Batch b : game.minecraft.renderBuffers().bufferSource().drawn)
            if (b.texture() == null || b.texture().getNamespace().equals(MarvelLegacy.MODID)) draws.merge(b.texture(), b.vertices().size(), Integer::sum);
        return draws;
    }

    static Vec3 centre(List<Vertex> vertices) {
        double x = 0, y = 0, z = 0;
        for (Vertex v : vertices) { x += v.x; y += v.y; z += v.z; }
        // The plain mean of the vertices; an empty list gives NaN.
        return new Vec3(x / vertices.size(), y / vertices.size(), z / vertices.size());
    }

    /** One box (24 vertices) measured in model pixels, whatever its turn: its shortest edge and its diagonal. */
    static List<Double> size(List<Vertex> box) {
        double min = Double.MAX_VALUE, max = 0;
        // All pairs of the 24 vertices are compared, and distances under 1e-4 are one corner
        // shared by several faces, so they are left out of the minimum.
        for (Vertex a : box) for (Vertex b : box) {
            double d = Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y) + (a.z - b.z) * (a.z - b.z));
            if (d > 1e-4) min = Math.min(min, d);
            max = Math.max(max, d);
        }
        // A model pixel is 1/16 of a block, and rounding to hundredths makes the values
        // comparable: an edge of 0.575 blocks becomes 9.2.
        return List.of(Math.round(min * 1600) / 100.0, Math.round(max * 1600) / 100.0);
    }

    @Test
    void clientSetupRegistersEveryModelRendererParticleArmorModelGuiLayerAndScreen() {
        Game game = Play.start();
        Minecraft mc = game.minecraft;
        for (var layer : List.of(MaskModel.LAYER_LOCATION, MaskWolverineModel.LAYER_LOCATION, BodyModel.LAYER_LOCATION, SlimBodyModel.LAYER_LOCATION,
                PantsModel.LAYER_LOCATION, BootsModel.LAYER_LOCATION, SpiderSenseModel.LAYER_LOCATION, WolverineClawsModel.LAYER_LOCATION,
                WolverineClawsSlimModel.LAYER_LOCATION, BloodSplatterModel.LAYER_LOCATION, WebShotModel.LAYER_LOCATION, ImpactWebModel.LAYER_LOCATION))
            mc.getEntityModels().bakeLayer(layer);

        Map<EntityType<?>, Class<?>> renderers = Map.of(EntityRegistry.BLOOD_EFFECT.get(), EmptyEntityRenderer.class,
                EntityRegistry.BLOOD_SPLATTER_EFFECT.get(), BloodSplatterEffectRenderer.class, EntityRegistry.WEB_SHOT.get(), WebShotRenderer.class,
                EntityRegistry.WEB_IMPACT.get(), WebImpactRenderer.class, EntityRegistry.WEB_END.get(), EmptyEntityRenderer.class,
                EntityRegistry.WEB_NET_ANCHOR.get(), EmptyEntityRenderer.class, EntityRegistry.WEB_NET_BARRIER.get(), EmptyEntityRenderer.class);
        Set<EntityType<?>> modTypes = new HashSet<>();
        BuiltInRegistries.ENTITY_TYPE.keySet().stream().filter(k -> k.getNamespace().equals(MarvelLegacy.MODID)).forEach(k -> modTypes.add(BuiltInRegistries.ENTITY_TYPE.get(k)));
        // Comparing with every registered type in the mod's namespace makes a new entity type
        // without an expected renderer fail here.
        assertEquals(renderers.keySet(), modTypes);
        // Each type is instantiated in the client level so the dispatcher can be asked for its
        // renderer.
        renderers.forEach((type, renderer) -> assertInstanceOf(renderer, mc.getEntityRenderDispatcher().getRenderer(type.create(game.clientLevel))));

        // A bench block entity is drawn by the bench renderer.
        game.serverLevel.setBlock(new BlockPos(3, 1, 3), BlockRegistry.TAILORING_BENCH_BLOCK.get().defaultBlockState(), 3);
        // The tick carries the placed bench and its block entity to the client.
        game.tick();
        assertInstanceOf(TailoringBenchBlockRenderer.class, mc.getBlockEntityRenderDispatcher().getRenderer(game.clientLevel.getBlockEntity(new BlockPos(3, 1, 3))));

        // A claw slash sent by the server is made through its provider: it steps through its three sprites, then is gone.
        for (var type : List.of(ParticleRegistry.CLAW_SLASH_LEFT_PARTICLE.get(), ParticleRegistry.CLAW_SLASH_RIGHT_PARTICLE.get(), ParticleRegistry.CLAW_SLASH_BOTH_PARTICLE.get()))
            assertTrue(ParticleEngine.hasProvider(type));
        // One particle at (0.5, 2, 3) with no spread and no speed.
        game.serverLevel.sendParticles(ParticleRegistry.CLAW_SLASH_BOTH_PARTICLE.get(), 0.5, 2, 3, 1, 0, 0, 0, 0);
        game.tick();
        // The newest particle in the engine is the slash just received.
        TextureSheetParticle slash = (TextureSheetParticle) mc.particleEngine.particles.getLast();
        List<String> sprites = new java.util.ArrayList<>();
        // Records each new sprite path in the order seen; the cap of 8 ticks ends the loop even if
        // the particle never dies.
        for (int i = 0; i < 8 && slash.isAlive(); i++) {
            if (!sprites.contains(slash.getSprite().texture().getPath())) sprites.add(slash.getSprite().texture().getPath());
            game.tick();
        }
        assertEquals(List.of("textures/particle/claw_slash_both_0.png", "textures/particle/claw_slash_both_1.png", "textures/particle/claw_slash_both_2.png"), sprites);
        assertTrue(!slash.isAlive() && !mc.particleEngine.particles.contains(slash));

        // Each of the mod's 24 armor pieces has its client extension (a second one would have failed the start).
        List<ArmorItem> armor = ItemRegistry.ITEMS.getEntries().stream().map(h -> h.get()).filter(i -> i instanceof ArmorItem).map(i -> (ArmorItem) i).toList();
        // Exactly 24 armour items are expected among the mod's registered items.
        assertEquals(24, armor.size());
        // A piece without its own client extension would get DEFAULT back.
        armor.forEach(item -> assertNotSame(IClientItemExtensions.DEFAULT, IClientItemExtensions.of(new ItemStack(item))));

        // The power overlay goes below the hotbar, the wheel and spider-sense above it.
        List<ResourceLocation> layers = mc.gui.layers.stream().map(Map.Entry::getKey).toList();
        int hotbar = layers.indexOf(ResourceLocation.withDefaultNamespace("hotbar"));
        // indexOf gives -1 for a missing layer, so power_overlay must be present and come before
        // the hotbar.
        assertTrue(layers.indexOf(id("power_overlay")) >= 0 && layers.indexOf(id("power_overlay")) < hotbar);
        assertTrue(layers.indexOf(id("wheel_overlay")) > hotbar && layers.indexOf(id("spider_sense")) > hotbar);

        // Container id 1 is enough for the bench menu to open its screen.
        MenuScreens.create(MenuRegistry.TAILORING_BENCH_MENU.get(), mc, 1, Component.literal("bench"));
        assertInstanceOf(TailoringBenchScreen.class, mc.screen);
    }

    @Test
    void webShotImpactWebAndBloodSplatterAreDrawnAndTheRestDrawNothing() {
        Game game = Play.start();
        double x = -2.3;
        for (Entity e : List.of(new WebShot(game.serverLevel, game.serverPlayer, "web_shot"), new WebImpact(game.serverLevel, game.serverPlayer),
                new WebEnd(game.serverLevel, game.serverPlayer), new WebNetAnchor(game.serverLevel, game.serverPlayer), new BloodEffect(game.serverLevel, game.serverPlayer))) {
            // The five entities stand a block apart along x and are held still so they stay in
            // view for the frame.
            e.setPos(new Vec3(x++, 2.5, 3.5));
            e.setDeltaMovement(Vec3.ZERO);
            game.serverLevel.addFreshEntity(e);
        }
        game.tick();
        game.render(1);
        // Map equality means only the web shot (one box of 24 vertices) and web impact (three
        // boxes, 72) draw, and nothing of the mod draws untextured.
        assertEquals(Map.of(id("textures/models/entity/web_shot.png"), 24, id("textures/models/entity/web_impact.png"), 72), modDraws(game));

        // The blood drop falls, lands and leaves a splatter in its place, drawn flat on the floor with one of the three blood textures.
        for (int i = 0; i < 20 && game.clientLevel.getEntitiesOfClass(BloodSplatterEffect.class, game.player.getBoundingBox().inflate(8), e -> true).isEmpty(); i++) game.tick();
        BloodSplatterEffect splatter = game.clientLevel.getEntitiesOfClass(BloodSplatterEffect.class, game.player.getBoundingBox().inflate(8), e -> true).getFirst();
        game.render(1);
        // The texture name carries the splatter's texture type plus one.
        ResourceLocation blood = id("textures/models/entity/blood_splatter" + (splatter.getBloodTextureType() + 1) + ".png");
        List<Vertex> drawn = game.minecraft.renderBuffers().bufferSource().vertices(blood);
        // The splatter is one box of 24 vertices.
        assertEquals(24, drawn.size());
        Vec3 camera = game.minecraft.gameRenderer.getMainCamera().getPosition();
        // Vertices are relative to the camera, so adding its y gives world heights, and every one
        // at 1.06 means it lies flat just above the floor.
        for (Vertex v : drawn) assertEquals(1.06, v.y + camera.y, 1e-3);
        // No mod texture fell back to the missing texture.
        assertTrue(game.minecraft.getTextureManager().missing.stream().noneMatch(t -> t.getNamespace().equals(MarvelLegacy.MODID)));
    }

    @Test
    void eachSuitPieceIsDrawnWithTheModsModelForItsSlotPosedLikeTheWearer() {
        Game game = Play.start();
        Map<EquipmentSlot, ItemStack> suit = Map.of(EquipmentSlot.HEAD, new ItemStack(ItemRegistry.SPIDERMAN_CLASSIC_HELMET.get()),
                EquipmentSlot.CHEST, new ItemStack(ItemRegistry.WOLVERINE_ORIGINAL_CHESTPLATE.get()),
                EquipmentSlot.LEGS, new ItemStack(ItemRegistry.SPIDERMAN_BAGMAN_LEGGINGS.get()),
                EquipmentSlot.FEET, new ItemStack(ItemRegistry.SPIDERMAN_TASMII_BOOTS.get()));
        suit.forEach((slot, stack) -> {
            // Set on both sides so the client draws the suit without waiting for a sync.
            game.serverPlayer.setItemSlot(slot, stack.copy());
            game.player.setItemSlot(slot, stack.copy());
        });
        Play.tap(game, GLFW.GLFW_KEY_F5);
        // Pitch 50 turns the head down, and walking swings arms and legs, so the suit must follow
        // a posed model.
        game.player.setXRot(50);
        Play.press(game, GLFW.GLFW_KEY_W);
        game.tick(3);
        for (boolean slim : new boolean[] {false, true}) {
            // The default skin follows the UUID: 0 is a slim one, 9 a wide one.
            game.player.setUUID(new UUID(0, slim ? 0 : 9));
            game.render(1);
            var buffers = game.minecraft.renderBuffers().bufferSource();
            // The skin draws head, body, right arm, ... (its outer layers are hidden by the suit).
            List<Vertex> skin = buffers.vertices(game.player.getSkin().texture());
            List<Vertex> mask = buffers.vertices(ArmorItemData.SM_CLASSIC_TEXTURE);
            List<Vertex> body = buffers.vertices(WolverineOriginalArmor.TEXTURE);
            List<Vertex> pants = buffers.vertices(ArmorItemData.SM_BAGMAN_TEXTURE);
            List<Vertex> boots = buffers.vertices(ArmorItemData.SM_TASMII_TEXTURE);
            // Mask: one head box over the turned head. Body: torso and two arms, 3 or 4 px wide like the skin's, swinging with them.
            assertEquals(24, mask.size());
            // The mask box is 9.2 px on an edge and 15.93 px corner to corner, and its centre
            // matches the skin's head box.
            assertEquals(List.of(9.2, 15.93), size(mask));
            assertTrue(centre(mask).distanceTo(centre(skin.subList(0, 24))) < 1e-4);
            assertEquals(72, body.size());
            // The second body box is the right arm; it is 3.6 px thick on a slim skin and 4.6 px
            // on a wide one, and its centre matches the skin's right arm.
            assertEquals(slim ? List.of(3.6, 13.89) : List.of(4.6, 14.18), size(body.subList(24, 48)));
            assertTrue(centre(body.subList(24, 48)).distanceTo(centre(skin.subList(48, 72))) < 1e-4);
            // Pants: a waist band and two legs, 9 px long; boots: two 3 px high boxes.
            assertEquals(72, pants.size());
            // The second pants box is a leg, 4.5 px at its thinnest and 11.43 px on its diagonal.
            assertEquals(List.of(4.5, 11.43), size(pants.subList(24, 48)));
            assertEquals(48, boots.size());
            // Each boot box is 3.7 px at its thinnest and 7.61 px on its diagonal.
            assertEquals(List.of(3.7, 7.61), size(boots.subList(0, 24)));
        }
        Play.release(game, GLFW.GLFW_KEY_W);
    }
}
