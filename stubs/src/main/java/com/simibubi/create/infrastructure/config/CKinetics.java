// Stand-in for Create's CKinetics (only what Lorvevia calls).
package com.simibubi.create.infrastructure.config;

import net.createmod.catnip.config.ConfigBase;

/** Create's kinetics config: the maximum rotation speed. */
public class CKinetics {
    /** Stress impact per RPM from which a block's impact reads medium, and high. */
    public final ConfigBase.ConfigFloat mediumStressImpact = new ConfigBase.ConfigFloat("mediumStressImpact", 4, 0, 4096);
    public final ConfigBase.ConfigFloat highStressImpact = new ConfigBase.ConfigFloat("highStressImpact", 8, 0, 65535);
    public final ConfigBase.ConfigInt maxRotationSpeed = new ConfigBase.ConfigInt("maxRotationSpeed", 256, 64, Integer.MAX_VALUE);
}
