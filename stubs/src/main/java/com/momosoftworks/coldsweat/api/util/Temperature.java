// Stand-in for Cold Sweat's Temperature (only what Lorvevia calls).
package com.momosoftworks.coldsweat.api.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Temperature units and conversions. */
public final class Temperature {
    private Temperature() {}

    /**
     * Converts between units. An absolute value is a reading on the scale (Fahrenheit has its 32-degree
     * offset); a relative one is a difference. In the stand-in, 1 MC unit is 25 °C and 0 MC is 0 °C.
     */
    public static double convert(double value, Units from, Units to, boolean absolute) {
        if (from == to) return value;
        double celsius = switch (from) {
            case C -> value;
            case F -> (value - (absolute ? 32 : 0)) * 5 / 9;
            case MC -> value * Units.CELSIUS_PER_MC;
        };
        return switch (to) {
            case C -> celsius;
            case F -> celsius * 9 / 5 + (absolute ? 32 : 0);
            case MC -> celsius / Units.CELSIUS_PER_MC;
        };
    }

    public enum Units {
        F("°F"),
        C("°C"),
        MC("MC");

        static final double CELSIUS_PER_MC = 25;

        private final String name;

        Units(String name) {
            this.name = name;
        }

        public MutableComponent getFormattedName() {
            return Component.literal(name);
        }
    }

    /** What a temperature is about. */
    public enum Trait {
        WORLD,
        CORE,
        BASE,
        BODY
    }
}
