/*
 * Holds a percentage from 0 to 100 that the value board edits in steps of STEP (5). The board
 * works in indices 0 to 20: getValueSettings divides the stored value by STEP and setValueSettings
 * multiplies it back, so the two must stay inverse. For example, a stored 35 shows as index 7, and
 * picking index 12 stores 60.
 */
package com.lorvevia.content.expander;

import com.google.common.collect.ImmutableList;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public class FractionScrollValueBehaviour extends ScrollValueBehaviour {

    public static final int STEP = 5;

    public FractionScrollValueBehaviour(Component label, SmartBlockEntity be, ValueBoxTransform slot) {
        super(label, be, slot);
        between(0, 100);
        value = 100;
        withFormatter(v -> v + " %");
    }

    @Override
    public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
        // A maximum index of 20 times STEP gives 100, which matches the upper bound set by
        // between(0, 100).
        return new ValueSettingsBoard(label, 20, 4, ImmutableList.of(Component.literal("%")), new ValueSettingsFormatter(this::format));
    }

    @Override
    public void setValueSettings(Player player, ValueSettingsBehaviour.ValueSettings valueSetting, boolean ctrlHeld) {
        // The feedback sound plays only when the chosen setting differs from the current one.
        if (!valueSetting.equals(getValueSettings()))
            playFeedbackSound(this);
        setValue(valueSetting.value() * STEP);
    }

    @Override
    public ValueSettingsBehaviour.ValueSettings getValueSettings() {
        // Integer division rounds down, so a stored 37 would show as index 7, which is 35 %.
        return new ValueSettingsBehaviour.ValueSettings(0, value / STEP);
    }

    private MutableComponent format(ValueSettingsBehaviour.ValueSettings settings) {
        return Component.literal(settings.value() * STEP + " %");
    }

    @Override
    public String getClipboardKey() {
        return "StressShare";
    }

}
