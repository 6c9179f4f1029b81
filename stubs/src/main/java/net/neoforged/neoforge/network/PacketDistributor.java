// Stand-in for NeoForge's PacketDistributor (only what Lorvevia calls).
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends payloads. Client and server run in one process (as in single player): each payload is
 * written with its channel's codec, read back, and handed to the handler on the other side at
 * once. Until the host connects the registered channels, nothing is delivered.
 */
public final class PacketDistributor {
    private static Map<ResourceLocation, PayloadRegistrar.Registration<?>> channels = Map.of();
    private static Supplier<? extends ServerPlayer> localPlayer = () -> null;

    private PacketDistributor() {}

    /** Host side: delivers through the event's channels; the local player sends to the server. */
    public static void connect(RegisterPayloadHandlersEvent event, Supplier<? extends ServerPlayer> player) {
        channels = event.getRegistrations();
        localPlayer = player;
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = localPlayer.get();
        if (sender == null) {
            return;
        }
        deliver(payload, true, sender);
        for (CustomPacketPayload p : payloads) {
            deliver(p, true, sender);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(payload, false, player);
        for (CustomPacketPayload p : payloads) {
            deliver(p, false, player);
        }
    }

    /** Sends to every player in the level (all of them see the host's loaded chunks). */
    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload,
            CustomPacketPayload... payloads) {
        // The chunk argument is never read: every player in the level gets the payloads, where
        // NeoForge sends only to the players tracking that chunk.
        for (ServerPlayer player : level.players()) {
            sendToPlayer(player, payload, payloads);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(CustomPacketPayload payload, boolean toServer, Player player) {
        if (channels.isEmpty()) {
            return;
        }
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Registration<?> channel = channels.get(id);
        if (channel == null) {
            throw new IllegalStateException("no payload channel registered for " + id);
        }
        if (channel.toServer() != toServer) {
            throw new IllegalStateException("payload " + id + " may not be sent to the "
                    + (toServer ? "server" : "client"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        StreamCodec codec = channel.codec();
        codec.encode(buf, payload);
        Object received = codec.decode(buf);
        IPayloadContext context = new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public void reply(CustomPacketPayload answer) {
                deliver(answer, !toServer, player);
            }
        };
        ((IPayloadHandler) channel.handler()).handle(received, context);
    }
}
