// Stand-in for Minecraft's DeltaTracker: the fraction of a tick a frame is drawn at.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** The game's timer; the stand-in has no pause, so both readings give the set partial tick. */
    final class Timer implements DeltaTracker {
        public float partialTick;

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return partialTick;
        }
    }
}
