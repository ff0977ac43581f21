// Small working replacement for playerAnimator's PlayerAnimationRegistry: the animation files on the class path, by id.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import standin.ClassPathFiles;

public class PlayerAnimationRegistry {
    private static final Map<ResourceLocation, KeyframeAnimation> ANIMATIONS = new HashMap<>();

    /** Null for an id with no animation file. */
    public static KeyframeAnimation getAnimation(ResourceLocation id) {
        return ANIMATIONS.get(id);
    }

    /** Reads every assets/<ns>/player_animation/<name>.json as <ns>:<name>; run when the client's resources load. */
    public static void load() {
        ANIMATIONS.clear();
        ClassPathFiles.readJson("assets", "player_animation").forEach((id, json) ->
                ANIMATIONS.put(id, new KeyframeAnimation(json.get("length").getAsInt(), json.getAsJsonArray("moves"))));
    }
}
