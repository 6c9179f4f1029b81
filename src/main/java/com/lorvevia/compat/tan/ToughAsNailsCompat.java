package com.lorvevia.compat.tan;

import com.lorvevia.Lorvevia;
import com.lorvevia.FwConfig;
import com.lorvevia.platform.Loader;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.core.RoomStatus;

import java.lang.reflect.Proxy;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Tough As Nails compatibility: a cold room makes the players in it colder.
 *
 * <p>Registered through reflection, with a proxy: no Tough As Nails type appears in code here,
 * so the mod can be absent. If its temperature API is not the one expected, a warning is logged
 * and nothing is registered.
 */
public final class ToughAsNailsCompat {
    public static final String MODID = "toughasnails";
    private static final String API = "toughasnails.api.temperature.";

    private ToughAsNailsCompat() {}

    /** The five temperature levels, coldest first. Kept as names, so that no Tough As Nails type is bound. */
    static final String[] LEVELS = {"ICY", "COLD", "NEUTRAL", "WARM", "HOT"};
    /**
     * The index of "COLD" in LEVELS.
     */
    static final int COLD = 1;

    /**
     * Set only after the modifier registered; stays false when the mod is absent or the API lookup
     * fails.
     */
    private static boolean registered;

    /** Whether cold rooms are registered with Tough As Nails. */
    public static boolean active() {
        return registered;
    }

    public static void init() {
        if (!Loader.isModLoaded(MODID)) return;

        try {
            Class<?> modifier = Class.forName(API + "IPositionalTemperatureModifier");

            // The proxy implements the Tough As Nails interface at run time, so this class
            // compiles and loads without the mod.
            Object proxy = Proxy.newProxyInstance(
                    modifier.getClassLoader(),
                    new Class<?>[] {modifier},
                    (self, method, args) -> switch (method.getName()) {
                        // The arguments follow the interface method: the level, the position and
                        // the current temperature level.
                        case "modify" -> modify((Level) args[0], (BlockPos) args[1], (Enum<?>) args[2]);
                        // A proxy also routes hashCode, equals and toString through this handler;
                        // identity answers keep it usable as a map or set key.
                        case "hashCode" -> System.identityHashCode(self);
                        case "equals" -> self == args[0];
                        case "toString" -> "Lorvevia cold rooms";
                        default -> throw new UnsupportedOperationException(method.getName());
                    });

            Class.forName(API + "TemperatureHelper")
                    .getMethod("registerPositionalTemperatureModifier", modifier)
                    .invoke(null, proxy);

            registered = true;
            Lorvevia.LOGGER.info("Tough As Nails found: closed cold rooms make their players cold");
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            Lorvevia.LOGGER.warn("Tough As Nails found, but not the temperature API this version knows: no cold rooms for it", e);
        }
    }

    /** Called by Tough As Nails through the proxy; on the client only the player's own position is known. */
    static Enum<?> modify(Level level, BlockPos pos, Enum<?> current) {
        if (!FwConfig.get(FwConfig.TAN_ENABLED)) return current;

        float temperature;

        // A non-server level that is not client side is left as it is.
        if (level instanceof ServerLevel server) {
            temperature = roomTemperature(server, pos);
        } else if (!level.isClientSide()) {
            return current;
        } else {
            // On the client only the player's own room is known, from the last synced value.
            temperature = ClientRoomCold.temperatureAt(level, pos);
        }

        return Float.isNaN(temperature) ? current : colder(current, temperature);
    }

    /** The temperature of the room at {@code pos} if it is cold or insufficiently cooled, otherwise NaN. */
    public static float roomTemperature(ServerLevel level, BlockPos pos) {

        Room room = RoomManager.get(level).roomAt(pos);

        return room != null
                && (room.status() == RoomStatus.COLD || room.status() == RoomStatus.INSUFFICIENT)
                ? room.temperature()
                : Float.NaN;
    }

    /** The cold band a temperature falls in: {@code 0} neutral, {@code 1} cooler, {@code 2} cold. */
    public static int band(float temperature) {
        if (Float.isNaN(temperature)) return 0;
        // The colder threshold is tested first, so a temperature at or below both thresholds is
        // band 2.
        if (temperature <= FwConfig.get(FwConfig.TAN_COLD_AT)) return 2;

        return temperature <= FwConfig.get(FwConfig.TAN_COOLER_AT) ? COLD : 0;
    }

    /**
     * The level {@code current} becomes in a room of {@code temperature}: the room only ever makes it colder.
     */
    static Enum<?> colder(Enum<?> current, float temperature) {

        // An unknown level name gives -1, which colderIndex returns unchanged, so current is
        // returned.
        int now = index(current.name());
        int target = colderIndex(now, band(temperature));

        if (target == now) return current;

        // The target is found by name in current's own enum, so no Tough As Nails type is
        // referenced; if no constant has that name, current is kept.
        for (Enum<?> level : ((Class<Enum<?>>) current.getDeclaringClass()).getEnumConstants()) {
            if (level.name().equals(LEVELS[target])) return level;
        }

        return current;
    }

    /**
     * ICY (0), COLD (1) and an unknown level (-1) never change. Band 2 sets any warmer level to
     * COLD; band 1 moves one step colder, e.g. HOT (4) to WARM (3), NEUTRAL (2) to COLD (1). Band
     * 0 changes nothing.
     */
    static int colderIndex(int now, int band) {
        if (now <= COLD) return now;

        return switch (band) {
            case 2 -> COLD;
            case 1 -> now - 1;
            default -> now;
        };
    }

    private static int index(String name) {
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equals(name)) return i;
        }

        return -1;
    }
}
