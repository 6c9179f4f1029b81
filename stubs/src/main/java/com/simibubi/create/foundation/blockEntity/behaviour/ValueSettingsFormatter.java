// Stand-in for Create's ValueSettingsFormatter (only what Lorvevia calls).
package com.simibubi.create.foundation.blockEntity.behaviour;

import java.util.function.Function;

import net.minecraft.network.chat.MutableComponent;

/** Turns a board position into the text shown for it. */
public class ValueSettingsFormatter {
    private final Function<ValueSettingsBehaviour.ValueSettings, MutableComponent> format;

    public ValueSettingsFormatter(Function<ValueSettingsBehaviour.ValueSettings, MutableComponent> format) {
        this.format = format;
    }

    public MutableComponent format(ValueSettingsBehaviour.ValueSettings settings) {
        return format.apply(settings);
    }
}
