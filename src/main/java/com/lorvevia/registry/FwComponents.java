package com.lorvevia.registry;

import com.lorvevia.content.cold.ChilledMark;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Our data components. Only {@link ChilledMark#TYPE} for now.
 */
public final class FwComponents {
    private FwComponents() {}

    private static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "lorvevia");

    static {
        // The type itself is built in ChilledMark. This only registers it as lorvevia:chilled.
        COMPONENTS.register("chilled", () -> ChilledMark.TYPE);
    }

    /**
     * Until this is attached to the mod bus, the component is never registered.
     */
    public static void register(IEventBus modBus) { COMPONENTS.register(modBus); }
}
