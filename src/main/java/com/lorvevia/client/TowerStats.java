/*
 * Adds the stress impact of the tower to the column base's item tooltip in the same style as
 * Create. impactPerRpm multiplies the configured value by the energy stress scale, and modify
 * ranks the result against the medium and high thresholds in Create's server config. It then adds
 * a blank line, a header and a bar line to the end of the tooltip. The bar line shows the exact
 * value per RPM when goggles are worn, and otherwise only the level name.
 */
package com.lorvevia.client;

import com.lorvevia.FwConfig;
import com.lorvevia.energy.Energy;
import com.simibubi.create.content.equipment.goggles.GogglesItem;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.foundation.item.TooltipHelper;
import com.simibubi.create.foundation.item.TooltipModifier;
import com.simibubi.create.foundation.utility.CreateLang;
import com.simibubi.create.infrastructure.config.AllConfigs;
import com.simibubi.create.infrastructure.config.CKinetics;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.lang.Lang;
import net.createmod.catnip.lang.LangBuilder;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Adds the tower's stress impact to the column base tooltip, styled like Create's own.
 */
public final class TowerStats implements TooltipModifier {

    /** Configured stress impact per RPM, multiplied by the energy stress scale. */
    public static double impactPerRpm() {
        // Example: a configured 4 with a stress scale of 2 gives 8 per RPM.
        return value(FwConfig.TOWER_STRESS_PER_RPM) * Energy.stressScale();
    }

    /// Reads a config value, falling back to its default if it can't be read.
    private static double value(ModConfigSpec.ConfigValue<? extends Number> v) {
        try {
            // Any RuntimeException from get falls back to the default declared in the config spec.
            return v.get().doubleValue();
        } catch (RuntimeException missing) {
            return v.getDefault().doubleValue();
        }
    }

    public void modify(ItemTooltipEvent context) {
        // When Create's stress impact display is disabled, the tooltip is left unchanged.
        if (!IRotate.StressImpact.isEnabled()) return;

        double impact = impactPerRpm();
        CKinetics config = AllConfigs.server().kinetics;
        // The thresholds are checked from high to low. With medium 4 and high 8, an impact of 8 is
        // HIGH, 5 is MEDIUM and 2 is LOW.
        IRotate.StressImpact level =
                (impact >= config.highStressImpact.get()) ? IRotate.StressImpact.HIGH
                : (impact >= config.mediumStressImpact.get()) ? IRotate.StressImpact.MEDIUM
                : IRotate.StressImpact.LOW;

        List<Component> tooltip = new ArrayList<>();
        CreateLang.translate("tooltip.stressImpact")
                .style(ChatFormatting.GRAY)
                .addTo(tooltip);

        LangBuilder builder = CreateLang.builder()
                .add(CreateLang.text(TooltipHelper.makeProgressBar(3, level.ordinal() + 1))
                        .style(level.getAbsoluteColor()));

        // With goggles the exact value is shown, otherwise only the impact level.
        if (GogglesItem.isWearingGoggles(context.getEntity())) {
            builder.add(CreateLang.number(impact))
                    .text("x ")
                    .add(CreateLang.translate("generic.unit.rpm"))
                    .addTo(tooltip);
        } else {
            // Lang.asId turns the level name into the key suffix, for example HIGH into the key
            // for the high level text.
            builder.translate("tooltip.stressImpact." + Lang.asId(level.name())).addTo(tooltip);
        }

        // A blank line separates the block from the existing lines, and then the new lines go at
        // the end of the tooltip.
        context.getToolTip().add(CommonComponents.EMPTY);
        context.getToolTip().addAll(tooltip);
    }
}
