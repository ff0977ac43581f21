// Stand-in for NeoForge's ICondition: a condition on a data file, decoded through the codecs registered in CONDITION_CODECS.
package net.neoforged.neoforge.common.conditions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.MapCodec;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface ICondition {
    /** The field of a data file that lists its conditions. */
    String CONDITIONS_FIELD = "neoforge:conditions";

    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    /** One condition: "type" names its codec, which reads the object's other fields. */
    static ICondition decode(JsonObject json) {
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        MapCodec<? extends ICondition> codec = NeoForgeRegistries.CONDITION_SERIALIZERS.get(type);
        if (codec == null) throw new JsonParseException("Unknown condition type: " + type);
        return codec.decode(json);
    }

    /** True when the file has no conditions or every one of them passes. */
    static boolean conditionsMatched(JsonObject json, IContext context) {
        if (!json.has(CONDITIONS_FIELD)) return true;
        for (JsonElement condition : json.getAsJsonArray(CONDITIONS_FIELD))
            if (!decode(condition.getAsJsonObject()).test(context)) return false;
        return true;
    }

    interface IContext {
        IContext EMPTY = new IContext() {};
    }
}
