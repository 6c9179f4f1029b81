// Stand-in for Create's IHaveHoveringInformation (only what Lorvevia calls).
package com.simibubi.create.api.equipment.goggles;

import java.util.List;

import net.minecraft.network.chat.Component;

/** A block entity that adds lines to the overlay shown when looking at it, goggles or not. */
public interface IHaveHoveringInformation {

    /** Adds lines; true when something was added. */
    default boolean addToTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        return false;
    }
}
