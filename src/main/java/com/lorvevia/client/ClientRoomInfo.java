package com.lorvevia.client;

import com.lorvevia.network.FwNetwork;
import com.lorvevia.network.RoomInfoPayload;
import com.lorvevia.network.RoomQueryPayload;
import com.lorvevia.room.RoomWalls;
import com.simibubi.create.content.equipment.goggles.GogglesItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/** Client cache of the wall the player is looking at + its goggle overlay, refreshed on the client tick. */
public final class ClientRoomInfo {
    private ClientRoomInfo() {}

    /**
     * Ticks between room re-queries while still looking at the same wall. Keeps the goggle panel live
     * without spamming the server.
     */
    private static final int REFRESH_TICKS = 10;

    /** Drop the panel if the server hasn't answered for this many ticks. */
    private static final int MAX_AGE_TICKS = 40;

    /**
     * After the aim moves to a different wall, the panel last shown stays up for this many ticks while
     * the answer for the new wall is awaited; after that nothing is shown until it arrives.
     */
    private static final int PENDING_TICKS = 10;

    private static @Nullable RoomInfoPayload last;
    private static long lastReceived;

    private static @Nullable BlockPos target;
    private static long lastQuery;

    /** The panel last shown, kept on screen while a new answer is pending. */
    private static @Nullable RoomInfoPayload shown;

    /** The tick the aim last moved to a different wall — the start of {@link #PENDING_TICKS}. */
    private static long targetChanged;

    /** A free-running client tick counter. */
    private static long clientTicks;

    /**
     * The answer may be about a wall other than the one now aimed at. current() only shows it once
     * its position matches the target.
     */
    public static void receive(RoomInfoPayload payload) {
        last = payload;
        lastReceived = clientTicks;
    }

    public static void tick() {
        clientTicks++;
        Minecraft mc = Minecraft.getInstance();
        // Outside a world, target and answer are dropped so no stale panel survives into the next
        // world.
        if (mc.player == null || mc.level == null) {
            target = null;
            last = null;
            return;
        }

        BlockPos looked = lookedAtWall(mc);
        // Clearing the target hides the panel. Aiming back at the same wall then counts as a new
        // wall and is queried at once.
        if (looked == null || !GogglesItem.isWearingGoggles(mc.player)) {
            target = null;
            return;
        }

        // On the same wall, there is at most one query per REFRESH_TICKS. A wall change queries
        // immediately.
        if (!looked.equals(target) || clientTicks - lastQuery >= REFRESH_TICKS) {
            // A new wall starts the pending period.
            if (!looked.equals(target)) targetChanged = clientTicks;
            target = looked;
            lastQuery = clientTicks;
            FwNetwork.sendToServer(new RoomQueryPayload(looked));
        }
    }

    /**
     * The block being aimed at, if it is a room wall or a listed {@link BeltPassageModel belt passage}.
     */
    static @Nullable BlockPos lookedAtWall(Minecraft mc) {
        // A BlockHitResult can still be a miss, so the type is checked as well.
        if (!(mc.hitResult instanceof BlockHitResult hit) || mc.hitResult.getType() != HitResult.Type.BLOCK) {
            return null;
        }
        BlockPos pos = hit.getBlockPos();
        return RoomWalls.isWall(mc.level.getBlockState(pos)) || BeltPassageModel.isListed(pos) ? pos : null;
    }

    /**
     * The panel to show right now, if any: the latest answer once it is about the aimed wall, otherwise
     * the panel last shown for up to {@link #PENDING_TICKS} after the aim moved.
     */
    static @Nullable RoomInfoPayload current() {
        // This age check overrides everything else: an answer older than 40 ticks hides the panel
        // even if it matches the target.
        if (target == null || clientTicks - lastReceived > MAX_AGE_TICKS) return null;
        // Whatever is returned here is remembered, so it can stay up after the next wall change.
        if (last != null && last.pos().equals(target)) return shown = last;
        if (clientTicks - targetChanged <= PENDING_TICKS) return shown;
        // No answer for the aimed wall within the pending period.
        return null;
    }

    /** What a panel is about: its position if it lists no rooms, otherwise the sorted room ids. */
    static Object subject(RoomInfoPayload info) {
        // Sorting makes panels for the same rooms compare equal whatever order the rooms arrived
        // in.
        if (info.rooms().isEmpty()) return info.pos();
        List<Integer> ids = new ArrayList<>();
        for (RoomInfoPayload.RoomView view : info.rooms()) ids.add(view.id());
        Collections.sort(ids);
        return ids;
    }
}
