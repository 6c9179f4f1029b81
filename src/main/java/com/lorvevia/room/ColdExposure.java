package com.lorvevia.room;

import com.lorvevia.CreateHooks;
import com.lorvevia.FwConfig;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Cold from the room atmosphere: a player standing in a cold enough {@linkplain Room room}
 * slowly freezes, up to a capped frost level. Skipped while the TFC ambiental hook is active.
 */
public final class ColdExposure {

    /** Fraction of the full freeze that room cold can build up. */
    static final float MAX_FROST = 0.375f;

    private ColdExposure() {}

    /**
     * Runs only on the server, only for a living player who can freeze, and only while the TFC
     * ambiental hook is not ready. A player outside every room is left alone.
     */
    public static void tick(Player player) {
        if (player.level() instanceof ServerLevel level && player.canFreeze() && !player.isDeadOrDying()
                && !CreateHooks.ready(CreateHooks.Hook.TFC_AMBIENTAL)) {
            Room room = RoomManager.get(level).roomAt(player.blockPosition());
            if (room != null) expose(player, room.temperature());
        }
    }

    public static void expose(Player player, float temperature) {
        if (temperature > FwConfig.get(FwConfig.COLD_EXPOSURE_TEMPERATURE)
                || !player.canFreeze()) return;
        // Freeze while exposed, but never past the frost cap.
        int cap = Math.min(player.getTicksRequiredToFreeze() - 1,
                (int) (player.getTicksRequiredToFreeze() * MAX_FROST));
        // Adds 3 frozen ticks per call, up to the cap. With 140 ticks required, the cap is
        // min(139, 52) = 52, which keeps the player well short of fully frozen.
        player.setTicksFrozen(Math.min(cap, player.getTicksFrozen() + 3));
        // The warning goes to the action bar at most once every 20 player ticks.
        if (player.tickCount % 20 == 0) {
            player.displayClientMessage(Component.translatable("lorvevia.cold.low_temperature",
                    String.format(Locale.ROOT, "%.1f", temperature))
                    .withStyle(ChatFormatting.AQUA), true);
        }
    }
}
