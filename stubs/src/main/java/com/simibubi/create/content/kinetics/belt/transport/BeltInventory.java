// Stand-in for Create's BeltInventory (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.belt.transport;

import java.util.ArrayList;
import java.util.List;

/** The items on a belt, kept by its controller. */
public class BeltInventory {
    /**
     * Unlike Create's, this inventory never ticks.
     */
    private final List<TransportedItemStack> items = new ArrayList<>();

    public List<TransportedItemStack> getTransportedItems() {
        return items;
    }
}
