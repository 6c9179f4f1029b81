package com.lorvevia.room;

import com.lorvevia.room.core.RoomStatus;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** Whether a position lies in a cold room that has reached its target temperature. */
public final class KeptFrozen {

    private KeptFrozen() {}

    public static boolean at(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel sl)) return false;
        Room room = RoomManager.get(sl).roomAt(pos);
        // False on client levels and outside rooms. The 0.001 slack lets a float temperature that
        // equals the int target count as reached.
        return room != null && room.status == RoomStatus.COLD
                && room.temperature <= room.coldTarget + 0.001;
    }
}
