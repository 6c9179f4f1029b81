// Stand-in for NeoForge's ICapabilityProvider (only what Lorvevia calls).
package net.neoforged.neoforge.capabilities;

import org.jetbrains.annotations.Nullable;

/** Gives the capability of an object (block entity, item stack) in a context, or null. */
@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable
    T getCapability(O object, C context);
}
