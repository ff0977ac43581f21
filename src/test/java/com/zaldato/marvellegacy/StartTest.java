/*
 * Runs the mod's start once through Start.main with standard output captured, checks the printed
 * registry summary, and checks that the three creative tabs together list the mod's items in
 * exactly the order the item registry iterates them. A second test checks that player data is
 * attached with its defaults from the start. It also checks that every field set on that data
 * comes back after the player is saved to a tag and loaded into a fresh ServerPlayer.
 */
package com.zaldato.marvellegacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.init.CreativeTabRegistry;
import com.zaldato.marvellegacy.power.ActivePowerList;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Start;

class StartTest {

    @Test
    void startPrintsWhatTheModRegisteredAndItsTabsHoldEveryItemInOrder() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is redirected so that what Start.main prints can be searched.
        System.setOut(new PrintStream(printed));
        try {
            Start.main(new String[0]);
        } finally {
            // Restored in finally, so a failing start does not leave later tests printing into the
            // buffer.
            System.setOut(out);
        }
        String text = printed.toString();
        // Worked example: the three tabs hold 1 + 26 + 24 = 51 entries, the same as the 51
        // registered items.
        for (String line : List.of("minecraft:item (51)", "minecraft:block (1)", "minecraft:block_entity_type (1)",
                "minecraft:entity_type (7)", "minecraft:mob_effect (2)", "minecraft:particle_type (3)",
                "minecraft:sound_event (7)", "minecraft:menu (1)", "minecraft:creative_mode_tab (3)",
                "\"Marvel Legacy Blocks\" (1)", "\"Marvel Legacy Items\" (26)", "\"Marvel Legacy Suits\" (24)",
                "PrimaryPower:\"none\"")) {
            assertTrue(text.contains(line), line + " in:\n" + text);
        }

        // The three tabs, one after the other, list every item of the mod once, in the order they are registered.
        List<ResourceLocation> inTabs = new ArrayList<>();
        // The tabs are read in block, item, suit order, and their contents joined together must
        // match registry order.
        for (CreativeModeTab tab : List.of(CreativeTabRegistry.BLOCK_TAB.get(), CreativeTabRegistry.ITEM_TAB.get(), CreativeTabRegistry.SUIT_TAB.get())) {
            tab.getDisplayItems().forEach(stack -> inTabs.add(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        }
        List<ResourceLocation> registered = BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals(MarvelLegacy.MODID)).toList();
        // List equality requires the same items, each exactly once, in the same order.
        assertEquals(registered, inTabs);
    }

    @Test
    void playerDataIsAttachedFromTheStartAndSurvivesSaveAndLoad() {
        Game game = Play.start();
        PlayerData data = game.serverPlayer.getData(AttachmentsRegistry.PLAYER_DATA);
        assertEquals("none", data.getPrimaryPower());
        // A fresh player already has five slots, each named none.
        assertEquals(5, data.getActivePowers().size());
        data.getActivePowers().forEach(power -> assertEquals("none", power.getName()));

        data.setPrimaryPower("weapon_x_logan");
        // The claws land in slot 0, the first of the five empty slots, as the check after loading
        // shows.
        data.addActivePowers(ActivePowerList.activePowerList.get("activate_claws"));
        data.addPassivePower("agility");
        data.addState("claws_active");
        data.addCooldown("scent_tracking", 7.0);
        // saveWithoutId writes the player and its attachments to the tag, without the entity type
        // id.
        CompoundTag saved = game.serverPlayer.saveWithoutId(new CompoundTag());

        // A new ServerPlayer in the same level, so only the saved tag carries the data across.
        ServerPlayer loaded = new ServerPlayer(game.server, game.serverLevel);
        loaded.load(saved);
        PlayerData back = loaded.getData(AttachmentsRegistry.PLAYER_DATA);
        assertEquals("weapon_x_logan", back.getPrimaryPower());
        assertEquals("activate_claws", back.getActivePower(0).getName());
        assertEquals(5, back.getActivePowers().size());
        assertEquals(List.of("agility"), back.getPassivePowers());
        assertEquals(List.of("claws_active"), back.getStates());
        // The cooldown map's boxed value must equal 7.0 exactly.
        assertEquals(7.0, back.getCooldowns().get("scent_tracking"));
    }
}
