// Stand-in for NeoForge's PayloadRegistrar (only what Lorvevia calls).
package net.neoforged.neoforge.network.registration;

import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Records, per channel id, the codec and handler of each payload and which way it travels. */
public class PayloadRegistrar {
    /** One recorded payload channel. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toServer, String version) {
    }

    private final String version;
    private final Map<ResourceLocation, Registration<?>> registrations;

    public PayloadRegistrar(String version, Map<ResourceLocation, Registration<?>> registrations) {
        this.version = version;
        this.registrations = registrations;
    }

    /**
     * The handler is stored as given, with no choice of thread; NeoForge's registrar by default
     * makes handlers run on the main thread.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, true, version));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, false, version));
    }

    private PayloadRegistrar add(Registration<?> registration) {
        ResourceLocation id = registration.type().id();
        if (registrations.putIfAbsent(id, registration) != null) {
            throw new IllegalArgumentException("payload " + id + " registered twice");
        }
        return this;
    }
}
