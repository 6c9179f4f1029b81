// Stand-in for Minecraft's RegistryAccess (only what Lorvevia calls).
package net.minecraft.core;

/** The registries of a level or server; the stand-in's registries are the global built-in ones. */
public interface RegistryAccess extends HolderLookup.Provider {
}
