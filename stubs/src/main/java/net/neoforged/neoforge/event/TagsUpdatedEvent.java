// Stand-in for NeoForge's TagsUpdatedEvent (only what Lorvevia calls).
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

/** Posted on the game bus once data (tags and recipes) has been loaded or reloaded. */
public class TagsUpdatedEvent extends Event {
}
