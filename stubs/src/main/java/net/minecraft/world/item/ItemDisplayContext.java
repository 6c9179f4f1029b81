// Stand-in for Minecraft's ItemDisplayContext (only what Lorvevia calls).
package net.minecraft.world.item;

/** Where an item is drawn, which picks the model's display transform. */
public enum ItemDisplayContext {
    /**
     * Minecraft's enum also has third-person, left-hand and head contexts.
     */
    NONE,
    FIRST_PERSON_RIGHT_HAND,
    GUI,
    GROUND,
    FIXED
}
