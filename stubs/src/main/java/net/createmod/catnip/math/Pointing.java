// Stand-in for Catnip's Pointing (only what Lorvevia calls).
package net.createmod.catnip.math;

/** Which way a hint arrow on the screen points. */
public enum Pointing {
    UP,
    DOWN,
    /**
     * Catnip's enum also has LEFT.
     */
    RIGHT
}
