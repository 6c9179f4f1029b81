package com.lorvevia.compat.coldsweat;

import com.momosoftworks.coldsweat.api.util.Temperature;
import com.momosoftworks.coldsweat.config.ConfigSettings;

import java.util.Locale;

/**
 * <p>Formats temperatures in the player's configured Cold Sweat units.</p>
 */
public final class ColdSweatDisplay {
	private ColdSweatDisplay() {}
	
	/**
	 * Converts a temperature to Cold Sweat's configured units, applying the configured offset outside MC units.
	 *
	 * @param celsius temperature in degrees Celsius
	 * @return the value followed by the unit name
	 */
	public static String format(float celsius) {
		// The cast is needed because the config value is not typed as Temperature.Units.
		Temperature.Units units = (Temperature.Units) ConfigSettings.UNITS.get();
		double value = Temperature.convert(celsius, Temperature.Units.C, units, true);

		// MC units with two decimals; other units as whole numbers plus the configured offset
		String number = units == Temperature.Units.MC
				? String.format(Locale.ROOT, "%.2f", value)
				: String.valueOf((int) value + ConfigSettings.TEMP_OFFSET.get());

		return number + " " + units.getFormattedName().getString();
	}
}
