package com.lorvevia.overspeed;

import com.lorvevia.content.cold.ColdProcessing;
import com.lorvevia.room.core.RoomStatus;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

/**
 * The cold stress tiers. A kinetic block in a closed cold room needs less of its rated stress:
 * 90% at or below -10&deg;C, 80% at or below -20&deg;C.
 */
public final class ColdStress {
    /**
     * Steps are ordered by depth. factor, percent and stepAt all rely on NONE, COLD and DEEP being
     * exactly these three values.
     */
    private ColdStress() {}

    public static final int NONE = 0;
    public static final int COLD = 1;
    public static final int DEEP = 2;

    /** Key under which the cold stress step is synced. */
    public static final String SYNC_KEY = "lorvevia:cold_stress";

    /** The fraction of rated stress this step needs. */
    public static float factor(int step) {
        // Any value other than COLD or DEEP needs full stress. For example, a block rated 8 needs
        // 6.4 at DEEP and 7.2 at COLD.
        return step == DEEP ? 0.80f : step == COLD ? 0.90f : 1.0f;
    }

    /**
     * The step for the closed room this block is in. Blocks of this mod are exempt.
     */
    public static int stepFor(ServerLevel level, KineticBlockEntity be) {
        Block block = be.getBlockState().getBlock();
        // The check uses the block's registry namespace, so every block registered by this mod
        // keeps full stress wherever it stands.
        if ("lorvevia".equals(BuiltInRegistries.BLOCK.getKey(block).getNamespace())) return NONE;
        return stepAt(ColdProcessing.closedRoomTemperature(level, be.getBlockPos()));
    }

    /** The stress step for a given temperature. */
    public static int stepAt(float temperature) {
        // Both bounds are inclusive: exactly -20.0 gives DEEP, exactly -10.0 gives COLD and -9.9
        // gives NONE.
        if (temperature <= -20.0f) return DEEP;
        if (temperature <= -10.0f) return COLD;
        return NONE;
    }

    /**
     * The stress step for a room: only a closed room (cold or insufficient) earns one.
     */
    public static int stepAt(RoomStatus status, float temperature) {
        // Any other status gives NONE, even when the temperature is below -10.
        boolean closed = status == RoomStatus.COLD || status == RoomStatus.INSUFFICIENT;
        return closed ? stepAt(temperature) : NONE;
    }

    /** The stress saving of a step, in percent. */
    public static int percent(int step) {
        return step == DEEP ? 20 : step == COLD ? 10 : 0;
    }

    /**
     * Whether this block re-reads its temperature on this tick: once every 20 ticks, phased by
     * position so that not all blocks re-read on the same tick.
     */
    public static boolean due(ServerLevel level, KineticBlockEntity be) {
        // floorMod keeps the result in 0..19 when the sum is negative. A sum of -3 gives 17, not
        // -3.
        return Math.floorMod(level.getGameTime() + be.getBlockPos().asLong(), 20) == 0;
    }

    /** Networks whose members are synced to clients on the next flush. */
    private static final java.util.Set<KineticNetwork> PENDING =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /**
     * Writes a block's stress into its network, queues that network for a client sync and sends
     * the block's own data.
     */
    public static void apply(KineticBlockEntity be) {
        if (be.hasNetwork()) {
            KineticNetwork network = be.getOrCreateNetwork();
            // The block's stress is re-read here. A block without a network only sends its own
            // data.
            network.updateStressFor(be, be.calculateStressApplied());
            PENDING.add(network);
        }
        be.sendData();
    }

    /** Sends the data of every member of each queued network, then empties the queue. */
    public static void flush() {
        if (PENDING.isEmpty()) return;
        // The queue is copied and then cleared before any data is sent.
        var networks = new java.util.ArrayList<>(PENDING);
        PENDING.clear();
        for (KineticNetwork network : networks) {
            // Iterates a copy of the member keys, so the loop does not walk the live map while
            // data is sent.
            for (KineticBlockEntity member : new java.util.ArrayList<>(network.members.keySet())) {
                if (!member.isRemoved()) member.sendData();
            }
        }
    }
}
