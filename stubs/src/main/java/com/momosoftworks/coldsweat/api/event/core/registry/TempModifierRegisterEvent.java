// Stand-in for Cold Sweat's TempModifierRegisterEvent (only what Lorvevia calls).
package com.momosoftworks.coldsweat.api.event.core.registry;

import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/** Posted on the game bus for mods to name their modifiers; the names go into the given map. */
public class TempModifierRegisterEvent extends Event {
    private final Map<ResourceLocation, Supplier<? extends TempModifier>> registry;

    public TempModifierRegisterEvent(Map<ResourceLocation, Supplier<? extends TempModifier>> registry) {
        this.registry = registry;
    }

    /** Names a modifier; a name can be taken once only. */
    public void register(ResourceLocation id, Supplier<? extends TempModifier> factory) {
        if (registry.putIfAbsent(id, factory) != null) {
            throw new IllegalStateException("Temperature modifier " + id + " is already registered");
        }
    }
}
