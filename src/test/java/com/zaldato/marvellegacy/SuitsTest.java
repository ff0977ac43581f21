/*
 * Checks that superhero suits render and hide the player's outer skin layers, that some zombies
 * spawn wearing paper bags and drop them, and that a config toggle adds or removes the paper bag
 * recipe. The helpers equip items on the server player, read back the vertices the client's buffer
 * source recorded for one texture, and fetch the model of the player's renderer. Each test starts
 * a fresh game, ticks so the client catches up with server-side changes, and renders before it
 * inspects what was drawn.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.zaldato.marvellegacy.init.ItemRegistry;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;

class SuitsTest {
    /**
     * Texture of the classic Spider-Man armor; its vertices are looked up after a render, and it
     * must not land in the texture manager's missing set.
     */
    static final ResourceLocation CLASSIC = ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/armor/spiderman_classic.png");

    static void wear(Game g, EquipmentSlot slot, net.minecraft.world.item.Item item) {
        // Only the server player is changed; the client sees the new equipment after the next
        // tick, so callers tick before rendering.
        g.serverPlayer.setItemSlot(slot, new ItemStack(item));
    }

    static List<BufferBuilder.Vertex> drawn(Game g, ResourceLocation texture) {
        // Returns the vertices recorded for this texture by the most recent render, so it is only
        // meaningful after a render call.
        return g.minecraft.renderBuffers().bufferSource().vertices(texture);
    }

    /** How wide (along x) the vertices drawn with this texture spread. */
    static double width(Game g, ResourceLocation texture) {
        // With no vertices the summary keeps max at negative infinity and min at positive
        // infinity, so the width comes out as negative infinity rather than zero.
        var xs = drawn(g, texture).stream().mapToDouble(v -> v.x).summaryStatistics();
        return xs.getMax() - xs.getMin();
    }

    static PlayerModel<AbstractClientPlayer> model(Game g) {
        // The cast relies on the dispatcher handing back a PlayerRenderer for the local player.
        return ((PlayerRenderer) g.minecraft.getEntityRenderDispatcher().getRenderer(g.player)).getModel();
    }

    @Test
    void suitsDrawn() {
        Game g = Play.start();
        wear(g, EquipmentSlot.HEAD, ItemRegistry.SPIDERMAN_CLASSIC_HELMET.get());
        wear(g, EquipmentSlot.CHEST, ItemRegistry.SPIDERMAN_CLASSIC_CHESTPLATE.get());
        wear(g, EquipmentSlot.LEGS, ItemRegistry.SPIDERMAN_CLASSIC_LEGGINGS.get());
        wear(g, EquipmentSlot.FEET, ItemRegistry.SPIDERMAN_CLASSIC_BOOTS.get());
        // One tick lets the client receive all four equipped pieces before the first-person frame
        // is drawn at partial tick 0.
        g.tick();
        g.render(0);
        // First person: the sleeve over the bare arm is skipped (the suit's own arm comes from PlayerRendererMixin, not woven here).
        assertEquals(24, drawn(g, g.player.getSkin().texture()).size(), "one arm cube, no sleeve");

        // F5 switches to third person so the whole body, and with it the suit, is drawn.
        Play.tap(g, GLFW.GLFW_KEY_F5);
        for (long id : new long[] {0, 9}) { // a slim-armed default skin, then a wide one
            // The UUID picks the default skin; the next assert pins id 0 to a slim-armed skin and
            // id 9 to a wide one.
            g.player.setUUID(new UUID(0, id));
            g.render(0);
            ResourceLocation skin = g.player.getSkin().texture();
            assertEquals(id == 0, g.player.getSkin().model().id().equals("slim"));
            assertFalse(drawn(g, CLASSIC).isEmpty());
            assertFalse(g.minecraft.getTextureManager().missing.contains(CLASSIC));
            // The width check after this compares x spreads: 0.6 px is 0.6 / 16 = 0.0375 blocks,
            // and the player render scale of 0.9375 brings it to about 0.0352, within 0.01.
            PlayerModel<AbstractClientPlayer> m = model(g);
            // With all four pieces on, every one of the six outer layer parts must be hidden.
            assertFalse(m.hat.visible || m.jacket.visible || m.leftSleeve.visible || m.rightSleeve.visible || m.leftPants.visible || m.rightPants.visible);
            // The suit's arms fit the skin's arms: 0.3 px over each side, whether slim (3 px) or wide (4 px).
            assertEquals(0.6 / 16 * 0.9375, width(g, CLASSIC) - width(g, skin), 0.01);
        }
    }

    /** Each piece hides only the outer layer over its own part; the Wolverine suit draws with its own texture. */
    @Test
    void hiddenLayersPerPiece() {
        Game g = Play.start();
        wear(g, EquipmentSlot.CHEST, ItemRegistry.WOLVERINE_CLASSIC_CHESTPLATE.get());
        wear(g, EquipmentSlot.FEET, ItemRegistry.WOLVERINE_ORIGINAL_BOOTS.get());
        g.tick();
        Play.tap(g, GLFW.GLFW_KEY_F5);
        g.render(0);
        assertFalse(drawn(g, ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/armor/wolverine_classic.png")).isEmpty());
        assertFalse(drawn(g, ResourceLocation.fromNamespaceAndPath("marvellegacy", "textures/models/armor/wolverine_original.png")).isEmpty());
        PlayerModel<AbstractClientPlayer> m = model(g);
        // Chestplate and boots together hide the jacket, both sleeves and both pants.
        assertFalse(m.jacket.visible || m.leftSleeve.visible || m.rightSleeve.visible || m.leftPants.visible || m.rightPants.visible);
        // No helmet is worn, so the hat layer stays visible.
        assertTrue(m.hat.visible);
    }

    @Test
    void zombiesWithPaperBags() {
        Game g = Play.start();
        int bagged = 0;
        Zombie withBag = null;
        // Spawns 2000 zombies at (8,1,8) and keeps only those that rolled a paper bag, discarding
        // the rest so they do not crowd the area.
        for (int i = 0; i < 2000; i++) {
            Zombie z = g.spawn(EntityType.ZOMBIE, new Vec3(8, 1, 8));
            if (z.getItemBySlot(EquipmentSlot.HEAD).is(ItemRegistry.PAPER_BAG.get())) {
                bagged++;
                withBag = z;
            } else z.discard();
        }
        // 7.5% of 2000 is 150; the 100 to 200 window allows for random variation.
        assertTrue(bagged > 100 && bagged < 200, "about 7.5% of 2000: " + bagged);
        // Generic damage has no attacking player, and 100 points is far more than a zombie's
        // health, so this kills it without a player kill.
        withBag.hurt(g.serverLevel.damageSources().generic(), 100);
        // The box spans 3 blocks on each side of the spawn point (8,1,8), where the dropped bag
        // lands.
        assertTrue(g.serverLevel.getEntitiesOfClass(ItemEntity.class, new AABB(5, -2, 5, 11, 4, 11)).stream()
                .anyMatch(e -> e.getItem().is(ItemRegistry.PAPER_BAG.get())), "drops even without a player's kill");
    }

    @Test
    void paperBagRecipe() {
        Game g = Play.start();
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("marvellegacy", "paper_bag");
        // The config value is shared by every test, so the finally block puts it back to True even
        // when an assertion fails.
        try {
            Config.CRAFTABLE_PAPER_BAGS.set(Config.ToggleState.True);
            // Reloading resources makes the recipe manager re-read recipes under the new toggle.
            g.server.reloadResources();
            assertTrue(g.server.getRecipeManager().byKey(id).orElseThrow().result().is(ItemRegistry.PAPER_BAG.get()));
            Config.CRAFTABLE_PAPER_BAGS.set(Config.ToggleState.False);
            g.server.reloadResources();
            assertTrue(g.server.getRecipeManager().byKey(id).isEmpty());
        } finally {
            Config.CRAFTABLE_PAPER_BAGS.set(Config.ToggleState.True);
        }
    }
}
