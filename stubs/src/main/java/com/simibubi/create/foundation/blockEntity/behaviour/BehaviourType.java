// Stand-in for Create's BehaviourType (only what Lorvevia calls).
package com.simibubi.create.foundation.blockEntity.behaviour;

/** Key of a behaviour inside a SmartBlockEntity. */
public final class BehaviourType<T extends BlockEntityBehaviour> {
    private final String name;

    public BehaviourType(String name) {
        this.name = name;
    }

    public BehaviourType() {
        this("");
    }

    @Override
    public String toString() {
        return "BehaviourType[" + name + "]";
    }
}
