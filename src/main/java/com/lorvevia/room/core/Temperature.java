/*
 * Pure step function moving a room temperature toward a target chosen by its status, at a fixed
 * rate per second.
 */
package com.lorvevia.room.core;

/** Room temperature over time. */
public final class Temperature {

    private Temperature() {}

    /**
     * The temperature after {@code dtSeconds}: a COLD room moves towards its cold target at the cooling
     * rate, any other room towards the ambient temperature at the warming rate. The result never passes
     * the target and lands exactly on it.
     */
    public static float step(float current, RoomStatus status, float dtSeconds, float ambient,
                             float coldTarget, float coolingRate, float warmingRate) {
        boolean cold = status == RoomStatus.COLD;
        float target = cold ? coldTarget : ambient;
        // A linear change per step: a rate of 0.5 per second over 2 seconds gives 1.0, and from
        // -19.5 toward a target of -20 the clamp returns exactly -20.
        float change = (cold ? coolingRate : warmingRate) * dtSeconds;
        if (current > target) return Math.max(current - change, target);
        if (current < target) return Math.min(current + change, target);
        return target;
    }
}
