// Stand-in for Cold Sweat's Mode (only what Lorvevia calls).
package com.momosoftworks.coldsweat.api.util.placement;

/** Where a modifier goes relative to the one a placement finds. */
public enum Mode {
    ADD_BEFORE,
    ADD_AFTER
}
