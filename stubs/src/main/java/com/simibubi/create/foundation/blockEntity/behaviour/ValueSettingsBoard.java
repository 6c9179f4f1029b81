// Stand-in for Create's ValueSettingsBoard (only what Lorvevia calls).
package com.simibubi.create.foundation.blockEntity.behaviour;

import java.util.List;

import net.minecraft.network.chat.Component;

/** What the value-settings board shows: title, notch count, milestone spacing, rows, formatter. */
public record ValueSettingsBoard(Component title, int maxValue, int milestoneInterval, List<Component> rows,
        ValueSettingsFormatter formatter) {}
