/*
 * Defines each room value a Display Link can show and how it becomes chat text. readAt first takes
 * the room whose vent is at the position, and otherwise the first room around it. It then hands
 * that room to the constant's own read, or returns a no-room message. The constant's name also
 * forms the source id used at registration.
 */
package com.lorvevia.compat.display;

import com.lorvevia.overspeed.Overspeed;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.core.RoomStatus;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/** The values a Display Link can show about the room containing its block. */
public enum RoomReading {
    STATUS {
        @Override
        MutableComponent read(Room room, RoomManager rooms) {
            // The key comes from the status name, so OPEN gives "lorvevia.status.open".
            // Locale.ROOT keeps the key the same under every default locale.
            return Component.translatable("lorvevia.status." + room.status().name().toLowerCase(Locale.ROOT));
        }
    },
    TEMPERATURE {
        @Override
        MutableComponent read(Room room, RoomManager rooms) {
            // Rounds to the nearest whole number, so a temperature of 18.5 shows as 19.
            return Component.translatable("lorvevia.display_source.value.temperature",
                    String.valueOf(Math.round(room.temperature())));
        }
    },
    MAX_SPEED {
        @Override
        MutableComponent read(Room room, RoomManager rooms) {
            return Component.translatable("lorvevia.display_source.value.max_speed",
                    String.valueOf(Overspeed.allowedRpm(room)));
        }
    },
    VENTS {
        @Override
        MutableComponent read(Room room, RoomManager rooms) {
            // Shows active vents against the total vent count, in that argument order.
            return Component.translatable("lorvevia.display_source.value.vents",
                    String.valueOf(room.activeVents()), String.valueOf(room.ventCount()));
        }
    },
    /** Open rooms show only the capacity; other rooms show the capacity against the volume. */
    CAPACITY {
        @Override
        MutableComponent read(Room room, RoomManager rooms) {
            if (room.status() == RoomStatus.OPEN) {
                return Component.translatable("lorvevia.display_source.value.capacity_open",
                        String.valueOf(room.capacity()));
            }
            return Component.translatable("lorvevia.display_source.value.capacity",
                    String.valueOf(room.capacity()), String.valueOf(room.volume));
        }
    },
    NAME {
        @Override
        MutableComponent read(Room room, RoomManager rooms) {
            String name = rooms.name(room);
            // A room without a name shows a translated placeholder rather than an empty string.
            return name == null
                    ? Component.translatable("lorvevia.display_source.value.no_name")
                    : Component.literal(name);
        }
    };

    /**
     * Each constant builds its own text from the room; NAME also uses the manager, which looks up
     * room names.
     */
    abstract MutableComponent read(Room room, RoomManager rooms);

    public String id() {
        // MAX_SPEED gives "room_max_speed", the id its display source is registered under.
        return "room_" + name().toLowerCase(Locale.ROOT);
    }

    /** The room of a vent at the position, otherwise the first room around it. */
    @Nullable
    public static Room roomOf(ServerLevel level, BlockPos pos) {
        RoomManager rooms = RoomManager.get(level);
        Room room = rooms.roomOfVent(pos);
        if (room != null) {
            return room;
        }
        List<Room> around = rooms.roomsAround(pos);
        // When several rooms surround the position, the order of roomsAround decides which one is
        // shown; an empty list gives null.
        return around.isEmpty() ? null : around.get(0);
    }

    public MutableComponent readAt(ServerLevel level, BlockPos pos) {
        @Nullable Room room = roomOf(level, pos);
        // A missing room becomes a translated no-room line, so this method never returns null.
        return room == null
                ? Component.translatable("lorvevia.display_source.no_room")
                : read(room, RoomManager.get(level));
    }
}
