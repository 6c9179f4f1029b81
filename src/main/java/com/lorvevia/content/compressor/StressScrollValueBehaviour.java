/*
 * A scroll-value setting for the compressor's stress target, stored as whole su. The settings
 * board works in notches worth step() su each: getValueSettings divides the stored value by the
 * step, and setValueSettings multiplies the chosen notch back. Bounds are re-read from config
 * before a board is built, a setting is applied or a label is formatted, so config edits take
 * effect at once.
 */
package com.lorvevia.content.compressor;

import com.lorvevia.FwConfig;
import com.lorvevia.energy.Energy;
import com.google.common.collect.ImmutableList;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

/* Scroll value for the stress target in su, set in notches of the configured step. */
public class StressScrollValueBehaviour extends ScrollValueBehaviour {

    public StressScrollValueBehaviour(Component label, SmartBlockEntity be, ValueBoxTransform slot) {
        super(label, be, slot);
        // Labels show the stored su scaled by Energy.stressScale(), the same factor
        // CompressorBlockEntity applies when it turns the setting into a draw.
        withFormatter(v -> Energy.su(v.intValue() * Energy.stressScale()) + " su");
        refreshBounds();
        // Land on the default when first shown, not the lower bound.
        value = FwConfig.get(FwConfig.STRESS_DEFAULT);
    }

    /** Track the live config range. */
    public void refreshBounds() {
        // Guard max >= min so a bad config can't invert the range.
        between(FwConfig.get(FwConfig.STRESS_MIN), Math.max(FwConfig.get(FwConfig.STRESS_MIN), FwConfig.get(FwConfig.STRESS_MAX)));
    }

    /**
     * Floored at 1 so a zero or negative configured step cannot divide by zero in createBoard or
     * getValueSettings.
     */
    private static int step() {
        return Math.max(1, FwConfig.get(FwConfig.STRESS_STEP));
    }

    @Override
    public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
        refreshBounds();
        // One notch per step up to the maximum.
        int notches = Math.max(1, this.max / step());
        // For example, a max of 2048 with step 64 gives 32 notches and a third argument of 4. A
        // max below one step still gets one notch.
        return new ValueSettingsBoard(
            this.label,
            notches,
            Math.max(1, notches / 8),
            ImmutableList.of(Component.literal("su")),
            new ValueSettingsFormatter(this::formatSettings)
        );
    }

    @Override
    public void setValueSettings(Player player, ValueSettingsBehaviour.ValueSettings valueSetting, boolean ctrlHeld) {
        refreshBounds();
        // The feedback sound plays only when the chosen notch differs from the current one.
        if (!valueSetting.equals(getValueSettings()))
            playFeedbackSound(this);
        setValue(valueSetting.value() * step());
    }

    @Override
    public ValueSettingsBehaviour.ValueSettings getValueSettings() {
        // Values off the step grid round to the nearest notch: 300 su with step 64 is 4.6875,
        // shown as notch 5.
        return new ValueSettingsBehaviour.ValueSettings(0, Math.round((float) this.value / step()));
    }

    private MutableComponent formatSettings(ValueSettingsBehaviour.ValueSettings settings) {
        refreshBounds();
        // Clamped to the configured minimum.
        int su = Math.max(FwConfig.get(FwConfig.STRESS_MIN), settings.value() * step());
        // With min 16 and step 64, notch 0 computes 0 su but is labelled 16 su.
        return CreateLang.text(Energy.su(su * Energy.stressScale()) + " su").component();
    }

    @Override
    public String getClipboardKey() {
        return "Stress";
    }
}
