// Stand-in for NeoForge's ViewportEvent: the camera of a frame, whose angles handlers may change.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

public abstract class ViewportEvent extends Event {
    private final Camera camera;

    protected ViewportEvent(Camera camera) { this.camera = camera; }

    public Camera getCamera() { return camera; }

    /** The renderer reads getRoll() back after posting. */
    public static class ComputeCameraAngles extends ViewportEvent {
        private float roll;

        public ComputeCameraAngles(Camera camera, float roll) {
            super(camera);
            this.roll = roll;
        }

        public float getRoll() { return roll; }
        public void setRoll(float roll) { this.roll = roll; }
    }
}
