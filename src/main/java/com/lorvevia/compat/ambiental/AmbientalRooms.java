package com.lorvevia.compat.ambiental;

import com.lorvevia.FwConfig;
import com.lorvevia.content.cold.ColdProcessing;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import su.terrafirmagreg.tfcambiental.api.EnvironmentalTemperatureProvider;
import su.terrafirmagreg.tfcambiental.modifier.TempModifier;
import su.terrafirmagreg.tfcambiental.modifier.TempModifierStorage;

/**
 * Closed-room cold for TFC Ambiental. Applies only when the integration is enabled and no Heat Pump
 * temperature is present; otherwise the original TFC Ambiental behaviour runs.
 */
public final class AmbientalRooms {
    /** Potency of the modifier that sets the room's target temperature. */
    private static final float POTENCY = 10;

    private AmbientalRooms() {}

    /**
     * Provides the environment temperature of the player, blended towards the closed room's
     * temperature by the configured percentage.
     */
    public static void environment(Player player, TempModifierStorage storage, boolean nether, Runnable original,
                                   Consumer<TempModifierStorage> originalInto) {
        final int percent = FwConfig.get(FwConfig.TFC_AMBIENTAL_PERCENT);
        // A zero or negative percent, a non-server level, or a Heat Pump reading all hand control
        // to the original code untouched.
        if (percent <= 0 || !(player.level() instanceof ServerLevel level)
            || EnvironmentalTemperatureProvider.getHeatPumpTemperature(player).isPresent()) {
            original.run();
            return;
        }
        final float room = ColdProcessing.closedRoomTemperature(level, player.blockPosition());
        if (Float.isNaN(room)) {
            original.run(); // not in a closed room
            return;
        }
        // The original modifiers go into a separate storage, so their target can be read for
        // blending without adding them to the real storage yet.
        final TempModifierStorage normal = new TempModifierStorage();
        originalInto.accept(normal);
        final float normalTemperature = normal.getTargetTemperature();
        // Linear blend: normal 20, room 0, percent 25 gives 20 + (0 - 20) * 25 / 100 = 15. A
        // percent above 100 goes past the room temperature.
        float target = normalTemperature + (room - normalTemperature) * percent / 100f;
        if (target >= normalTemperature) {
            // the room would not cool the player: keep the normal modifiers instead
            for (TempModifier modifier : normal) {
                storage.add(modifier);
            }
            return;
        }
        // When cooling, none of the normal modifiers are added, only this one.
        storage.add(new TempModifier(target, POTENCY));
    }
}
