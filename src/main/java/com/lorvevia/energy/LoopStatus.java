package com.lorvevia.energy;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Toggled players get a ledger scan within {@link #RADIUS} blocks around them pushed into the action
 * bar twice a second. Watchers that are no longer online are dropped on the next update.
 */
public final class LoopStatus {

    private LoopStatus() {}

    public static final int RADIUS = 32;

    private static final Set<UUID> WATCHERS = new HashSet<>();

    /** Toggles a player's watch, returning the new state for the command's feedback line. */
    public static boolean toggle(ServerPlayer player) {
        // remove returns true when the player was watching, so that toggles the watch off.
        if (WATCHERS.remove(player.getUUID())) return false;
        WATCHERS.add(player.getUUID());
        return true;
    }

    /** Action-bar text for one ledger sample. */
    public static Component text(LoopLedger ledger) {
        if (ledger.blocks() == 0) {
            // No accounted blocks in range gets its own message naming the radius.
            return Component.translatable("lorvevia.command.loop.none", RADIUS);
        }
        return Component.translatable("lorvevia.command.loop.status",
                fmt(ledger.in()), fmt(ledger.out()), fmt(ledger.stressOut()),
                fmt(ledger.gasOut()), fmt(ledger.stock()),
                String.format(Locale.ROOT, "%.2f", 100.0 * ledger.ratio()));
    }

    private static String fmt(double v) {
        // Whole numbers only, e.g. 12.6 shows "13".
        return String.format(Locale.ROOT, "%.0f", v);
    }

    /** Server-tick hook: pushes an action-bar line to every watching online player every 10 ticks. */
    public static void tick(MinecraftServer server) {
        // Every 10 ticks is twice a second at the normal 20 ticks per second.
        if (WATCHERS.isEmpty() || server.getTickCount() % 10 != 0) return;
        // Offline watchers are dropped first, so the lookup below always finds the player.
        WATCHERS.removeIf(id -> server.getPlayerList().getPlayer(id) == null);
        for (UUID id : WATCHERS) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            // true sends the line to the action bar instead of chat.
            player.displayClientMessage(text(LoopLedger.around(
                    player.serverLevel(), player.blockPosition(), RADIUS)), true);
        }
    }

    /** Drops every watcher. */
    public static void clear() {
        WATCHERS.clear();
    }
}
