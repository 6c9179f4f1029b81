// Stand-in for NeoForge's IPayloadHandler (only what Lorvevia calls).
package net.neoforged.neoforge.network.handling;

/** Handles one received payload. */
@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
