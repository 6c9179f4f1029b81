/*
 * Builds the goggle tooltip from the tower's live state, with every line translated under the
 * lorvevia namespace. An invalid tower shows only the header and an invalid line. Otherwise the
 * tooltip lists the layer count and the container fill. Each held ingredient is shown against its
 * room and the distillate against capacity, followed by the ice stock, shown gold when stopped for
 * lack of ice. It ends with either the running rates or the stop reason.
 */
package com.lorvevia.content.column;

import com.lorvevia.registry.FwFluids;

import java.util.List;
import java.util.Locale;

import net.createmod.catnip.lang.LangBuilder;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * The goggle tooltip: the tower's shape, what its container holds, the ice stock, and, while it
 * distills, the rate at which each ingredient is consumed alongside the product.
 */
final class TowerGoggles {
    private TowerGoggles() {
    }

    static void add(TowerBlockEntity tower, List<Component> tooltip) {
        line("goggles.tower").forGoggles(tooltip);

        if (!tower.valid) {
            line("goggles.tower.invalid").style(ChatFormatting.RED).forGoggles(tooltip, 1);
            return;
        }

        TowerStorage storage = tower.storage;
        line("goggles.tower.layers", tower.height).style(ChatFormatting.GRAY).forGoggles(tooltip, 1);

        int room = tower.capacity();
        List<Distillation> all = storage.recipes();
        // The fill counts the output plus every non-negative input amount, so the percentage
        // covers everything in the container.
        int total = storage.output;
        for (TowerStorage.Held held : storage.inputs)
            total += Math.max(0, held.amount);
        line("goggles.tower.container", room, percent(total, room)).style(ChatFormatting.GRAY).forGoggles(tooltip, 1);

        // Each ingredient against its room, and the product against the container.
        for (TowerStorage.Held held : storage.inputs)
            if (held.amount > 0)
                line("goggles.tower.fluid", name(held.fluid), held.amount, Math.max(held.amount, storage.roomFor(held.fluid, all)))
                    .style(color(held.fluid)).forGoggles(tooltip, 2);
        if (storage.outputFluid != null && storage.output > 0)
            line("goggles.tower.fluid", name(storage.outputFluid), storage.output, room)
                .style(ChatFormatting.WHITE).forGoggles(tooltip, 2);

        line("goggles.tower.ice", String.format(Locale.ROOT, "%.2f", tower.iceStock()))
            .style(tower.stop == TowerBlockEntity.Stop.NO_ICE ? ChatFormatting.GOLD : ChatFormatting.GRAY)
            .forGoggles(tooltip, 1);

        // If the tower is running but its committed recipe is not among the loaded ones, neither
        // the rates nor a stop line is added.
        Distillation r = storage.current(all);
        if (tower.running && r != null) {
            rates(tower, r, tooltip);
        } else if (!tower.running) {
            // The key comes from the lowercased stop name, so NO_ICE reads
            // goggles.tower.stopped.no_ice.
            line("goggles.tower.stopped." + tower.stop.name().toLowerCase(Locale.ROOT)).style(ChatFormatting.GOLD).forGoggles(tooltip, 1);
        }
    }

    private static void rates(TowerBlockEntity tower, Distillation r, List<Component> tooltip) {
        line("goggles.tower.running").style(ChatFormatting.AQUA).forGoggles(tooltip, 1);
        double liquid = tower.liquidRate();
        for (int i = 0; i < r.inputs.size(); i++) {
            // Recipe inputs the tower holds none of are skipped, so the lines never name a fluid
            // that is absent.
            TowerStorage.Held held = tower.storage.taking(r.inputs.get(i));
            if (held == null)
                continue;
            // The first input shows the gas rate as is; each other input scales the liquid rate by
            // its ratio, so liquid 2.0 with ratio 1.5 shows "3.0".
            String rate = i == 0 ? String.valueOf(tower.gasRate()) : String.format("%.1f", liquid * r.inputPerOutput(i));
            line("goggles.tower.rate.in", name(held.fluid), rate).style(ChatFormatting.GRAY).forGoggles(tooltip, 2);
        }
        line("goggles.tower.rate.out", name(r.result), String.format("%.1f", liquid))
            .style(ChatFormatting.GRAY).forGoggles(tooltip, 2);
        // The ice rate is shown scaled by 60.
        if (r.ice)
            line("goggles.tower.rate.ice", String.format(Locale.ROOT, "%.2f", liquid * r.icePerLiquid() * 60))
                .style(ChatFormatting.GRAY).forGoggles(tooltip, 2);
        // Stress is rounded to a whole number.
        line("goggles.tower.rate.stress", String.format("%.0f", tower.targetStress()))
            .style(ChatFormatting.GRAY).forGoggles(tooltip, 2);
    }

    private static LangBuilder line(String key, Object... args) {
        // All keys resolve under the lorvevia namespace.
        return new LangBuilder("lorvevia").translate(key, args);
    }

    private static Component name(Fluid fluid) {
        return fluid.getFluidType().getDescription();
    }

    private static ChatFormatting color(Fluid fluid) {
        // Gas shows aqua, water blue, and any other fluid white.
        if (fluid.isSame(FwFluids.gas()))
            return ChatFormatting.AQUA;
        return fluid.isSame(Fluids.WATER) ? ChatFormatting.BLUE : ChatFormatting.WHITE;
    }

    private static int percent(int amount, int room) {
        // A room of zero or less gives 0 instead of dividing by zero; 250 of 1000 gives 25.
        return room <= 0 ? 0 : (int) Math.round(amount * 100.0 / room);
    }
}
