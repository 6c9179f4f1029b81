// Stand-in for Create's CFluids (only what Lorvevia calls).
package com.simibubi.create.infrastructure.config;

import net.createmod.catnip.config.ConfigBase;

/** Create's fluids config: the tank size per block (in buckets) and the tallest tank. */
public class CFluids {
    public final ConfigBase.ConfigInt fluidTankCapacity = new ConfigBase.ConfigInt("fluidTankCapacity", 8, 1, Integer.MAX_VALUE);
    public final ConfigBase.ConfigInt fluidTankMaxHeight = new ConfigBase.ConfigInt("fluidTankMaxHeight", 32, 1, Integer.MAX_VALUE);
}
