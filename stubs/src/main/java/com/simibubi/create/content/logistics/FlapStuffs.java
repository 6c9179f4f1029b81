// Stand-in for Create's FlapStuffs (only what Lorvevia calls).
package com.simibubi.create.content.logistics;

/** The swing of a row of flaps (belt tunnels, funnels): each flap follows the one before it a little later. */
public final class FlapStuffs {
    private FlapStuffs() {}

    /** Degrees a flap stands out for a swing progress of 0..1; the first flap peaks at 17.4. */
    public static float flapAngle(float progress, int flap) {
        float local = Math.max(0, Math.min(1, progress * 1.25f - flap * 0.08f));
        return 17.4f * (float) Math.sin(local * Math.PI / 2);
    }
}
