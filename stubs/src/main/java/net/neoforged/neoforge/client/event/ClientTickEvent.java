// Stand-in for NeoForge's ClientTickEvent (only what Lorvevia calls).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on the game bus around each client tick. */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {}

    /** Before the client ticks. */
    public static class Pre extends ClientTickEvent {
    }

    /** After the client has ticked. */
    public static class Post extends ClientTickEvent {
    }
}
