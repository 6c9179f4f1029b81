// Stand-in for TFC Ambiental's TemperatureCapability (only what Lorvevia calls).
package su.terrafirmagreg.tfcambiental.capability;

import net.minecraft.world.entity.player.Player;

import su.terrafirmagreg.tfcambiental.api.EnvironmentalTemperatureProvider;
import su.terrafirmagreg.tfcambiental.modifier.TempModifierStorage;

/** A player's body temperature; Lorvevia's mixin wraps the environment step of evaluateModifiers. */
public class TemperatureCapability {
    private final Player player;

    public TemperatureCapability(Player player) {
        this.player = player;
    }

    /** Gathers the modifiers acting on the player now. */
    public TempModifierStorage evaluateModifiers(boolean nether) {
        TempModifierStorage storage = new TempModifierStorage();
        EnvironmentalTemperatureProvider.evaluateAll(player, storage, nether);
        return storage;
    }
}
