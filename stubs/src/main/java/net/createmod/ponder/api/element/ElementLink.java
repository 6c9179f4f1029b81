// Stand-in for Ponder's ElementLink (only what Lorvevia calls).
package net.createmod.ponder.api.element;

import java.util.UUID;

/** A handle, made while a scene is written, to an element that only exists once the scene runs. */
public final class ElementLink<T extends PonderElement> {
    private final Class<T> type;
    private final UUID id = UUID.randomUUID();

    public ElementLink(Class<T> type) {
        this.type = type;
    }

    /** The element in its own type, or null when it is of another. */
    public T cast(PonderElement element) {
        return type.isInstance(element) ? type.cast(element) : null;
    }

    @Override
    public String toString() {
        return type.getSimpleName() + "#" + id.toString().substring(0, 8);
    }
}
