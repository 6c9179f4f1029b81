/*
 * Registers one Create display source for each RoomReading constant through the shared registrate.
 * Once blocks are registered, each source is attached to the vent and cold wall blocks, so Display
 * Links on those blocks can choose it. Calling init loads the class and runs the static block.
 */
package com.lorvevia.compat.display;

import com.lorvevia.Lorvevia;
import com.lorvevia.registry.FwBlocks;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.registrate.SimpleBuilder;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class FwDisplaySources {

    static {
        for (RoomReading reading : RoomReading.values()) {
            Lorvevia.REGISTRATE.displaySource(reading.id(), () -> new RoomDisplaySource(reading))
                    .onRegisterAfter(Registries.BLOCK, source -> {
                        // The callback runs after block registration, so the FwBlocks suppliers
                        // already resolve to registered blocks here.
                        DisplaySource.BY_BLOCK.add(FwBlocks.VENT.get(), source);
                        DisplaySource.BY_BLOCK.add(FwBlocks.COLD_WALL.get(), source);
                    })
                    .register();
        }
    }

    /** Loads the class so the static block registers every reading. */
    public static void init() {
    }

    private FwDisplaySources() {
    }
}
