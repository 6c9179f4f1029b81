// Stand-in for Cold Sweat's Matcher (only what Lorvevia calls).
package com.momosoftworks.coldsweat.api.util.placement;

import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier;

/** When two modifiers count as the same one. */
@FunctionalInterface
public interface Matcher {
    Matcher SAME_CLASS = (a, b) -> a.getClass() == b.getClass();

    boolean matches(TempModifier a, TempModifier b);
}
