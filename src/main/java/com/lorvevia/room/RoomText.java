/*
 * Builds goggle tooltip lines from a RoomInfoPayload: an optional vent section first, then one
 * section per room, with every detail line indented by a leading space. Colours carry state: each
 * RoomStatus has a fixed colour, and a yellow reason line is added for any room that is not COLD.
 * Room temperatures are shown with one decimal under Locale.ROOT, and a Cold Sweat value is
 * appended only when the room view reports one.
 */
package com.lorvevia.room;

import com.lorvevia.compat.coldsweat.ColdSweatDisplay;
import com.lorvevia.network.FwNetwork;
import com.lorvevia.network.RoomInfoPayload;
import com.lorvevia.platform.Loader;
import com.lorvevia.room.core.RoomStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Goggle display text for rooms and vents. */
public final class RoomText {

    private RoomText() {}

    /**
     * With the cold_sweat mod loaded, its own formatter renders the value; otherwise it is plain
     * Celsius with one decimal and a dot separator, so -12.345 becomes "-12.3 °C".
     */
    private static String coldSweatTemperature(float celsius) {
        return Loader.isModLoaded("cold_sweat")
                ? ColdSweatDisplay.format(celsius)
                : String.format(Locale.ROOT, "%.1f °C", celsius);
    }

    public static List<MutableComponent> lines(RoomInfoPayload info) {
        var lines = new ArrayList<MutableComponent>();
        RoomInfoPayload.VentView vent = info.vent();
        if (vent != null) {
            lines.add(Component.translatable("lorvevia.goggles.vent")
                    .withStyle(ChatFormatting.WHITE));
            lines.add(indent(Component.translatable(vent.active()
                            ? "lorvevia.goggles.vent.active" : "lorvevia.goggles.vent.idle")
                    .withStyle(vent.active() ? ChatFormatting.AQUA : ChatFormatting.GOLD)));
            // An empty fluid string means the vent holds no fluid; otherwise the string is used as
            // a translation key for the fluid's name.
            lines.add(indent((vent.fluid().isEmpty()
                    ? Component.translatable("lorvevia.goggles.vent.empty",
                    vent.gas(), vent.capacity())
                    : Component.translatable("lorvevia.goggles.vent.fluid",
                    Component.translatable(vent.fluid()), vent.gas(), vent.capacity()))
                    .withStyle(ChatFormatting.GRAY)));
            // A vent counts as effective at -20 or colder, which turns the temperature and
            // coverage lines white instead of gray. Below zero the temperature is shown; at zero
            // or above, a no-recipe warning appears only if a fluid is present, and with no fluid
            // neither line is added.
            boolean effective = vent.temperature() <= -20;
            if (vent.temperature() < 0) {
                lines.add(indent(Component.translatable("lorvevia.goggles.vent.temperature",
                        vent.temperature()).withStyle(effective
                        ? ChatFormatting.WHITE : ChatFormatting.GRAY)));
            } else if (!vent.fluid().isEmpty()) {
                lines.add(indent(Component.translatable("lorvevia.goggles.vent.no_recipe")
                        .withStyle(ChatFormatting.RED)));
            }
            lines.add(indent(Component.translatable("lorvevia.goggles.vent.coverage",
                    vent.coverage()).withStyle(effective
                    ? ChatFormatting.WHITE : ChatFormatting.GRAY)));
            // A blocked vent shows only the blocked warning; otherwise a negative roomId marks a
            // vent that is not attached to any room.
            if (vent.blocked()) {
                lines.add(indent(Component.translatable("lorvevia.goggles.vent.blocked")
                        .withStyle(ChatFormatting.RED)));
            } else if (vent.roomId() < 0) {
                lines.add(indent(Component.translatable("lorvevia.goggles.vent.no_room")
                        .withStyle(ChatFormatting.GRAY)));
            }
        }
        // With no rooms, the no-room line appears only when there is no vent section, so a lone
        // vent is not followed by it.
        if (info.rooms().isEmpty()) {
            if (vent == null) lines.add(Component.translatable("lorvevia.goggles.no_room")
                    .withStyle(ChatFormatting.GRAY));
            return lines;
        }
        for (var room : info.rooms()) {
            lines.add((room.name() != null
                            ? Component.translatable("lorvevia.goggles.room_named", room.name())
                            : Component.translatable("lorvevia.goggles.room", room.id()))
                    .withStyle(ChatFormatting.WHITE));
            MutableComponent temperature = Component.translatable("lorvevia.goggles.temperature",
                            String.format(Locale.ROOT, "%.1f", room.temperature()));
            if (room.hasColdSweat())
                temperature.append(Component.translatable("lorvevia.goggles.cold_sweat_temperature",
                        coldSweatTemperature(room.coldSweat())));
            lines.add(indent(temperature.withStyle(ChatFormatting.AQUA)));
            // An open room has no bounded volume, so the search cap is shown in place of the
            // volume and the capacity line leaves the volume out.
            if (room.status() == RoomStatus.OPEN) {
                lines.add(indent(Component.translatable("lorvevia.goggles.volume_open",
                        room.searchCap()).withStyle(ChatFormatting.GRAY)));
                lines.add(indent(Component.translatable("lorvevia.goggles.capacity_open",
                        room.capacity(), room.activeVents(), room.vents())
                        .withStyle(ChatFormatting.GRAY)));
            } else {
                lines.add(indent(Component.translatable("lorvevia.goggles.volume",
                        room.volume()).withStyle(ChatFormatting.GRAY)));
                lines.add(indent(Component.translatable("lorvevia.goggles.capacity",
                        room.capacity(), room.volume(), room.activeVents(), room.vents())
                        .withStyle(ChatFormatting.GRAY)));
            }
            lines.add(indent(Component.translatable("lorvevia.goggles.status", status(room.status()))
                    .withStyle(ChatFormatting.GRAY)));
            if (room.status() != RoomStatus.COLD) {
                lines.add(indent(reason(room).withStyle(ChatFormatting.YELLOW)));
            }
            if (room.speedBonus()) {
                MutableComponent speed = Component.translatable("lorvevia.goggles.max_speed",
                        room.maxRpm()).withStyle(ChatFormatting.AQUA);
                // The bonus is the rounded percentage above base speed: maxRpm 192 over baseRpm
                // 128 gives round(150) - 100 = 50, shown red because it is at least 50. A base of
                // zero or less gives no bonus and avoids the division.
                int bonus = room.baseRpm() <= 0 ? 0
                        : Math.round(room.maxRpm() * 100f / room.baseRpm()) - 100;
                if (bonus > 0) {
                    speed.append(Component.literal(" (+" + bonus + " %)")
                            .withStyle(bonus >= 50 ? ChatFormatting.RED : ChatFormatting.GOLD));
                }
                lines.add(indent(speed));
            }
            // Stress cuts of 20 % or more are shown red, smaller ones gold.
            if (room.stressCut() > 0) {
                lines.add(indent(Component.translatable("lorvevia.goggles.low_stress")
                        .withStyle(ChatFormatting.AQUA)
                        .append(Component.literal(" (-" + room.stressCut() + " %)")
                                .withStyle(room.stressCut() >= 20
                                        ? ChatFormatting.RED : ChatFormatting.GOLD))));
            }
            // The overspeed flag belongs to the whole payload, so its warning is repeated under
            // every room.
            if (info.overspeedOff()) {
                lines.add(indent(Component.translatable("lorvevia.goggles.overspeed_off")
                        .withStyle(ChatFormatting.RED)));
            }
            if (room.recomputing()) {
                lines.add(indent(Component.translatable("lorvevia.goggles.recomputing")
                        .withStyle(ChatFormatting.DARK_GRAY)));
            }
        }
        return lines;
    }

    public static MutableComponent status(RoomStatus status) {
        ChatFormatting color = switch (status) {
            case COLD -> ChatFormatting.AQUA;
            case INSUFFICIENT -> ChatFormatting.GOLD;
            case OPEN -> ChatFormatting.RED;
            case PENDING -> ChatFormatting.DARK_GRAY;
        };
        // The key is built from the lower-cased enum name, for example COLD becomes
        // "lorvevia.status.cold".
        return Component.translatable("lorvevia.status."
                + status.name().toLowerCase(Locale.ROOT)).withStyle(color);
    }

    /**
     * The translation arguments depend on the status: INSUFFICIENT gets capacity, volume, missing
     * vents and coverage, OPEN gets the search cap, and every other status gets the bare key from
     * FwNetwork.reasonKey.
     */
    public static MutableComponent reason(RoomInfoPayload.RoomView r) {
        String key = FwNetwork.reasonKey(r.status());
        return switch (r.status()) {
            case INSUFFICIENT -> Component.translatable(key, r.capacity(), r.volume(),
                    r.missingVents(), r.coverage());
            case OPEN -> Component.translatable(key, r.searchCap());
            default -> Component.translatable(key);
        };
    }

    /**
     * The leading space is an unstyled literal, and the styled component is appended after it.
     */
    private static MutableComponent indent(MutableComponent component) {
        return Component.literal(" ").append(component);
    }
}
