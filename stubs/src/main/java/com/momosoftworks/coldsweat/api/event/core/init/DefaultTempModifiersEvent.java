// Stand-in for Cold Sweat's DefaultTempModifiersEvent (only what Lorvevia calls).
package com.momosoftworks.coldsweat.api.event.core.init;

import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier;
import com.momosoftworks.coldsweat.api.util.Temperature;
import com.momosoftworks.coldsweat.api.util.placement.Placement;

import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/** Posted on the game bus when an entity's modifier chains are set up; listeners add to the chains. */
public class DefaultTempModifiersEvent extends Event {
    private final LivingEntity entity;
    private final Map<Temperature.Trait, List<TempModifier>> chains;

    public DefaultTempModifiersEvent(LivingEntity entity, Map<Temperature.Trait, List<TempModifier>> chains) {
        this.entity = entity;
        this.chains = chains;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    /** Inserts the modifier into the trait's chain where the placement says. */
    public void addModifier(Temperature.Trait trait, TempModifier modifier, Placement placement) {
        placement.insert(chains.computeIfAbsent(trait, t -> new java.util.ArrayList<>()), modifier);
    }
}
