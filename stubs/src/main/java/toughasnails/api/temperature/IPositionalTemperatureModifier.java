// Stand-in for Tough As Nails' IPositionalTemperatureModifier (only what Lorvevia looks up).
package toughasnails.api.temperature;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Changes the temperature level at a position. */
@FunctionalInterface
public interface IPositionalTemperatureModifier {
    TemperatureLevel modify(Level level, BlockPos pos, TemperatureLevel current);
}
