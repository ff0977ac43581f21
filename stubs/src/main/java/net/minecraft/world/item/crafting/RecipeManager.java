// Stand-in for Minecraft's RecipeManager: loads data/<ns>/recipe/*.json from the class path, keeping a recipe only when its neoforge:conditions pass.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.conditions.ICondition;
import org.slf4j.Logger;
import standin.ClassPathFiles;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private Map<ResourceLocation, RecipeHolder> byName = Map.of();

    /** (Re)reads every recipe file: one whose conditions fail is left out, one that cannot be read is logged and left out. */
    public void load(ICondition.IContext context) {
        Map<ResourceLocation, RecipeHolder> loaded = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        ClassPathFiles.readJson("data", "recipe").forEach((id, json) -> {
            try {
                if (ICondition.conditionsMatched(json, context)) loaded.put(id, parse(id, json));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}", id, e);
            }
        });
        byName = loaded;
        LOGGER.info("Loaded {} recipes", loaded.size());
    }

    private static RecipeHolder parse(ResourceLocation id, JsonObject json) {
        // Only the type and result are read, and ingredients and patterns are never parsed, so a
        // recipe Minecraft would reject for a bad ingredient still loads in this stub.
        JsonObject result = json.getAsJsonObject("result");
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(result.get("id").getAsString()));
        if (item == null) throw new IllegalArgumentException("Unknown item " + result.get("id"));
        int count = result.has("count") ? result.get("count").getAsInt() : 1;
        return new RecipeHolder(id, ResourceLocation.parse(json.get("type").getAsString()), new ItemStack(item, count));
    }

    public Optional<RecipeHolder> byKey(ResourceLocation id) { return Optional.ofNullable(byName.get(id)); }

}
