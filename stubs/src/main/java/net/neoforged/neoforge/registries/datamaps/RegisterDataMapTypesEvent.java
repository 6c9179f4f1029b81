// Stand-in for NeoForge's RegisterDataMapTypesEvent (only what Lorvevia calls).
package net.neoforged.neoforge.registries.datamaps;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus to collect the data map types the host must read from data files. */
public class RegisterDataMapTypesEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, DataMapType<?, ?>> types = new LinkedHashMap<>();

    public void register(DataMapType<?, ?> type) {
        if (types.putIfAbsent(type.id(), type) != null) {
            throw new IllegalArgumentException("data map type " + type.id() + " registered twice");
        }
    }

    public Collection<DataMapType<?, ?>> getTypes() {
        return Collections.unmodifiableCollection(types.values());
    }
}
