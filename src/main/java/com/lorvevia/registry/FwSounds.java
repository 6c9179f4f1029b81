package com.lorvevia.registry;

import com.lorvevia.Lorvevia;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Sound events registered by the mod.
 */
public final class FwSounds {
    private FwSounds() {}

    /**
     * Sound ids live under the lorvevia namespace.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "lorvevia");

    /** The cryo infuser's infuse sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> INFUSE =
            SOUNDS.register("cryo_infuser.infuse",
                    () -> SoundEvent.createVariableRangeEvent(Lorvevia.id("cryo_infuser.infuse")));

    /**
     * The INFUSE holder resolves only after this has been attached to the mod bus. The event is
     * variable-range, so how far it carries scales with volume.
     */
    public static void register(IEventBus modBus) { SOUNDS.register(modBus); }
}
