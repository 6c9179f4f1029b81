// Stand-in for TFC Ambiental's EnvironmentalTemperatureProvider (only what Lorvevia calls).
package su.terrafirmagreg.tfcambiental.api;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.player.Player;

import su.terrafirmagreg.tfcambiental.modifier.TempModifier;
import su.terrafirmagreg.tfcambiental.modifier.TempModifierStorage;

/** A source of environment modifiers for a player (weather, biome, heat pumps...). */
@FunctionalInterface
public interface EnvironmentalTemperatureProvider {
    /** The providers asked, in order. */
    List<EnvironmentalTemperatureProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    Optional<TempModifier> getModifier(Player player, boolean nether);

    /** Adds each provider's modifier for the player to the storage. */
    static void evaluateAll(Player player, TempModifierStorage storage, boolean nether) {
        for (EnvironmentalTemperatureProvider provider : PROVIDERS) {
            provider.getModifier(player, nether).ifPresent(storage::add);
        }
    }

    /**
     * The temperature a nearby Heat Pump holds the player at, if one does. The stand-in's world has no
     * Heat Pumps.
     */
    static Optional<Float> getHeatPumpTemperature(Player player) {
        return Optional.empty();
    }
}
