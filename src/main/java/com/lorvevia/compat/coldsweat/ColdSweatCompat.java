package com.lorvevia.compat.coldsweat;

import com.lorvevia.Lorvevia;
import com.momosoftworks.coldsweat.api.event.core.init.DefaultTempModifiersEvent;
import com.momosoftworks.coldsweat.api.event.core.registry.TempModifierRegisterEvent;
import com.momosoftworks.coldsweat.api.temperature.modifier.BlockTempModifier;
import com.momosoftworks.coldsweat.api.util.Temperature;
import com.momosoftworks.coldsweat.api.util.placement.Matcher;
import com.momosoftworks.coldsweat.api.util.placement.Mode;
import com.momosoftworks.coldsweat.api.util.placement.Order;
import com.momosoftworks.coldsweat.api.util.placement.Placement;

import net.minecraft.world.entity.player.Player;

/**
 * Cold Sweat integration: registers {@link ColdRoomTempModifier} and adds it to every player's
 * world temperature modifiers.
 */
public final class ColdSweatCompat {
	public static final String MODID = "cold_sweat";
	
	private ColdSweatCompat() {}
	
	/**
	 * Registers {@link ColdRoomTempModifier} under {@code lorvevia:cold_room}.
	 */
	public static void onRegister(TempModifierRegisterEvent event) {
		// This id must stay lorvevia:cold_room, the id the modifier is registered under.
		event.register(Lorvevia.id("cold_room"), ColdRoomTempModifier::new);
	}
	
	/**
	 * Adds a {@link ColdRoomTempModifier}, ticking every 20 ticks, to the world trait of players.
	 */
	public static void onDefaults(DefaultTempModifiersEvent event) {
		// Only players get the modifier; other living entities keep Cold Sweat's defaults.
		if (!(event.getEntity() instanceof Player)) return;

		// Placement: before the first block-temperature modifier, otherwise last; no duplicates of this class.
		event.addModifier(Temperature.Trait.WORLD, new ColdRoomTempModifier().tickRate(20),
			Placement.of(Mode.ADD_BEFORE, Order.FIRST,
					input -> input instanceof BlockTempModifier)
				.orElse(Placement.LAST)
				.noDuplicates(Matcher.SAME_CLASS));
	}
}
