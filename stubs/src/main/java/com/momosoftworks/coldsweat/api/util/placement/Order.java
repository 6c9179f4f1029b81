// Stand-in for Cold Sweat's Order (only what Lorvevia calls).
package com.momosoftworks.coldsweat.api.util.placement;

/** Which match a placement takes when several modifiers match. */
public enum Order {
    FIRST,
    LAST
}
