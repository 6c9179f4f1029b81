// Stand-in for Ponder's PonderElement (only what Lorvevia calls).
package net.createmod.ponder.api.element;

import net.createmod.ponder.foundation.PonderScene;

/** Something shown in a scene: it can be hidden, and it ticks with the scene. */
public interface PonderElement {
    boolean isVisible();

    void setVisible(boolean visible);

    default void tick(PonderScene scene) {
    }
}
