/*
 * The wire form of a room description: up to `ROOMS_MAX` room views, an optional vent view and the
 * overspeed flag. `read` must consume fields in exactly the order `write` produces them. Nullable
 * parts (room name, vent) are preceded by a presence boolean.
 */
package com.lorvevia.network;

import com.lorvevia.overspeed.ColdStress;
import com.lorvevia.room.core.RoomStatus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

import org.jetbrains.annotations.Nullable;

/**
 * Сервер → клиент: описание комнат у блока, о котором спросил игрок.
 */
public record RoomInfoPayload(BlockPos pos, List<RoomView> rooms, VentView vent,
                              boolean overspeedOff
                              ) {

    /** Предельная длина имени комнаты в пакете. */
    public static final int NAME_MAX = 64;

    /** Не больше шести комнат в одном пакете. */
    public static final int ROOMS_MAX = 6;

    /** Конструктор без флага овершита: {@code overspeedOff} = false. */
    public RoomInfoPayload(BlockPos pos, List<RoomView> rooms, VentView vent) {
        // Callers without an overspeed check get `overspeedOff` = false.
        this(pos, rooms, vent, false);
    }

    public record RoomView(int id, float temperature, int volume, int capacity,
                           RoomStatus status, int activeVents, int vents,
                           int coverage, int searchCap,
                           boolean recomputing, int maxRpm, int baseRpm,
                           /**
                            * Имя комнаты или null; отправитель обрезает его
                            * до {@link #NAME_MAX}.
                            */
                           @Nullable String name,
                           float coldSweat,
                           boolean speedBonus,
                           int stressCut) {

        /**
         * Без имени и температуры Cold Sweat; снижение нагрузки
         * вычисляется из статуса и температуры.
         */
        public RoomView(int id, float temperature, int volume, int capacity,
                        RoomStatus status, int activeVents, int vents,
                        int coverage, int searchCap,
                        boolean recomputing, int maxRpm, int baseRpm) {
            // This shorter form also sets `speedBonus` to true.
            this(id, temperature, volume, capacity, status, activeVents, vents,
                    coverage, searchCap, recomputing, maxRpm, baseRpm,
                    null, Float.NaN, true,
                    ColdStress.percent(ColdStress.stepAt(status, temperature)));
        }

        /** Сколько вентилей не хватает комнате. */
        public int missingVents() {
            // The count is computed from volume, capacity and coverage rather than from the vent
            // fields.
            return RoomStatus.missingVents(volume, capacity, coverage);
        }

        /** Есть ли ощущаемая температура Cold Sweat. */
        public boolean hasColdSweat() {
            // NaN is the "absent" marker. `isNaN` is required because NaN never equals itself.
            return !Float.isNaN(coldSweat);
        }

        @Nullable
        public String name() {
            // Overrides the generated accessor only so it carries `@Nullable`.
            return name;
        }
    }

    /**
     * {@code temperature} - температура жидкости вентиля, 0 без жидкости;
     * {@code fluid} - ключ жидкости.
     */
    public record VentView(boolean active, int gas, int capacity, int roomId,
                           boolean blocked, int coverage, int temperature,
                           String fluid) {
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        // Extra rooms are dropped without notice. With 9 rooms, the count written is 6 and the
        // last three are lost.
        List<RoomView> sent = rooms.subList(0, Math.min(rooms.size(), ROOMS_MAX));
        buf.writeVarInt(sent.size());
        for (RoomView r : sent) {
            buf.writeVarInt(r.id);
            buf.writeFloat(r.temperature);
            buf.writeVarInt(r.volume);
            buf.writeVarInt(r.capacity);
            // `writeEnum` sends the ordinal, so reordering `RoomStatus` constants changes the
            // meaning of existing packets.
            buf.writeEnum(r.status);
            buf.writeVarInt(r.activeVents);
            buf.writeVarInt(r.vents);
            buf.writeVarInt(r.coverage);
            buf.writeVarInt(r.searchCap);
            buf.writeBoolean(r.recomputing);
            buf.writeVarInt(r.maxRpm);
            buf.writeVarInt(r.baseRpm);
            // A presence flag is written before the optional name, and `read` checks it before
            // reading the string.
            buf.writeBoolean(r.name != null);
            if (r.name != null) {
                // Throws if the name is longer than `NAME_MAX`, which is why `RoomInfo` trims it
                // first.
                buf.writeUtf(r.name, NAME_MAX);
            }
            // NaN survives the float encoding, so "no felt temperature" reaches the client intact.
            buf.writeFloat(r.coldSweat);
            buf.writeBoolean(r.speedBonus);
            buf.writeVarInt(r.stressCut);
        }
        buf.writeBoolean(vent != null);
        if (vent != null) {
            buf.writeBoolean(vent.active);
            buf.writeVarInt(vent.gas);
            buf.writeVarInt(vent.capacity);
            // A room id of -1 is legal but takes the full 5 bytes as a VarInt.
            buf.writeVarInt(vent.roomId);
            buf.writeBoolean(vent.blocked);
            buf.writeVarInt(vent.coverage);
            // Fixed 4-byte int, not a VarInt; `read` must use `readInt` to match.
            buf.writeInt(vent.temperature);
            buf.writeUtf(vent.fluid);
        }
        // Written last, after the optional vent block, so `read` takes it last too.
        buf.writeBoolean(overspeedOff);
    }

    public static RoomInfoPayload read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        int n = buf.readVarInt();
        List<RoomView> rooms = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates arguments left to right, so the reads happen in field order.
            // Reordering the arguments would misread the stream.
            rooms.add(new RoomView(buf.readVarInt(), buf.readFloat(),
                    buf.readVarInt(), buf.readVarInt(), buf.readEnum(RoomStatus.class),
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readBoolean(), buf.readVarInt(), buf.readVarInt(),
                    buf.readBoolean() ? buf.readUtf(NAME_MAX) : null, buf.readFloat(),
                    buf.readBoolean(), buf.readVarInt()));
        }
        // The presence flag is read before the vent's fields, mirroring `write`. An absent vent
        // leaves `vent` null.
        VentView vent = buf.readBoolean()
                ? new VentView(buf.readBoolean(), buf.readVarInt(), buf.readVarInt(),
                buf.readVarInt(), buf.readBoolean(), buf.readVarInt(), buf.readInt(),
                buf.readUtf()) : null;
        // The final read takes the trailing overspeed flag.
        return new RoomInfoPayload(pos, rooms, vent, buf.readBoolean());
    }
}
