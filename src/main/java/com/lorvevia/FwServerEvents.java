/*
 * Routes server-side game events to the mod's systems through static handlers on this class. Each
 * level tick runs rooms, overspeed, wall tinting and cold sync in that order. Block and chunk
 * changes feed the room manager of their level and overspeed, and each player tick applies cold
 * exposure and ore conversion. Room state is kept per level and is forgotten when that level
 * unloads. On server stop, RoomManager, Overspeed and LoopStatus are all cleared. Every handler
 * that receives a level or a player first filters out the client side.
 */
package com.lorvevia;

import com.lorvevia.command.LorveviaCommands;
import com.lorvevia.compat.tan.RoomColdSync;
import com.lorvevia.content.cold.ColdFluids;
import com.lorvevia.content.cold.ColdProcessing;
import com.lorvevia.content.wall.WallTinting;
import com.lorvevia.energy.LoopStatus;
import com.lorvevia.overspeed.Overspeed;
import com.lorvevia.registry.FwChilledOres;
import com.lorvevia.room.ColdExposure;
import com.lorvevia.room.RoomManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Hangs the server-side logic (rooms, overspeed, tinting, commands...) on the game's events. */
@EventBusSubscriber(modid = Lorvevia.MODID)
public final class FwServerEvents {
    private FwServerEvents() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        LorveviaCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // The pattern match filters out client levels and also binds the ServerLevel that the
        // systems below need.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // The manager is looked up by level, so each dimension ticks its own rooms.
        RoomManager.get(level).tick();
        Overspeed.tick(level);
        WallTinting.tick(level);
        RoomColdSync.tick(level);
    }

    @SubscribeEvent
    public static void onBlockChanged(BlockEvent.NeighborNotifyEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Rooms and overspeed both get the changed position and its new state, in that order.
        RoomManager.get(level).onBlockChanged(event.getPos(), event.getState());
        Overspeed.onBlockChanged(level, event.getPos(), event.getState());
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Chunks are passed on by position only, never as the chunk object.
        if (event.getLevel() instanceof ServerLevel level)
            RoomManager.get(level).onChunkLoaded(event.getChunk().getPos());
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level)
            RoomManager.get(level).onChunkUnloaded(event.getChunk().getPos());
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Forgets this level's room manager once the level itself is unloaded.
        if (event.getLevel() instanceof ServerLevel level) RoomManager.forget(level);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clears what these three systems keep across the whole server, so the next server started
        // in the same process begins empty.
        RoomManager.clearAll();
        Overspeed.clear();
        LoopStatus.clear();
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        LoopStatus.tick(event.getServer());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Player ticks fire on both sides, and only the server side may change exposure and
        // inventory.
        if (player.level().isClientSide) return;
        ColdExposure.tick(player);
        // Runs every tick over the player's whole inventory.
        FwChilledOres.convert(player.getInventory());
    }

    /** Recipes and tags were (re)loaded: the cold data read from them is read again. */
    @SubscribeEvent
    public static void onDataReloaded(TagsUpdatedEvent event) {
        ColdProcessing.invalidate();
        ColdFluids.invalidate();
    }
}
