/*
 * Builds the reply to a room query from the world's `RoomManager`. A vent block with its block
 * entity describes only itself and its own room. Any other block lists the rooms around the
 * position, closed ones first. Each room becomes a `RoomView` that also carries values shared by
 * all rooms: fluid coverage, search cap, overspeed limits and the felt temperature.
 */
package com.lorvevia.network;

import com.lorvevia.CreateHooks;
import com.lorvevia.FwConfig;
import com.lorvevia.compat.coldsweat.ColdRoomTempModifier;
import com.lorvevia.content.cold.ColdFluid;
import com.lorvevia.content.cold.ColdFluids;
import com.lorvevia.content.vent.VentBlock;
import com.lorvevia.content.vent.VentBlockEntity;
import com.lorvevia.overspeed.ColdStress;
import com.lorvevia.overspeed.Overspeed;
import com.lorvevia.platform.Loader;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.RoomWalls;
import com.lorvevia.room.core.RoomScan;
import com.lorvevia.room.core.RoomStatus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Собирает {@link RoomInfoPayload} для блока из данных
 * {@link RoomManager}.
 */
public final class RoomInfo {

    private RoomInfo() {
    }

    public static RoomInfoPayload describe(ServerLevel level, BlockPos pos, BlockState state) {
        RoomManager manager = RoomManager.get(level);

        // Комнаты, которые попадут в описание.
        List<Room> rooms = new ArrayList<>();

        // Вентиль описывает только себя и свою комнату.
        RoomInfoPayload.VentView vent = null;
        // Both checks are needed. A `VentBlock` whose block entity is absent or of another type
        // falls through to the neighbourhood listing.
        if (state.getBlock() instanceof VentBlock
                && level.getBlockEntity(pos) instanceof VentBlockEntity be) {
            Room room = manager.roomOfVent(pos);
            // The vent counts as blocked when the block directly in front of its facing is a room
            // wall.
            boolean blocked = RoomWalls.isWall(level.getBlockState(pos.relative(
                    state.getValue(VentBlock.FACING))));
            // -1 stands for "no room" and 0 for "no cold fluid". If the room is null it is not
            // added, so the payload carries the vent with an empty room list.
            vent = new RoomInfoPayload.VentView(
                    be.isActive(), be.gas().getAmount(), be.bufferCapacity(),
                    room == null ? -1 : room.id, blocked, be.coverage(),
                    be.coldFluid() == null ? 0 : be.coldFluid().temperature(),
                    be.fluidKey());
            if (room != null) {
                rooms.add(room);
            }
        } else {
            // The following sort uses the key `outcome != CLOSED`. Since false orders before true,
            // closed rooms come first. `List.sort` is stable, so each group keeps the order from
            // `roomsAround`.
            rooms.addAll(manager.roomsAround(pos));
            // Сначала замкнутые комнаты, затем остальные.
            rooms.sort(Comparator.comparing(r -> r.outcome != RoomScan.Outcome.CLOSED));
        }

        // Покрытие берётся у последней холодной жидкости; без жидкостей - 1.
        List<ColdFluid> fluids = ColdFluids.all(level);
        // Which fluid is last depends on the order `ColdFluids.all` returns. With no fluids, every
        // room gets coverage 1.
        int coverage = fluids.isEmpty() ? 1 : fluids.getLast().coverage();
        int cap = FwConfig.get(FwConfig.ROOM_SEARCH_CAP);

        // The list is not capped here. `RoomInfoPayload.write` sends at most `ROOMS_MAX` rooms.
        List<RoomInfoPayload.RoomView> views = new ArrayList<>(rooms.size());
        for (Room r : rooms) {
            // `stressCut` is derived from status and temperature the same way the short `RoomView`
            // constructor does it. `speedBonus` follows the overspeed toggle instead of defaulting
            // to true.
            views.add(new RoomInfoPayload.RoomView(
                    r.id,
                    r.temperature(),
                    r.volume,
                    r.capacity(),
                    r.status(),
                    r.activeVents(),
                    r.ventCount(),
                    coverage,
                    cap,
                    manager.isDirty(r),
                    Overspeed.allowedRpm(r),
                    Overspeed.createLimit(),
                    shortName(manager.name(r)),
                    coldSweat(r),
                    Overspeed.enabled(),
                    ColdStress.percent(
                            ColdStress.stepAt(
                                    r.status(), r.temperature()))));
        }

        // The flag is true only when overspeed is enabled in config but the overspeed hook is not
        // ready. Enabled with the hook ready gives false, and disabled always gives false.
        return new RoomInfoPayload(pos, views, vent,
                // Овершит включён в конфиге, но хук Create не готов.
                FwConfig.get(FwConfig.OVERSPEED_ENABLED)
                        && !CreateHooks.ready(CreateHooks.Hook.OVERSPEED));
    }

    /**
     * Ощущаемая в Cold Sweat температура комнаты. NaN, если Cold Sweat
     * не загружен или выключен, либо комната не в статусе COLD или
     * INSUFFICIENT.
     */
    private static float coldSweat(Room room) {
        // The mod check comes first, so the config value is only consulted when `cold_sweat` is
        // loaded.
        if (!Loader.isModLoaded("cold_sweat")
                || !FwConfig.get(FwConfig.CS_ENABLED)) {
            return Float.NaN;
        }
        RoomStatus status = room.status();
        // Any status other than COLD or INSUFFICIENT, for example OPEN, yields NaN.
        if (status != RoomStatus.COLD && status != RoomStatus.INSUFFICIENT) {
            return Float.NaN;
        }
        return ColdRoomTempModifier.feltCelsius(room.temperature());
    }

    /** Обрезает имя до {@link RoomInfoPayload#NAME_MAX} символов. */
    @Nullable
    private static String shortName(@Nullable String name) {
        // Trimming keeps `writeUtf(name, NAME_MAX)` from throwing on long names. A 70-character
        // name is sent as its first 64 characters; null passes through unchanged.
        return name != null && name.length() > RoomInfoPayload.NAME_MAX
                ? name.substring(0, RoomInfoPayload.NAME_MAX)
                : name;
    }
}
