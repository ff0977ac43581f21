/*
 * Loads named body-part poses from one JSON resource through the client resource manager and
 * serves them by name. PoseRegistry reads the whole file on the first lookup into a map from pose
 * name to PoseData. Each PoseData holds one RotationPositionData for each of six body parts, with
 * three angles, three position values and a freeze flag. Gson fills these fields by matching JSON
 * keys to field names, so renaming a field changes the JSON keys that are read.
 */
package com.zaldato.marvellegacy.client.renderer.player;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class PlayerPoseRegistry {

    /**
     * One parsed pose; a body part absent from the JSON stays null here.
     */
    public static class PoseData {

        public PlayerPoseRegistry.RotationPositionData head;
        public PlayerPoseRegistry.RotationPositionData body;
        public PlayerPoseRegistry.RotationPositionData leftArm;
        public PlayerPoseRegistry.RotationPositionData rightArm;
        public PlayerPoseRegistry.RotationPositionData leftLeg;
        public PlayerPoseRegistry.RotationPositionData rightLeg;

    }

    public class RotationPositionData {

        public float yaw;
        public float pitch;
        public float roll;

        public float x;
        public float y;
        public float z;

        public boolean freeze;

        /**
         * Leaves all six numbers at zero and freeze false.
         */
        public RotationPositionData(){};

        public RotationPositionData(float yaw, float pitch, float roll, float x, float y, float z, boolean freeze) {
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;

            this.x = x;
            this.y = y;
            this.z = z;
            this.freeze = freeze;
        }
    }

    public class PoseRegistry {

        private static final Gson GSON = new Gson();
        /**
         * Null only before the first load; once set, getPose never reloads, so only an explicit
         * load call refreshes it.
         */
        private static Map<String, PoseData> poses = null;

        public static PoseData getPose(String name) {
            // The first lookup triggers the load.
            if (poses == null) load();
            return poses.get(name);
        }

        public static void load() {
            // Assigned before anything can fail, so a missing file or a read error leaves an empty
            // map, every lookup then returns null, and load is not retried.
            poses = new HashMap<>();
            ResourceManager manager = Minecraft.getInstance().getResourceManager();
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("marvellegacy", "animations/web_swing.json");
            Optional<Resource> resourceOpt = manager.getResource(loc);

            if (resourceOpt.isEmpty()) {
                return;
            }

            try (InputStream stream = resourceOpt.get().open();
                 InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {

                // The anonymous TypeToken subclass keeps the generic Map<String, PoseData> type
                // that a class literal would lose to erasure, so Gson builds PoseData values
                // rather than plain maps.
                Type type = new TypeToken<Map<String, PoseData>>() {}.getType();
                // Top-level JSON keys become the pose names.
                poses = GSON.fromJson(reader, type);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
