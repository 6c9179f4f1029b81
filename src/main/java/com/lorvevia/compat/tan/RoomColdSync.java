package com.lorvevia.compat.tan;

import com.lorvevia.FwConfig;
import com.lorvevia.network.FwNetwork;
import com.lorvevia.network.RoomColdPayload;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Tells each player how cold their room is, whenever its cold band changes. */
public final class RoomColdSync {
    private RoomColdSync() {}

    /** What each player was last sent, so that only changes of level or band are sent. */
    private static final Map<ServerPlayer, Sent> SENT = new WeakHashMap<>();

    private record Sent(ServerLevel level, int band, float temperature) {}

    /**
     * Called every tick for a level; every 20 game ticks it sends each player in it their room's temperature
     * if its band or level changed since the last time.
     */
    public static void tick(ServerLevel level) {
        // Nothing is sent unless the compat registered, and only on every 20th game tick.
        if (!ToughAsNailsCompat.active() || level.getGameTime() % 20 != 0) return;

        boolean enabled = FwConfig.get(FwConfig.TAN_ENABLED);

        for (ServerPlayer player : level.players()) {

            // With the feature disabled the temperature is NaN and the band 0, so a player who was
            // sent a cold room is sent NaN once, which clears it on the client.
            float temperature = enabled ? ToughAsNailsCompat.roomTemperature(level, player.blockPosition()) : Float.NaN;
            int band = ToughAsNailsCompat.band(temperature);

            // A temperature outside every cold band is sent as NaN.
            if (band == 0) temperature = Float.NaN;

            Sent last = SENT.get(player);

            // The temperature itself is not compared: a change inside the same band is not sent,
            // and the client keeps the earlier value. A new level is always sent, even at band 0.
            if (last != null && last.level == level && last.band == band) continue;

            // Weak keys, so an entry is dropped once its player object is no longer referenced.
            SENT.put(player, new Sent(level, band, temperature));

            FwNetwork.sendToPlayer(player, new RoomColdPayload(temperature));
        }

    }
}
