package com.lorvevia.content.ore;

import com.lorvevia.content.cold.ColdProcess;
import com.lorvevia.content.cold.ColdVersion;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Client side. Builds the Chilled Crushing tooltip. When shift is held, the chances
 * and temperatures are read from the cold-process files of the current level; if
 * none of them fits, a fixed fallback is shown.
 */
public final class ChilledCrushing {

    /**
     * Static helpers only; never instantiated.
     */
    private ChilledCrushing() {}

    /** Fallback values when no matching cold-process file is found. */
    private static final long[] DEFAULTS = { 15L, 25L, -10L, 35L, -20L };

    /**
     * Values to print: {last step %, second-to-last step %, its temperature,
     * first step %, its temperature}. Reads the live recipe manager on every call.
     */
    public static long[] displayed() {
        try {
            // With no level loaded, the client returns null here, so fromFiles returns null and
            // the fallback is used.
            long[] read = fromFiles(ClientLevel.get());
            return read != null ? read : DEFAULTS;
        } catch (RuntimeException | LinkageError error) {
            return DEFAULTS;
        }
    }

    /** Tooltip lines; the detail lines are added only while shift is held. */
    public static List<Component> tooltip(boolean shift) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("lorvevia.tooltip.chilled")
                .withStyle(ChatFormatting.AQUA));

        Component key = Component.translatable("create.tooltip.keyShift")
                .withStyle(shift ? ChatFormatting.WHITE : ChatFormatting.GRAY);
        lines.add(Component.translatable("lorvevia.tooltip.chilled_shift", key)
                .withStyle(ChatFormatting.DARK_GRAY));
        if (!shift) return lines;

        // Index order follows displayed(): p[0] is the last step, p[1] and p[2] the
        // second-to-last, p[3] and p[4] the first.
        long[] p = displayed();
        lines.add(Component.translatable("lorvevia.tooltip.chilled_ore").withStyle(ChatFormatting.AQUA));
        lines.add(Component.translatable("lorvevia.tooltip.chilled_ore.anywhere", p[0]).withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("lorvevia.tooltip.chilled_ore.step", p[1], p[2]).withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("lorvevia.tooltip.chilled_ore.step", p[3], p[4]).withStyle(ChatFormatting.GRAY));
        return lines;
    }

    @Nullable
    private static long[] fromFiles(@Nullable Level level) {
        if (level == null) return null;
        for (Map.Entry<ResourceLocation, JsonObject> file
                : ColdVersion.files(level.getRecipeManager()).entrySet()) {
            ColdProcess cold;
            try {
                // A file that fails to parse is skipped so the other files can still match.
                cold = ColdProcess.read(file.getKey(), file.getValue(), level.registryAccess());
            } catch (RuntimeException bad) {
                continue;
            }
            // Needs at least three steps so that the first, second-to-last and last steps are
            // three different steps.
            if (cold.mode() != ColdProcess.Mode.BONUS || !cold.chilledOnly()
                    || !"create:crushing".equals(cold.process().toString())
                    || cold.steps().size() < 3) {
                continue;
            }
            ColdProcess.Step iron = cold.steps().get(0);
            ColdProcess.Step gold = cold.steps().get(cold.steps().size() - 2);
            ColdProcess.Step primary = cold.steps().get(cold.steps().size() - 1);
            // percent() reads copies().get(0), so each of the three steps needs at least one copy.
            if (!primary.anywhere() || iron.copies().isEmpty() || gold.copies().isEmpty()
                    || primary.copies().isEmpty()) {
                continue;
            }
            // The first file that passes all checks wins; later files are never read.
            return new long[] {
                    percent(primary), percent(gold), gold.temperature(),
                    percent(iron), iron.temperature() };
        }
        return null;
    }

    private static long percent(ColdProcess.Step step) {
        // Turns a fraction into a whole percent, e.g. 0.15 gives 15 and 0.125 gives 13. The int
        // result widens to long.
        return Math.round(step.copies().get(0).chance() * 100F);
    }

    /** Keeps the client class out of reach until the level is asked for. */
    private static final class ClientLevel {
        /**
         * In its own nested class, so Minecraft is only loaded when a level is actually requested.
         */
        static Level get() {
            return Minecraft.getInstance().level;
        }
    }
}
