// Stand-in for Minecraft's EquipmentSlot (only what Lorvevia calls).
package net.minecraft.world.entity;

/** Where an entity wears an item. */
public enum EquipmentSlot {
    /**
     * Minecraft's enum also has hand, feet, legs, chest and body slots.
     */
    HEAD
}
