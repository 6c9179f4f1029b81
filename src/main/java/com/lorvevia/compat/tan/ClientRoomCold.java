package com.lorvevia.compat.tan;

import com.lorvevia.network.RoomColdPayload;

import java.lang.ref.WeakReference;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The player's room's temperature, as the server last sent it. */
public final class ClientRoomCold {
    /**
     * Not instantiated; everything is static.
     */
    private ClientRoomCold() {}

    /**
     * NaN until the server sends a temperature; NaN always means "no cold room known" to callers.
     */
    private static volatile float temperature = Float.NaN;

    /** The client level that was loaded when the temperature arrived. */
    private static volatile WeakReference<Level> sentIn = new WeakReference<>(null);

    public static void receive(RoomColdPayload message) {
        // The level is recorded with the value, so a temperature sent before a level change is
        // never applied in the next level; the weak reference does not keep an old level alive.
        sentIn = new WeakReference<>(Minecraft.getInstance().level);
        temperature = message.temperature();
    }

    /** {@code NaN} unless {@code level} is the player's level, the temperature was sent in it, and {@code pos} is
     * the player's own position: only the player's room is known. */
    static float temperatureAt(Level level, BlockPos pos) {

        Player player = Minecraft.getInstance().player;

        // Levels are compared by identity, so a reloaded level of the same dimension does not
        // match.
        return player != null && player.level() == level && sentIn.get() == level && pos.equals(player.blockPosition()) ? temperature : Float.NaN;
    }
}
