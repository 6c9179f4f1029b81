// Stand-in for NeoForge's Dist (only what Lorvevia calls).
package net.neoforged.api.distmarker;

/** The physical side a class or subscriber is meant for. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
