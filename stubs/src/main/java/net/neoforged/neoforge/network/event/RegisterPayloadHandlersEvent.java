// Stand-in for NeoForge's RegisterPayloadHandlersEvent (only what Lorvevia calls).
package net.neoforged.neoforge.network.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Posted on the mod bus to collect the payload channels and their handlers. */
public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, PayloadRegistrar.Registration<?>> registrations = new LinkedHashMap<>();

    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version, registrations);
    }

    /** Every registered channel by id, in registration order. */
    public Map<ResourceLocation, PayloadRegistrar.Registration<?>> getRegistrations() {
        return Collections.unmodifiableMap(registrations);
    }
}
