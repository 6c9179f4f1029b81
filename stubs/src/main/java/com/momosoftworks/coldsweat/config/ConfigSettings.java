// Stand-in for Cold Sweat's ConfigSettings (only what Lorvevia calls).
package com.momosoftworks.coldsweat.config;

import com.momosoftworks.coldsweat.api.util.Temperature;

/** Cold Sweat's settings, at their defaults. */
public final class ConfigSettings {
    private ConfigSettings() {}

    /** The lowest comfortable world temperature, in MC units (10 °C). */
    public static final Setting<Double> MIN_TEMP = new Setting<>(Temperature.convert(10, Temperature.Units.C, Temperature.Units.MC, true));
    /** The units temperatures are shown in. */
    public static final Setting<Temperature.Units> UNITS = new Setting<>(Temperature.Units.C);
    /** Added to shown temperatures outside MC units. */
    public static final Setting<Integer> TEMP_OFFSET = new Setting<>(0);

    public static final class Setting<T> {
        private final T value;

        Setting(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }
    }
}
