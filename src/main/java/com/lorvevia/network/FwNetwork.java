package com.lorvevia.network;

import com.lorvevia.Lorvevia;
import com.lorvevia.client.BeltPassageModel;
import com.lorvevia.client.ClientRoomInfo;
import com.lorvevia.compat.tan.ClientRoomCold;
import com.lorvevia.room.RoomWalls;
import com.lorvevia.room.core.RoomStatus;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Network channels of the mod: room query (player → server), room info,
 * belt passage and room cold (server → client).
 *
 * Every message travels wrapped in an {@link Envelope} that carries the
 * channel type.
 */
public final class FwNetwork {

    /**
     * Version passed to the payload registrar; it is bumped by every
     * incompatible change of the protocol.
     */
    public static final String PROTOCOL_VERSION = "4";

    /**
     * These ids must be identical on client and server. Renaming one is an incompatible protocol
     * change.
     */
    private static final CustomPacketPayload.Type<Envelope<RoomQueryPayload>> QUERY =
            new CustomPacketPayload.Type<>(Lorvevia.id("room_query"));
    private static final CustomPacketPayload.Type<Envelope<RoomInfoPayload>> INFO =
            new CustomPacketPayload.Type<>(Lorvevia.id("room_info"));
    private static final CustomPacketPayload.Type<Envelope<BeltPassagePayload>> BELT =
            new CustomPacketPayload.Type<>(Lorvevia.id("belt_passage"));
    private static final CustomPacketPayload.Type<Envelope<RoomColdPayload>> ROOM_COLD =
            new CustomPacketPayload.Type<>(Lorvevia.id("room_cold"));

    private FwNetwork() {
    }

    /**
     * Codec of an {@link Envelope}: the message is written and read with
     * its own methods, the channel type is restored by the wrapper.
     */
    private static <T> StreamCodec<FriendlyByteBuf, Envelope<T>> codec(
            CustomPacketPayload.Type<Envelope<T>> type,
            BiConsumer<T, FriendlyByteBuf> write,
            Function<FriendlyByteBuf, T> read) {
        // Only the message goes on the wire; the channel id already selects this codec. On read,
        // the type comes from the captured argument.
        return StreamCodec.of(
                (buf, envelope) -> write.accept(envelope.message(), buf),
                buf -> new Envelope<>(type, read.apply(buf)));
    }

    /** Wraps a message of the mod into the envelope of its channel. */
    private static CustomPacketPayload wrap(Object message) {
        // Each message class maps to exactly one channel. A new payload needs a branch here as
        // well as a registration in register().
        if (message instanceof RoomQueryPayload m) {
            return new Envelope<>(QUERY, m);
        }
        if (message instanceof RoomInfoPayload m) {
            return new Envelope<>(INFO, m);
        }
        if (message instanceof BeltPassagePayload m) {
            return new Envelope<>(BELT, m);
        }
        if (message instanceof RoomColdPayload m) {
            return new Envelope<>(ROOM_COLD, m);
        }
        // A null message also ends up here, because instanceof is false for null.
        throw new IllegalArgumentException("not a message of the mod: " + message);
    }

    // ─── senders ───────────────────────────────────────────────────────

    /** Client → server. */
    public static void sendToServer(Object message) {
        PacketDistributor.sendToServer(wrap(message));
    }

    /** Server → one player. */
    public static void sendToPlayer(ServerPlayer player, Object message) {
        PacketDistributor.sendToPlayer(player, wrap(message));
    }

    /** Server → every player tracking the chunk. */
    public static void sendToTracking(ServerLevel level, ChunkPos chunk, Object message) {
        PacketDistributor.sendToPlayersTrackingChunk(level, chunk, wrap(message));
    }

    // ─── registration ──────────────────────────────────────────────────

    /** Registers all channels under {@link #PROTOCOL_VERSION}. */
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);

        registrar.playToServer(
                QUERY,
                codec(QUERY, RoomQueryPayload::write, RoomQueryPayload::read),
                (payload, context) -> handleQuery(
                        payload.message(),
                        context));

        registrar.playToClient(
                INFO,
                codec(INFO, RoomInfoPayload::write, RoomInfoPayload::read),
                (payload, context) -> ClientRoomInfo.receive(
                        payload.message()));

        registrar.playToClient(
                BELT,
                codec(BELT, BeltPassagePayload::write, BeltPassagePayload::read),
                (payload, context) -> BeltPassageModel.receive(
                        payload.message()));

        registrar.playToClient(
                ROOM_COLD,
                codec(ROOM_COLD, RoomColdPayload::write, RoomColdPayload::read),
                (payload, context) -> ClientRoomCold.receive(
                        payload.message()));
    }

    private static void handleQuery(RoomQueryPayload query, IPayloadContext context) {
        // Queries without a server-side player are dropped without a reply.
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        BlockPos pos = query.pos();
        ServerLevel level = player.serverLevel();
        // Far-away or unloaded positions are ignored: a client request
        // must not load chunks.
        if (player.distanceToSqr(pos.getCenter()) > 32 * 32
                || !level.isLoaded(pos)) {
            return;
        }
        BlockState state = level.getBlockState(pos);
        // Only wall blocks are described; for any other block the client gets no reply at all.
        if (!RoomWalls.isWall(level, pos, state)) {
            return;
        }

        // The reply goes back only to the player who asked.
        context.reply(wrap(describe(level, pos, state)));
    }

    /** Describes the rooms at the given wall block. */
    public static RoomInfoPayload describe(ServerLevel level, BlockPos pos, BlockState state) {
        return RoomInfo.describe(level, pos, state);
    }

    /** Translation key of the reason shown for a room status. */
    public static String reasonKey(RoomStatus status) {
        // This switch has no default, so adding a RoomStatus constant stops compilation until a
        // key is added here.
        return switch (status) {
            case COLD -> "lorvevia.room.reason.cold";
            case INSUFFICIENT -> "lorvevia.room.reason.insufficient";
            case OPEN -> "lorvevia.room.reason.open";
            case PENDING -> "lorvevia.room.reason.pending";
        };
    }

    /** A message of the mod together with the type of its channel. */
    record Envelope<T>(CustomPacketPayload.Type<Envelope<T>> type, T message) implements CustomPacketPayload {
    }
}
