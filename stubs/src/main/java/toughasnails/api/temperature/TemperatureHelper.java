// Stand-in for Tough As Nails' TemperatureHelper (only what Lorvevia looks up, and where its modifiers are read).
package toughasnails.api.temperature;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class TemperatureHelper {
    private static final List<IPositionalTemperatureModifier> POSITIONAL = new CopyOnWriteArrayList<>();

    private TemperatureHelper() {}

    /** Adds a modifier that every later reading of a position's temperature goes through, in the order added. */
    public static void registerPositionalTemperatureModifier(IPositionalTemperatureModifier modifier) {
        POSITIONAL.add(modifier);
    }

    /**
     * The temperature level at a position: the stand-in world is NEUTRAL everywhere (no biomes, seasons or heat
     * sources), then each positional modifier changes it in turn.
     */
    public static TemperatureLevel getTemperatureAtPos(Level level, BlockPos pos) {
        TemperatureLevel temperature = TemperatureLevel.NEUTRAL;
        for (IPositionalTemperatureModifier modifier : POSITIONAL) temperature = modifier.modify(level, pos, temperature);
        return temperature;
    }
}
