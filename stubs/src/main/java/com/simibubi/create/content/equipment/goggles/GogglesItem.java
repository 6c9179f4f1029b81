// Stand-in for Create's GogglesItem (only what Lorvevia calls).
package com.simibubi.create.content.equipment.goggles;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/** The engineer's goggles: worn on the head, they show the goggles readouts. */
public class GogglesItem extends Item {

    public GogglesItem(Properties properties) {
        super(properties);
    }

    public static boolean isWearingGoggles(Player player) {
        // Only the head slot is checked here; Create also asks the wearing predicates registered
        // with it.
        return player != null && player.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof GogglesItem;
    }
}
