package com.lorvevia;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-side configuration: what changes how the mod looks but not what it does,
 * so each player keeps their own.
 */
public final class FwClientConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue FLAP_SWING_FACTOR;
    public static final ModConfigSpec.IntValue VENT_PROPELLER_RPM;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Each push is matched by a pop, so the keys end up as door.flapSwingFactor and
        // vent.ventPropellerRpm.
        builder.comment("Strip curtain door").push("door");

        FLAP_SWING_FACTOR = builder.comment(
                        "Swing of the strips when something walks through, as a share of the base swing",
                        "(45 to 60 degrees, from the speed): 0.1 gives 4.5 to 6 degrees, 1 the full swing, 0 no swing")
                .defineInRange("flapSwingFactor", 0.1, 0.0, 1.0);

        builder.pop();

        builder.comment("Vent").push("vent");

        // Allowed range is 0 to 256 rpm. get() never returns a value outside it.
        VENT_PROPELLER_RPM = builder.comment(
                        "Speed of the propeller of a vent that cools a room (rpm)",
                        "0: the propeller stays still")
                .defineInRange("ventPropellerRpm", 64, 0, 256);

        builder.pop();

        SPEC = builder.build();
    }

    private FwClientConfig() {}

    /**
     * Reads the propeller speed fail-safe: if the value can't be read yet (the spec
     * isn't loaded), the default applies.
     */
    public static int ventPropellerRpm() {
        try {
            // get() throws IllegalStateException while the value isn't loaded. The catch covers
            // calls that still hit that despite the isLoaded check.
            return SPEC.isLoaded() ? VENT_PROPELLER_RPM.get() : VENT_PROPELLER_RPM.getDefault();
        } catch (IllegalStateException notLoadedYet) {
            return VENT_PROPELLER_RPM.getDefault();
        }
    }

    /**
     * Reads the swing factor fail-safe, like {@link #ventPropellerRpm}: before the spec loads, the
     * default applies.
     */
    public static double flapSwingFactor() {
        try {
            // Same guard as ventPropellerRpm. The result is always between 0.0 and 1.0.
            return SPEC.isLoaded() ? FLAP_SWING_FACTOR.get() : FLAP_SWING_FACTOR.getDefault();
        } catch (IllegalStateException notLoadedYet) {
            return FLAP_SWING_FACTOR.getDefault();
        }
    }
}
