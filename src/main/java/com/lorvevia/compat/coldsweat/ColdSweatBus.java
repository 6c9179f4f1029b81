package com.lorvevia.compat.coldsweat;

import com.momosoftworks.coldsweat.api.event.core.init.DefaultTempModifiersEvent;
import com.momosoftworks.coldsweat.api.event.core.registry.TempModifierRegisterEvent;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Registers the Cold Sweat event listeners of {@link ColdSweatCompat} on the NeoForge game bus.
 */
public final class ColdSweatBus {
	private ColdSweatBus() {}
	
	/**
	 * Both listeners use normal priority and skip cancelled events. Each call adds another pair of
	 * listeners.
	 */
	public static void register() {
		NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false,
			TempModifierRegisterEvent.class, ColdSweatCompat::onRegister);
		NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false,
			DefaultTempModifiersEvent.class, ColdSweatCompat::onDefaults);
	}
}
