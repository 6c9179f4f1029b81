// Stand-in for Create's CServer (only what Lorvevia calls).
package com.simibubi.create.infrastructure.config;

/** Create's server config: the kinetics and fluids sections. */
public class CServer {
    public final CKinetics kinetics = new CKinetics();
    public final CFluids fluids = new CFluids();
}
