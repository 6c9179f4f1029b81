package com.lorvevia.compat.coldsweat;

import com.lorvevia.FwConfig;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.core.RoomStatus;
import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier;
import com.momosoftworks.coldsweat.api.util.Temperature;
import com.momosoftworks.coldsweat.config.ConfigSettings;

import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * <p>Cold Sweat world-trait modifier that caps the player's world temperature at the felt temperature of the
 * cold room they stand in.
 * </p><p>It is registered under the {@code lorvevia:cold_room} id and added to {@link Temperature.Trait#WORLD}
 * ahead of the block-temperature modifiers.
 * </p>
 */
public class ColdRoomTempModifier extends TempModifier {
	
	/**
	 * Caps the temperature at the room's felt temperature; outside a cold room the temperature passes through.
	 *
	 * @param entity the affected living entity
	 * @param trait  the temperature trait being computed
	 * @return the operation applied to the trait's temperature value
	 */
	@Override
	protected Function<Double, Double> calculate(LivingEntity entity, Temperature.Trait trait) {
		double effective = effectiveTemperature(entity);
		// NaN means no cap. The explicit check matters because Math.min with NaN returns NaN and
		// would spoil the temperature.
		if (Double.isNaN(effective)) return temperature -> temperature;
		return temperature -> Math.min(temperature, effective);
	}
	
	/**
	 * @param entity living entity to check
	 * @return the felt temperature, in Cold Sweat MC units, of the cold or insufficient room the entity stands
	 * in; {@link Double#NaN} when the compat is disabled or there is no such room
	 */
	static double effectiveTemperature(LivingEntity entity) {
		// The config switch is checked first. Client-side levels always get NaN, because room
		// lookup needs a ServerLevel.
		if (!FwConfig.get(FwConfig.CS_ENABLED)) return Double.NaN;
		if (!(entity.level() instanceof ServerLevel level)) return Double.NaN;
		
		Room room = RoomManager.get(level).roomAt(entity.blockPosition());
		// Only COLD and INSUFFICIENT rooms cap the temperature; every other status passes it
		// through.
		if (room == null || (room.status() != RoomStatus.COLD && room.status() != RoomStatus.INSUFFICIENT)) return Double.NaN;
		
		return felt(Temperature.convert(room.temperature(), Temperature.Units.C, Temperature.Units.MC, true));
	}
	
	/**
	 * @param roomCelsius temperature of a room, in degrees Celsius
	 * @return the temperature a player in that room would feel, in degrees Celsius
	 */
	public static float feltCelsius(float roomCelsius) {
		// The value goes Celsius to MC units, is softened against the MC-unit minimum, then goes
		// back to Celsius.
		double felt = felt(Temperature.convert(roomCelsius, Temperature.Units.C, Temperature.Units.MC, true));
		return (float) Temperature.convert(felt, Temperature.Units.MC, Temperature.Units.C, true);
	}
	
	/**
	 * @param room the room's air temperature, in Cold Sweat MC units
	 * @return the felt temperature, softened below Cold Sweat's minimum temperature
	 */
	private static double felt(double room) {
		return soften(room, ConfigSettings.MIN_TEMP.get(), FwConfig.get(FwConfig.CS_FACTOR));
	}
	
	/**
	 * Scales the distance below the threshold by the factor; temperatures at or above it are unchanged.
	 *
	 * @param room      the room's air temperature, in Cold Sweat MC units
	 * @param threshold the Cold Sweat minimum temperature
	 * @param factor    the softening factor
	 * @return the felt temperature derived from the room temperature
	 */
	static double soften(double room, double threshold, double factor) {
		if (room >= threshold) return room;
		// With threshold 0.5, factor 0.5 and room 0.1, the result is 0.5 - 0.4 * 0.5 = 0.3. A
		// factor of 1 leaves the room value unchanged, 0 pins it at the threshold, and above 1
		// makes it colder. The result is continuous at the threshold.
		return threshold - (threshold - room) * factor;
	}
}
