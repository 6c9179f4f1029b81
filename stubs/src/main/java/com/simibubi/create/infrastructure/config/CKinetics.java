// Stand-in for Create's CKinetics (only what Lorvevia calls).
package com.simibubi.create.infrastructure.config;

import net.createmod.catnip.config.ConfigBase;

/** Create's kinetics config: the maximum rotation speed. */
public class CKinetics {
    public final ConfigBase.ConfigInt maxRotationSpeed = new ConfigBase.ConfigInt("maxRotationSpeed", 256, 64, Integer.MAX_VALUE);
}
