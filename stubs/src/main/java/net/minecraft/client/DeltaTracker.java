// Stand-in for Minecraft's DeltaTracker: the fraction of a tick a frame is drawn at, and the ticks since the last frame.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getGameTimeDeltaTicks();

    /** The game's timer; the stand-in has no pause, so both partial-tick readings give the frame's partial tick. */
    final class Timer implements DeltaTracker {
        public float partialTick;
        /** Client ticks run so far (Minecraft.tick counts them). */
        public long ticks;
        private float deltaTicks;
        private double frameTime;

        /** Host-internal: a frame is drawn at this fraction of the current tick. */
        public void frame(float partialTick) {
            double time = ticks + partialTick;
            deltaTicks = (float) (time - frameTime);
            frameTime = time;
            this.partialTick = partialTick;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return partialTick;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return deltaTicks;
        }
    }
}
