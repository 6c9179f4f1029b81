// Stand-in for Minecraft's HolderLookup (only what Lorvevia calls).
package net.minecraft.core;

/** Access to the registries while reading and writing data; the stand-in's registries are all built in. */
public interface HolderLookup {
    interface Provider {
    }
}
