// Stand-in for Minecraft's Enchantment (only what Lorvevia calls).
package net.minecraft.world.item.enchantment;

/** An enchantment; it is known by its registry entry (see {@link Enchantments}). */
public final class Enchantment {
    private final int maxLevel;

    /**
     * Only a maximum level is kept, and nothing reads it; Minecraft's enchantment is a record of
     * description, definition, exclusive set and effects.
     */
    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

}
