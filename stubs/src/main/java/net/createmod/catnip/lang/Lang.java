// Stand-in for Catnip's Lang (only what Lorvevia calls).
package net.createmod.catnip.lang;

import java.util.Locale;

/** Text helpers. */
public final class Lang {
    private Lang() {}

    /** A name as used in ids and keys: lower case, e.g. HIGH becomes high. */
    public static String asId(String name) {
        return name.toLowerCase(Locale.ROOT);
    }
}
