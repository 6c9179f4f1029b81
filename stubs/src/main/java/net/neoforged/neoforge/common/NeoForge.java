// Stand-in for NeoForge's NeoForge (only what Lorvevia calls).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    private NeoForge() {}

    /** The game bus: takes every event except the mod-bus ones. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(type -> {
                // Not built shut down as NeoForge's is, so posts work at once.
                if (IModBusEvent.class.isAssignableFrom(type)) {
                    throw new IllegalArgumentException(type + " is a mod-bus event, not a game-bus event");
                }
            })
            .build();
}
